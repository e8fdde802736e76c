/*
 * Builds discount-factor or zero-rate maps for a pricing request from a yield curve record in
 * md_yieldline. queryYieldCurve takes the curve either from an explicit curve id on the request or
 * from the price rule's yield entries that match the request's market and yield type. It turns the
 * curve settings and request dates into a YieldCurveDataInfo, and getDataMap computes values
 * through YieldCurveHelper. The computed map replaces the request's dfMap, and the same request
 * object is returned. yieldCurve separately reads a price rule's curve id with a direct SQL query.
 */
package kd.tmc.md.business.service.yieldcurve;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.fbp.common.bean.tc.YieldCurveInfo;
import kd.tmc.fbp.common.constant.DBRouteConst;
import kd.tmc.fbp.common.enums.BasisEnum;
import kd.tmc.fbp.common.enums.ReturnValTypeEnum;
import kd.tmc.fbp.common.enums.YieldTypeEnum;
import kd.tmc.fbp.common.exception.TmcBizException;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.YieldCurveHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.common.util.TcDateUtils;
import kd.tmc.md.common.enums.BootStrapEnum;
import kd.tmc.md.common.errorcode.MdErrorCode;
import kd.tmc.md.common.info.YieldCurveDataInfo;

public class YieldCurveDataService {

    private static final Log logger = LogFactory.getLog(YieldCurveDataService.class);

    /**
     * When the request has no furDateToQueryDateMap, its dfMap must already hold the wanted dates
     * as keys, because the parsers read those keys as the dates to evaluate. The whole map is then
     * replaced by computed values.
     */
    public YieldCurveInfo queryYieldCurve(DynamicObject priceRule ,
                                          YieldCurveInfo yieldCurveParam){
        if(EmptyUtil.isNoEmpty(yieldCurveParam.getYieldCurveId())){
            DynamicObject yieldInfo =TmcDataServiceHelper.loadSingle(yieldCurveParam.getYieldCurveId(),"md_yieldline");
            // 把requestParas封装成计算曲线需要的数据结构
            YieldCurveDataInfo ycInfo = parserYieldCurveDataByYield(yieldCurveParam, yieldInfo);
            Map<Date,BigDecimal> furDFMap = getDataMap(ycInfo, yieldInfo);
            yieldCurveParam.setDfMap(furDFMap);
        }else{
            // No match stops the loop, so with several matching entries the last one's result
            // stays in dfMap. Later matches also read their dates from the map an earlier match
            // wrote. The request's market id and yield type must be non-null.
            DynamicObjectCollection priceYieldColls = priceRule.getDynamicObjectCollection("yield");
            boolean match =false ;
            for (DynamicObject priceYield: priceYieldColls) {
                if(priceYield.getDynamicObject("market").getLong("id") == yieldCurveParam.getMarketId().longValue() &&
                        priceYield.getString("type").equals(yieldCurveParam.getYieldType().getValue())) {
                    match =true;
                    // A matching entry with no curve is an error, not a skip.
                    if(priceYield.getDynamicObject("yields") ==null){
                        throw new TmcBizException( MdErrorCode.NOT_FILL_YIELDCURVE());
                    }
                    DynamicObject yieldInfo = TmcDataServiceHelper.loadSingle(priceYield.getDynamicObject("yields").getLong("id"), "md_yieldline");
                    // 把requestParas封装成计算曲线需要的数据结构
                    YieldCurveDataInfo ycInfo = parseYieldCurveDataInfo(yieldCurveParam, yieldInfo);
                    Map<Date,BigDecimal> furDFMap = getDataMap(ycInfo, yieldInfo);
                    yieldCurveParam.setDfMap(furDFMap);
                }
            }
            // Throws only when no entry matched at all.
            if(!match){
                throw new TmcBizException( MdErrorCode.NOT_MATCH_YIELD());
            }
        }

        return yieldCurveParam;
    }


