package kd.tmc.md.business.service.factory;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import kd.tmc.fbp.common.bean.tc.PriceRuleInfo;
import kd.tmc.fbp.common.bean.tc.YieldCurveInfo;
import kd.tmc.fbp.common.enums.MarkPriceEnum;
import kd.tmc.fbp.common.enums.YieldTypeEnum;

/**
 * Entry point for market data lookups. MarketDataServiceFacadeFactory hands out the
 * implementation.
 */
public interface IMarketDataServiceFacade {

    /**
     * In the implementation, the forex quotes and yield curves in param are filled in and param
     * itself is returned. A KDBizException is stored with setErr instead of being thrown.
     */
    PriceRuleInfo priceRule(Long priceRuleId, PriceRuleInfo param);

    /**
     * This overload takes ids and a yield type and returns a Long. The overload with a
     * YieldCurveInfo returns the curve object.
     */
    Long yieldCurve(Long priceRuleId, Long marketId, YieldTypeEnum yieldType);

    /**
     * 获取参考指数取值
     *
     * @param index
     * @param quoteDate         取值单据日期
     * @param markprice         市场取价
     * @param isReturnEmpty     是否允许返回空值
     * @return
     */
    Map<Date, BigDecimal> index(String index, Set<Date> quoteDate, MarkPriceEnum markprice, boolean isReturnEmpty);

    /**
     * 参考利率
     *
     * @param referRate
     * @param Dm
     * @param isReturnEmpty
     * @return
     */
    Map<Date, BigDecimal> referRate(String referRate, Set<Date> Dm, boolean isReturnEmpty);

    /**
     * 参考利率
     *
     * @param referRate 利率名称
     * @param startD 加息期起始计息日
     * @param endD   还息日
     * @return
     */
    Map<Date, BigDecimal> getReferRatesByDate(String referRate, Date startD, Date endD);

    /**
     * 外汇报价
     *
     * @param forexQuoteId
     * @param fxquote
     * @param issuetime
     * @param marketdate
     * @return
     */
    String getForexQuoteInfo(final Long forexQuoteId, final String fxquote, final Date issuetime, final Date marketdate);

    /**
     * 收益率曲线
     *
     * @return
     */
    YieldCurveInfo yieldCurve(YieldCurveInfo yieldCurve);

    /**
     * 外汇报价
     *
     * @param forexQuoteId
     * @param fxquote
     * @param issuetime
     * @param marketdate
     * @return
     */
    String getForexQuoteInfoWithIssueTime(final Long forexQuoteId, final String fxquote, final Date issuetime, final Date marketdate);

}
