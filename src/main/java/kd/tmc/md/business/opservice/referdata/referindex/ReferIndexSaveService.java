/*
 * Prepares reference index market data records for storing. A record with no number gets the
 * number and name of its referenced index and is enabled. First, any stored record matching that
 * number, the same business date and the same quote type is deleted. Unlike the derivative-rate
 * variant, quote type is part of the key, so one date can hold one record per index and quote
 * type.
 */
package kd.tmc.md.business.opservice.referdata.referindex;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 参考指数保存时对数据进行保存处理
 */
public class ReferIndexSaveService extends AbstractTmcBizOppService {

    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject dataEntity : dataEntities) {
            // 编号为空
            if (EmptyUtil.isEmpty(dataEntity.getString("number"))) {
                // Requires referindex to be set on the record. Its number is both the lookup key
                // and the new number.
                String indexNumber = dataEntity.getDynamicObject("referindex").getString("number");
                DynamicObject oldIndexData = BusinessDataServiceHelper.loadSingle("md_dataindex",
                        "id,number,bizdate,quotetype", new QFilter[]{new QFilter("number", QCP.equals, indexNumber)
                        .and(new QFilter("bizdate", QCP.equals, dataEntity.getDate("bizdate")))
                        .and(new QFilter("quotetype", QCP.equals, dataEntity.getString("quotetype")))});
                if (EmptyUtil.isNoEmpty(oldIndexData)) {
                    DeleteServiceHelper.delete(MetadataServiceHelper.getDataEntityType("md_dataindex"), new Object[]{oldIndexData.getPkValue()});
                }
                dataEntity.set("number", indexNumber);
                dataEntity.set("name", dataEntity.getDynamicObject("referindex").getString("name"));
                dataEntity.set("enable", "1");
            }
        }
    }
}