    /**
     * 把requestParas封装成计算曲线需要的数据结构
     * @param yieldCurveParam 证券定价参数对象
     * @return 曲线所需数据
     */
    private YieldCurveDataInfo parserYieldCurveDataByYield(YieldCurveInfo yieldCurveParam, DynamicObject yieldInfo) {
        // Unlike parseYieldCurveDataInfo, this path defaults a missing reference date to the
        // current date and does not set bondEndRoll.
        Date refDate = EmptyUtil.isEmpty(yieldCurveParam.getReferDate())?TcDateUtils.getCurrentDate():yieldCurveParam.getReferDate();
        boolean zerorate = yieldInfo.getBoolean("zerorate");
        String bootStrap = yieldInfo.getString("bootstrap");
        String interpolation = yieldInfo.getString("interptype");
        String bondDealType = yieldInfo.getString("bonddealtype");
        YieldCurveDataInfo ycInfo = new YieldCurveDataInfo();
        String intbench =  yieldInfo.getString("basis");
        // Enum valueOf needs the stored basis to equal a constant name exactly. Other text throws
        // IllegalArgumentException and null throws NullPointerException.
        BasisEnum intbenchEnum = BasisEnum.valueOf(intbench);
        ycInfo.setIntbenchEnum(intbenchEnum);
        // Zero-rate curves skip the bootstrap setting. Only curves that are not zero-rate parse
        // bootstrap as a BootStrapEnum, so its value must then name a constant.
        if (zerorate) {
            ycInfo.setZerorate(zerorate);
        } else {
            BootStrapEnum bootStrapEnum = BootStrapEnum.valueOf(bootStrap);
            ycInfo.setBootStrapEnum(bootStrapEnum);
        }
        DynamicObjectCollection workCalendars = yieldInfo.getDynamicObjectCollection("workcalendar");
        ycInfo.setCalendars(workCalendars);
        String frequency = yieldInfo.getString("frequency");
        ycInfo.setFrequency(frequency);
        ycInfo.setRefDate(refDate);
        ycInfo.setYieldFinEntrys(yieldInfo.getDynamicObjectCollection("fintoolentry"));
        ycInfo.setInterpolation(interpolation);
        ycInfo.setBondDealType(bondDealType);
        Date furDate = yieldCurveParam.getFurDate();
        ycInfo.setFurDate(furDate);
        Map<Date, List<Date>> furDateToQueryDateMap = yieldCurveParam.getFurDateToQueryDateMap();
        // The two date inputs are used one or the other. With no query-date map, the keys of the
        // request's current dfMap become the list of dates to evaluate. Otherwise the map is
        // passed on and getDataMap evaluates it per forward date.
        if (EmptyUtil.isEmpty(furDateToQueryDateMap)) {
            ycInfo.setFurDateList(new ArrayList<>(yieldCurveParam.getDfMap().keySet()));
        } else {
            ycInfo.setFurDateToQueryDateMap(yieldCurveParam.getFurDateToQueryDateMap());
        }
        ycInfo.setFurType(yieldCurveParam.getValType());
        return ycInfo;
    }

    /**
     * 定价规则分录根据市场，查询收益曲线
     * @param priceRuleId 证券定价规则ID
     * @param marketId 市场ID
     * @param yieldType 收益曲线类型
     * @return 收益曲线ID
     */
    public Long yieldCurve(Long priceRuleId, Long marketId, YieldTypeEnum yieldType){
        Long id = null;
        String sSQL = "Select FYieldsId From t_tbd_pricerule_yield Where Fid = ? and FMarketId = ? and FType = ?";
        try (DataSet ds = DB.queryDataSet("workCalendar", DBRouteConst.TC, sSQL, new Object[]{priceRuleId, marketId, yieldType.getValue()})) {
            // Only the first matching row is read, and null is returned when none exists. The
            // try-with-resources closes the DataSet even if reading fails.
            if(ds.hasNext()) {
                Row row = ds.next();
                id = row.getLong("FYieldsId");
            }
        }
        return id;

    }
    /**
     * 把requestParas封装成计算曲线需要的数据结构
     * @param param 证券定价参数对象
     * @return 曲线所需数据
     */
    private YieldCurveDataInfo parseYieldCurveDataInfo(YieldCurveInfo param, DynamicObject yieldInfo) {
        // No current-date default is applied here, so callers on this path must supply the
        // reference date, which getDataMap compares result dates against.
        Date refDate = param.getReferDate();
        Date furDate = param.getFurDate();
        ReturnValTypeEnum queryType = param.getValType();
        boolean zerorate = yieldInfo.getBoolean("zerorate");
        String bootStrap = yieldInfo.getString("bootstrap");
        String interpolation = yieldInfo.getString("interptype");
        String bondDealType = yieldInfo.getString("bonddealtype");
        DynamicObjectCollection workCalendars = yieldInfo.getDynamicObjectCollection("workcalendar");
        DynamicObjectCollection fintoolEntry = yieldInfo.getDynamicObjectCollection("fintoolentry");
        String frequency =yieldInfo.getString("frequency");
        String intbench = yieldInfo.getString("basis");
        BasisEnum intbenchEnum = BasisEnum.valueOf(intbench);
        YieldCurveDataInfo ycInfo = new YieldCurveDataInfo();
        ycInfo.setRefDate(refDate);
        ycInfo.setIntbenchEnum(intbenchEnum);
        if (zerorate) {
            ycInfo.setZerorate(zerorate);
        } else {
            BootStrapEnum bootStrapEnum = BootStrapEnum.valueOf(bootStrap);
            ycInfo.setBootStrapEnum(bootStrapEnum);
        }
        ycInfo.setCalendars(workCalendars);
        ycInfo.setFrequency(frequency);
        ycInfo.setInterpolation(interpolation);
        ycInfo.setYieldFinEntrys(fintoolEntry);
        ycInfo.setBondDealType(bondDealType);
        ycInfo.setFurDate(furDate);
        ycInfo.setBondEndRoll(yieldInfo.getBoolean("bondendroll"));
        Map<Date, List<Date>> furDateToQueryDateMap = param.getFurDateToQueryDateMap();
        if (EmptyUtil.isEmpty(furDateToQueryDateMap)) {
            ycInfo.setFurDateList(new ArrayList<>(param.getDfMap().keySet()));
        } else {
            ycInfo.setFurDateToQueryDateMap(param.getFurDateToQueryDateMap());
        }
        ycInfo.setFurType(queryType);
        return ycInfo;
    }

