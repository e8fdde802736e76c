package kd.tmc.md.business.opservice.goodsdata;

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
 * @desc 市场数据 表单 保存时业务处理
 */
public class GoodsDataBatchSaveService extends AbstractTmcBizOppService {
    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject dataEntity : dataEntities) {
        	Set<DynamicObject> goodsDatas = new HashSet<>(16);
        	DynamicObjectCollection entrys = dataEntity.getDynamicObjectCollection("entryentity");
    		for (DynamicObject entry : entrys) {
    			goodsDatas.add(getGoodsData(entry.getDynamicObject("goods"), entry));
    		}
        	TmcOperateServiceHelper.execOperate("save", "md_datagoods", goodsDatas.toArray(new DynamicObject[0]),
					OperateOption.create());
		}
    }
    
    private DynamicObject getGoodsData(DynamicObject goods,DynamicObject data) {
    	DynamicObject goodesdata = BusinessDataServiceHelper.newDynamicObject("md_datagoods");
		goodesdata.set("goods", goods);
		goodesdata.set("currency", goods.getDynamicObject("currency").getLong("id"));
		goodesdata.set("bizdate", data.getDate("bizdate"));
		goodesdata.set("beginprice", data.getBigDecimal("beginprice"));
		goodesdata.set("endprice", data.getBigDecimal("endprice"));
		goodesdata.set("maxprice", data.getBigDecimal("maxprice"));
		goodesdata.set("minprice", data.getBigDecimal("minprice"));
		goodesdata.set("mornprice", data.getBigDecimal("mornprice"));
		goodesdata.set("noonprice", data.getBigDecimal("noonprice"));
		goodesdata.set("settleprice", data.getBigDecimal("settleprice"));
		return goodesdata;
    }
}
