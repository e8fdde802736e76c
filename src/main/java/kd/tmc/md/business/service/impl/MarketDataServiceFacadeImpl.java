/*
 * Implements the market data facade by building a new data service object on each call and
 * delegating to it. priceRule is the composite call. It loads the price rule and fills the
 * caller's forex quote list from the rule's forex quote. It then runs each yield curve request
 * against the rule and writes failures into the same PriceRuleInfo it returns. The forex methods
 * return the quote result as a JSON string.
 */
package kd.tmc.md.business.service.impl;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.common.bean.tc.PriceRuleInfo;
import kd.tmc.fbp.common.bean.tc.YieldCurveInfo;
import kd.tmc.fbp.common.enums.MarkPriceEnum;
import kd.tmc.fbp.common.enums.YieldTypeEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.model.ForexQuoteInfo;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.md.business.service.factory.IMarketDataServiceFacade;
import kd.tmc.md.business.service.forex.ForexQuoteDataService;
import kd.tmc.md.business.service.refer.IndexDataService;
import kd.tmc.md.business.service.refer.ReferRateDataService;
import kd.tmc.md.business.service.yieldcurve.YieldCurveDataService;

public class MarketDataServiceFacadeImpl implements IMarketDataServiceFacade {

    @Override
    public PriceRuleInfo priceRule(Long priceRuleId, PriceRuleInfo param) {
        // 获取规则模型
        DynamicObject priceRule = TmcDataServiceHelper.loadSingle(priceRuleId, "md_pricerule");

        // 外汇报价
        try {
            DynamicObject forexquote = priceRule.getDynamicObject("forexquote");
            // Skipped when the rule has no forex quote or the caller sent no forex requests.
            if (EmptyUtil.isNoEmpty(forexquote) && EmptyUtil.isNoEmpty(param.getForexQuote())) {
                ForexQuoteDataService forexQuoteService = new ForexQuoteDataService();
                List<ForexQuoteInfo> forexQuoteParams = param.getForexQuote();
                for (int i = 0; i < forexQuoteParams.size(); i++) {
                    ForexQuoteInfo forexQuoteParam = forexQuoteParams.get(i);
                    if (forexQuoteParam != null) {
                        // Replaces the list element in place with the looked-up quote. The
                        // request's issue time is passed as both issue time and market date.
                        forexQuoteParams.set(i, forexQuoteService.getForexQuoteInfo((Long) forexquote.getPkValue(), forexQuoteParam.getFxquote(), forexQuoteParam.getIssuetime(), forexQuoteParam.getIssuetime()));
                    }
                }
            }
        }catch (KDBizException e){
            param.setErr(e.getMessage());
        }

        // 收益率曲线
        try {
            YieldCurveDataService yieldCurveService = new YieldCurveDataService();
            if (EmptyUtil.isNoEmpty(param.getYieldCurve())) {
                for (YieldCurveInfo yieldCurveParam : param.getYieldCurve()) {
                    if (yieldCurveParam != null) {
                        // The return value is not used, so only what queryYieldCurve writes into
                        // yieldCurveParam reaches the caller.
                        yieldCurveService.queryYieldCurve(priceRule, yieldCurveParam);
                    }
                }
            }
        }catch (KDBizException e){
            param.setErr(e.getMessage());
        }
        return param;
    }

    @Override
    public YieldCurveInfo yieldCurve(YieldCurveInfo yieldCurve) {
        // With no curve id, the argument comes back unchanged. Otherwise the query result replaces
        // it, and no price rule is passed.
        if(EmptyUtil.isNoEmpty(yieldCurve.getYieldCurveId())){
            YieldCurveDataService yieldCurveService = new YieldCurveDataService();
            yieldCurve = yieldCurveService.queryYieldCurve(null, yieldCurve);
        }
        return yieldCurve;
    }

    @Override
    public Long yieldCurve(Long priceRuleId, Long marketId, YieldTypeEnum yieldType) {
        YieldCurveDataService service = new YieldCurveDataService();
        return service.yieldCurve(priceRuleId, marketId, yieldType);
    }

    @Override
    public Map<Date, BigDecimal> index(String index, Set<Date> quoteDate, MarkPriceEnum markprice,
                                       boolean isReturnEmpty) {
        IndexDataService service = new IndexDataService();
        // isReturnEmpty is passed through as is; IndexDataService decides what comes back for
        // dates without values.
        return service.index(index, quoteDate, markprice, isReturnEmpty);
    }

    @Override
    public Map<Date, BigDecimal> referRate(String index, Set<Date> quoteDate, boolean isReturnEmpty) {
        ReferRateDataService service = new ReferRateDataService();
        return service.referRate(index, quoteDate, isReturnEmpty);
    }

    @Override
    public Map<Date, BigDecimal> getReferRatesByDate(String referRate, Date startD, Date endD) {
        ReferRateDataService service = new ReferRateDataService();
        return service.getReferRatesByDate(referRate, startD, endD);
    }

    @Override
    public String getForexQuoteInfo(Long forexQuoteId, String fxquote, Date issuetime, Date marketdate) {
        ForexQuoteDataService service = new ForexQuoteDataService();
        ForexQuoteInfo forexQuoteInfo = service.getForexQuoteInfo(forexQuoteId, fxquote, issuetime, marketdate);
        // The quote result is returned as a JSON string rather than as the object.
        return SerializationUtils.toJsonString(forexQuoteInfo);
    }

    @Override
    public String getForexQuoteInfoWithIssueTime(Long forexQuoteId, String fxquote, Date issuetime, Date marketdate) {
        ForexQuoteDataService service = new ForexQuoteDataService();
        // Same JSON serialization as getForexQuoteInfo, applied to the issue-time lookup of
        // ForexQuoteDataService.
        ForexQuoteInfo forexQuoteInfo = service.getForexQuoteInfoWithIssueTime(forexQuoteId, fxquote, issuetime, marketdate);
        return SerializationUtils.toJsonString(forexQuoteInfo);
    }


}
