/*
 * Mutable holder for the inputs of a yield-curve calculation: basis, zero-rate flag, bootstrap
 * mode, calendars, frequency, reference date, curve entries, interpolation, bond deal type and the
 * fur date settings. It applies no checks or defaults, so fields left unset read as null, or false
 * for the two booleans.
 */
package kd.tmc.md.common.info;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tmc.fbp.common.enums.BasisEnum;
import kd.tmc.fbp.common.enums.ReturnValTypeEnum;
import kd.tmc.md.common.enums.BootStrapEnum;

/**
 * 收益率曲线计算所需数据
 */
public class YieldCurveDataInfo {

    private BasisEnum intbenchEnum;

    private boolean zerorate;

    /**
     * One of the two BootStrapEnum constants, discrete or continuous.
     */
    private BootStrapEnum bootStrapEnum;

    /**
     * The setter keeps the caller's collection itself, not a copy, so rows the caller adds or
     * removes later also show here.
     */
    private DynamicObjectCollection calendars;

    private String frequency;

    private Date refDate;

    private DynamicObjectCollection yieldFinEntrys;

    private String interpolation;

    private String bondDealType;

    private Date furDate;

    private List<Date> furDateList;

    /**
     * Keys are matched with Date.equals, which compares milliseconds, so a date must match a key
     * down to the time of day, not just the calendar day.
     */
    private Map<Date, List<Date>> furDateToQueryDateMap;

    private ReturnValTypeEnum furType;

    /**
     * Primitive flag, false until setBondEndRoll is called.
     */
    private boolean bondEndRoll;

    public void setIntbenchEnum(BasisEnum intbenchEnum) {
        this.intbenchEnum = intbenchEnum;
    }

    public void setZerorate(boolean zerorate) {
        this.zerorate = zerorate;
    }

    public void setBootStrapEnum(BootStrapEnum bootStrapEnum) {
        this.bootStrapEnum = bootStrapEnum;
    }

    public void setCalendars(DynamicObjectCollection calendars) {
        this.calendars = calendars;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public Date getRefDate() {
        return refDate;
    }

    public void setRefDate(Date refDate) {
        this.refDate = refDate;
    }

    public DynamicObjectCollection getYieldFinEntrys() {
        return yieldFinEntrys;
    }

    public void setYieldFinEntrys(DynamicObjectCollection yieldFinEntrys) {
        this.yieldFinEntrys = yieldFinEntrys;
    }

    public void setInterpolation(String interpolation) {
        this.interpolation = interpolation;
    }

    public void setBondDealType(String bondDealType) {
        this.bondDealType = bondDealType;
    }

    public Date getFurDate() {
        return furDate;
    }

    public void setFurDate(Date furDate) {
        this.furDate = furDate;
    }

    public List<Date> getFurDateList() {
        return furDateList;
    }

    public void setFurDateList(List<Date> furDateList) {
        this.furDateList = furDateList;
    }

    public Map<Date, List<Date>> getFurDateToQueryDateMap() {
        return furDateToQueryDateMap;
    }

    public void setFurDateToQueryDateMap(Map<Date, List<Date>> furDateToQueryDateMap) {
        this.furDateToQueryDateMap = furDateToQueryDateMap;
    }

    public ReturnValTypeEnum getFurType() {
        return furType;
    }

    public void setFurType(ReturnValTypeEnum furType) {
        this.furType = furType;
    }

    public void setBondEndRoll(boolean bondEndRoll) {
        this.bondEndRoll = bondEndRoll;
    }
}
