/*
 * Prepares derivative-rate market data records for storing. A record without a number takes the
 * number and name of its linked rate derivative and is enabled. Before that, any stored record
 * with that number and the same business date is deleted, so one business date holds one record
 * per derivative.
 */
package kd.tmc.md.business.opservice.ratedericative;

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
 * 衍生利率数据保存时对数据进行保存处理
 */
public class RateDericDataSaveService extends AbstractTmcBizOppService {

    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject dataEntity : dataEntities) {
            // 编号为空
            if (EmptyUtil.isEmpty(dataEntity.getString("number"))) {
                // Requires ratedericative to be set. Its number is both the lookup key and the
                // record's own new number.
                String dericNumber = dataEntity.getDynamicObject("ratedericative").getString("number");
                DynamicObject oldRateData = BusinessDataServiceHelper.loadSingle("md_dataratederic",
                        "id,number,bizdate", new QFilter[]{new QFilter("number", QCP.equals, dericNumber)
                        .and(new QFilter("bizdate", QCP.equals, dataEntity.getDate("bizdate")))});
                if (EmptyUtil.isNoEmpty(oldRateData)) {
                    // The old record is deleted at once, before this record itself is saved.
                    DeleteServiceHelper.delete(MetadataServiceHelper.getDataEntityType("md_dataratederic"), new Object[]{oldRateData.getPkValue()});
                }
                dataEntity.set("number", dericNumber);
                dataEntity.set("name", dataEntity.getDynamicObject("ratedericative").getString("name"));
                dataEntity.set("enable", "1");
            }
        }
    }
}
