// Stand-in for the TMC base module's YieldCurveInfo: a yield curve request (by id, or by market and type) and the
// discount factors or zero rates it gets for the dates that key its dfMap.
package kd.tmc.fbp.common.bean.tc;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.tmc.fbp.common.enums.ReturnValTypeEnum;
import kd.tmc.fbp.common.enums.YieldTypeEnum;

public class YieldCurveInfo {

    private Long yieldCurveId;

    private Long marketId;

    private YieldTypeEnum yieldType;

    private Date referDate;

    private Date furDate;

    private ReturnValTypeEnum valType;

    private Map<Date, BigDecimal> dfMap;

    private Map<Date, List<Date>> furDateToQueryDateMap;

    public Long getYieldCurveId() {
        return yieldCurveId;
    }

    public void setYieldCurveId(Long yieldCurveId) {
        this.yieldCurveId = yieldCurveId;
    }

    public Long getMarketId() {
        return marketId;
    }

    public void setMarketId(Long marketId) {
        this.marketId = marketId;
    }

    public YieldTypeEnum getYieldType() {
        return yieldType;
    }

    public void setYieldType(YieldTypeEnum yieldType) {
        this.yieldType = yieldType;
    }

    public Date getReferDate() {
        return referDate;
    }

    public void setReferDate(Date referDate) {
        this.referDate = referDate;
    }

    public Date getFurDate() {
        return furDate;
    }

    public void setFurDate(Date furDate) {
        this.furDate = furDate;
    }

    public ReturnValTypeEnum getValType() {
        return valType;
    }

    public void setValType(ReturnValTypeEnum valType) {
        this.valType = valType;
    }

    public Map<Date, BigDecimal> getDfMap() {
        return dfMap;
    }

    public void setDfMap(Map<Date, BigDecimal> dfMap) {
        this.dfMap = dfMap;
    }

    public Map<Date, List<Date>> getFurDateToQueryDateMap() {
        return furDateToQueryDateMap;
    }

    public void setFurDateToQueryDateMap(Map<Date, List<Date>> furDateToQueryDateMap) {
        this.furDateToQueryDateMap = furDateToQueryDateMap;
    }
}