    /**
     * 通过收益曲线数据计算
     * @param ycInfo 输入参数
     */
    private static Map<Date, BigDecimal> getDataMap(YieldCurveDataInfo ycInfo, DynamicObject yieldInfo) {
        // dateList and result start empty and go to fillAllDFByFintool. This method then passes
        // the same list and map unchanged to every getDFOrZeroRate call below.
        DynamicObjectCollection fintoolEntry = ycInfo.getYieldFinEntrys();
        List<Date> dateList = new ArrayList<>(fintoolEntry.size());
        Map<Date, BigDecimal> result =  new HashMap<>(fintoolEntry.size());
        // 拟合曲线遍历计算得到拟合结果，必须用到
        YieldCurveHelper.fillAllDFByFintool(yieldInfo, ycInfo.getRefDate(), dateList, result);
        Map<Date, List<Date>> furDateToQueryDateMap = ycInfo.getFurDateToQueryDateMap();
        Map<Date, BigDecimal> querydateResult = new HashMap<>();
        if (EmptyUtil.isEmpty(furDateToQueryDateMap)) {
            querydateResult = YieldCurveHelper.getDFOrZeroRate(yieldInfo, ycInfo.getFurType(), ycInfo.getRefDate(), ycInfo.getFurDate(), ycInfo.getFurDateList(), dateList, result);
            // Any returned date on or before the reference date is set to exactly 1, whatever
            // value type was asked for. Only dates strictly after it keep the helper's value.
            for(Map.Entry<Date, BigDecimal> oneResult : querydateResult.entrySet()) {
                if (!oneResult.getKey().after(ycInfo.getRefDate())) {
                    oneResult.setValue(BigDecimal.ONE);
                }
            }
        } else {
            Set<Map.Entry<Date, List<Date>>> entries = furDateToQueryDateMap.entrySet();
            for (Map.Entry<Date, List<Date>> entry : entries) {
                Date furDate = entry.getKey();
                // The query dates are copied so that adding the forward date leaves the caller's
                // list untouched. The forward date is appended once, so it is also evaluated.
                // Example: forward day 30 with query days 10 and 20 evaluates days 10, 20 and 30.
                List<Date> furDateList = new ArrayList<>(entry.getValue());
                if (!furDateList.contains(furDate)) {
                    furDateList.add(furDate);
                }
                Map<Date, BigDecimal> res = YieldCurveHelper.getDFOrZeroRate(yieldInfo, ycInfo.getFurType(), ycInfo.getRefDate(), furDate, furDateList, dateList, result);
                for (Map.Entry<Date, BigDecimal> oneResult : res.entrySet()) {
                    if (!oneResult.getKey().after(ycInfo.getRefDate())) {
                        oneResult.setValue(BigDecimal.ONE);
                    }
                }
                // Results for all forward dates are merged into one map. When two forward dates
                // share a query date, the one iterated later overwrites it, so the source map's
                // iteration order decides the value.
                querydateResult.putAll(res);
            }
        }

        return querydateResult;
    }
}
