/*
 * Turns the entry rows of each batch form into new market data records and saves them.
 * getGoodsData builds one unsaved md_datagoods object per row from the row's goods and prices.
 * process then runs the platform save operation once per form on that set.
 */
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
    			// Each call creates a fresh object, so a form with N entry rows yields N records
    			// to save.
    			goodsDatas.add(getGoodsData(entry.getDynamicObject("goods"), entry));
    		}
        	// One save operation runs per batch form. A form with no entry rows passes an empty
        	// array.
        	TmcOperateServiceHelper.execOperate("save", "md_datagoods", goodsDatas.toArray(new DynamicObject[0]),
					OperateOption.create());
		}
    }
    
    /**
     * The goods must have a currency set, because its id is read directly. The date and the seven
     * price fields are copied unchanged from the entry row.
     */
    private DynamicObject getGoodsData(DynamicObject goods,DynamicObject data) {
    	DynamicObject goodsData = BusinessDataServiceHelper.newDynamicObject("md_datagoods");
		goodsData.set("goods", goods);
		goodsData.set("currency", goods.getDynamicObject("currency").getLong("id"));
		goodsData.set("bizdate", data.getDate("bizdate"));
		goodsData.set("beginprice", data.getBigDecimal("beginprice"));
		goodsData.set("endprice", data.getBigDecimal("endprice"));
		goodsData.set("maxprice", data.getBigDecimal("maxprice"));
		goodsData.set("minprice", data.getBigDecimal("minprice"));
		goodsData.set("mornprice", data.getBigDecimal("mornprice"));
		goodsData.set("noonprice", data.getBigDecimal("noonprice"));
		goodsData.set("settleprice", data.getBigDecimal("settleprice"));
		return goodsData;
    }
}
