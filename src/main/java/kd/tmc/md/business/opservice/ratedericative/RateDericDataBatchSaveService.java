/*
 * Turns each entry row of the given bills into a new derivative-rate market data record
 * (md_dataratederic). The records of one bill are saved together with a single "save" operation.
 * process walks the bills and their rows. getRateDericativeData copies the row's derivative
 * reference, business date and seven price fields into a fresh record. TmcOperateServiceHelper
 * then runs the save once per bill.
 */
package kd.tmc.md.business.opservice.ratedericative;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;

/**
 * 衍生利率批量保存至市场数据
 */
public class RateDericDataBatchSaveService extends AbstractTmcBizOppService {
/*
 * 衍生利率批量保存至市场数据
 *
 * */
    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject dataEntity : dataEntities) {
            // The records are collected in a HashSet, so the save order does not follow the row
            // order. A bill with no rows passes an empty array to the save call.
            Set<DynamicObject> rateDatas = new HashSet<>(16);
            // 获取分录信息
            DynamicObjectCollection entrys = dataEntity.getDynamicObjectCollection("entryentity");
            for (DynamicObject row : entrys) {
                rateDatas.add(getRateDericativeData(row.getDynamicObject("ratedericative"), row));
            }
            // 保存
            TmcOperateServiceHelper.execOperate("save", "md_dataratederic", rateDatas.toArray(new DynamicObject[0]), OperateOption.create());
        }
    }

    /**
     * 将分录信息合成一条数据
     *
     * @param ratedericative
     * @param row
     * @return
     */
    private DynamicObject getRateDericativeData(DynamicObject ratedericative, DynamicObject row) {
        //设置衍生利率市场行情字段
        DynamicObject ratedata = BusinessDataServiceHelper.newDynamicObject("md_dataratederic");
        // No number is set here. That is the case in which RateDericDataSaveService fills number,
        // name and enable from the derivative.
        ratedata.set("ratedericative", ratedericative);
        ratedata.set("bizdate", row.getDate("bizdate"));
        ratedata.set("buyprice", row.getBigDecimal("buyprice"));
        ratedata.set("sellprice", row.getBigDecimal("sellprice"));
        ratedata.set("middleprice", row.getBigDecimal("middleprice"));
        ratedata.set("beginprice", row.getBigDecimal("beginprice"));
        ratedata.set("endprice", row.getBigDecimal("endprice"));
        ratedata.set("maxprice", row.getBigDecimal("maxprice"));
        ratedata.set("minprice", row.getBigDecimal("minprice"));
        return ratedata;
    }
}
