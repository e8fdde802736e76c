/*
 * Validates a batch of goods quote entries before save. Every row needs goods and a quote date,
 * and no two rows in one bill may share a goods number and date. For each distinct pair, an
 * existing md_datagoods record with the same number and date is loaded. Blank and duplicate rows
 * produce errors and skip the lookup. Each record found produces a warning asking whether to
 * overwrite, added after the whole row scan.
 */
package kd.tmc.md.business.validate.goodsdata;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.util.EmptyUtil;

public class GoodsDataBatchSaveValidate extends AbstractTmcBizOppValidator {
    @Override
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        for (ExtendedDataEntity extendedDataEntity : dataEntity) {
            DynamicObjectCollection entryEntities = extendedDataEntity.getDataEntity().getDynamicObjectCollection("entryentity");
            // Holds the number-plus-date keys already seen in this bill; contains() searches it
            // linearly.
            List<String> list = new ArrayList<>(entryEntities.size());
            List<DynamicObject> oldDataList = new ArrayList<>(entryEntities.size());
            for (DynamicObject entryEntity : entryEntities) {
                DynamicObject goods = entryEntity.getDynamicObject("goods");
                Date bizDate = entryEntity.getDate("bizdate");
                if (EmptyUtil.isAnyoneEmpty(new Object[]{goods, bizDate})) {
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("商品代码和报价时间不能为空。",
                            "GoodsDataBatchSaveValidate_0", "tmc-md-business", new Object[0]));
                    continue;
                }
                StringBuilder numberDate = new StringBuilder();
                String goodsNumber = goods.getString("number");
                // The key is the goods number text followed by the Date's string form, and rows
                // count as duplicates only on exact string equality.
                numberDate.append(goodsNumber).append(bizDate);
                boolean isContain = list.contains(numberDate.toString());
                if (isContain) {
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("存在相同的商品代码和报价时间，请修改数据。",
                            "GoodsDataBatchSaveValidate_1", "tmc-md-business", new Object[0]));
                    continue;
                }
                // Only the first row with a given key reaches the lookup, so duplicate rows
                // trigger no extra queries.
                list.add(numberDate.toString());
                //查询编码和报价时间相同的已有数据
                DynamicObject oldGoodsData = BusinessDataServiceHelper.loadSingle("md_datagoods",
                        "id,goods,number,bizdate",new QFilter[]{new QFilter("number","=",goodsNumber).and(new QFilter("bizdate","=", bizDate))});
                // The query filters md_datagoods on number equal to the goods number and bizdate
                // equal to the row date, and a non-empty result is kept for a warning.
                if(EmptyUtil.isNoEmpty(oldGoodsData)){
                    oldDataList.add(oldGoodsData);
                }
            }

            // Warnings come after every row error for the bill and use the stored record's goods
            // number and its bizdate read as a string.
            for(DynamicObject oldData : oldDataList){
                String oldNumber = oldData.getDynamicObject("goods").getString("number");
                String oldDate = oldData.getString("bizdate");
                this.addWarningMessage(extendedDataEntity, String.format(ResManager.loadKDString("%1$s:%2$s下数据值已存在，是否覆盖原有数据？",
                        "GoodsDataBatchSaveValidate_2", "tmc-md-business", new Object[0]),oldNumber,oldDate));
            }
        }
    }

}
