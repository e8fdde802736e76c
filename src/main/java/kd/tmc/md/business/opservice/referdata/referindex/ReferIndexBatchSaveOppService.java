/*
 * Turns each entry row of the given bills into a new reference index market data record
 * (md_dataindex). The records of one bill are saved with one "save" operation per bill.
 * getIndexData copies the row's index reference, business date, quote type and six price fields
 * into a fresh record.
 */
package kd.tmc.md.business.opservice.referdata.referindex;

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
 * 参考指数批量保存至市场数据
 */
public class ReferIndexBatchSaveOppService extends AbstractTmcBizOppService {

    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject dataEntity : dataEntities) {
            // A HashSet, so records reach the save in no fixed order. A bill without rows sends an
            // empty array.
            Set<DynamicObject> indexDatas = new HashSet<>(16);
            // 获取分录信息
            DynamicObjectCollection entrys = dataEntity.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entrys) {
                indexDatas.add(getIndexData(entry.getDynamicObject("referindex"), entry));
            }
            // 保存
            TmcOperateServiceHelper.execOperate("save", "md_dataindex", indexDatas.toArray(new DynamicObject[0]), OperateOption.create());
        }
    }

    /**
     * 将分录信息合成一条数据
     *
     * @param index
     * @param data
     * @return
     */
    private DynamicObject getIndexData(DynamicObject index, DynamicObject data) {
        DynamicObject indexData = BusinessDataServiceHelper.newDynamicObject("md_dataindex");
        // Number is left unset, so ReferIndexSaveService takes its empty-number path and fills
        // number, name and enable from the index.
        indexData.set("referindex", index);

        indexData.set("bizdate", data.getDate("bizdate"));
        indexData.set("quotetype", data.getString("quotetype"));
        indexData.set("begin_price", data.getBigDecimal("begin_price"));
        indexData.set("end_price", data.getBigDecimal("end_price"));
        indexData.set("max_price", data.getBigDecimal("max_price"));
        indexData.set("avg_price", data.getBigDecimal("avg_price"));
        indexData.set("min_price", data.getBigDecimal("min_price"));
        indexData.set("spec_point", data.getBigDecimal("spec_point"));
        return indexData;
    }
}
