/*
 * Prepares market data records before save. For a record without a number, it deletes any stored
 * record with the same goods number and business date. It then fills in number, name and enable
 * from the goods, which keeps one record per goods per date.
 */
package kd.tmc.md.business.opservice.goodsdata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @desc 市场数据 表单 保存时业务处理
 */
public class GoodsDataSaveService extends AbstractTmcBizOppService {
    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject dataEntity : dataEntities) {
            // Only records without a number are handled; records that already have one pass
            // through untouched.
            if (EmptyUtil.isEmpty(dataEntity.getString("number"))) {
                String goodsNumber= dataEntity.getDynamicObject("goods").getString("number");
                // Records are matched by number against the goods number, because saved records
                // take the goods number as their own number.
                DynamicObject oldGoodsData = BusinessDataServiceHelper.loadSingle("md_datagoods","id,number,bizdate",
                		new QFilter[] {new QFilter("number", "=",goodsNumber).and(new QFilter("bizdate", "=", dataEntity.getDate("bizdate")))});
                if(EmptyUtil.isNoEmpty(oldGoodsData)) {
                	DeleteServiceHelper.delete(MetadataServiceHelper.getDataEntityType("md_datagoods"), new Object[] { oldGoodsData.getPkValue() });
                }
            	
            	// The number is set after the delete, so the old record is removed before this one
            	// takes its number.
            	dataEntity.set("number", goodsNumber);
                dataEntity.set("name", dataEntity.getDynamicObject("goods").getString("name"));
                dataEntity.set("enable", "1");
            }
		}
    }
}
