/*
 * Validates index reference-data entry rows before save, keyed by index number, quote date and
 * quote type. Each row must carry an index and a quote date, and a row repeating a key already
 * seen in the same entity gets an error. Each row whose key matches a stored md_dataindex record
 * is collected. After all rows are checked, every collected record produces a warning asking
 * whether to overwrite it, showing its number, date and quote type.
 */
package kd.tmc.md.business.validate.referdata;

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

public class ReferIndexSaveOppValidator extends AbstractTmcBizOppValidator {

    @Override
    public void validate(ExtendedDataEntity[] extendedDataEntities) throws KDBizException {

        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {

            DynamicObjectCollection entryEntities = extendedDataEntity.getDataEntity().getDynamicObjectCollection("entryentity");

            // Seen keys are kept for this entity only; a fresh list per entity means rows in
            // different entities are never compared.
            List<String> list = new ArrayList<>(entryEntities.size());
            List<DynamicObject> oldDataList = new ArrayList<>(entryEntities.size());

            for (DynamicObject entryRow : entryEntities) {
                DynamicObject referIndex = entryRow.getDynamicObject("referindex");
                Date bizDate = entryRow.getDate("bizdate");
                // Rows without an index or a date are skipped entirely, including the stored-data
                // lookup.
                if (EmptyUtil.isAnyoneEmpty(referIndex, bizDate)) {
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("指数代码和报价时间不能为空。", "ReferIndexSaveOppValidator_1", "tmc-md-business"));
                    continue;
                }

                StringBuilder numberDateType = new StringBuilder();
                String indexNumber = referIndex.getString("number");
                String quoteType = entryRow.getString("quotetype");
                // The quote type is appended as text; if it is null, StringBuilder writes the
                // literal null, so two rows both lacking a type still collide on the same key.
                numberDateType.append(indexNumber).append(bizDate).append(quoteType);
                boolean isContain = list.contains(numberDateType.toString());
                if (isContain) {
                    // A duplicate row is not skipped and still reaches the lookup below, so two
                    // identical rows that match stored data add the same record twice and yield
                    // two identical warnings.
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("存在相同的指数代码、报价时间和报价方式，请修改。", "ReferIndexSaveOppValidator_3", "tmc-md-business"));
                } else {
                    list.add(numberDateType.toString());
                }

                // Matches stored data on all three key parts, so the same index and date with a
                // different quote type counts as new data.
                DynamicObject oldIndexData = BusinessDataServiceHelper.loadSingle("md_dataindex", "id,referindex,number,bizdate,quotetype", new QFilter[]{new QFilter("number", "=", indexNumber).and(new QFilter("bizdate", "=", bizDate)).and(new QFilter("quotetype", "=", quoteType))});
                if (EmptyUtil.isNoEmpty(oldIndexData)) {
                    oldDataList.add(oldIndexData);
                }

            }

            // 与存量数据对比，弹出提示
            for (DynamicObject oldData : oldDataList) {
                String oldNumber = oldData.getDynamicObject("referindex").getString("number");
                String oldDate = oldData.getString("bizdate");
                String oldType = oldData.getString("quotetype");
                addWarningMessage(extendedDataEntity, String.format(ResManager.loadKDString("%1$s:%2$s,%3$s下数据值已存在，是否覆盖原有数据？", "ReferIndexSaveOppValidator_2", "tmc-md-business"), oldNumber, oldDate, oldType));
            }
        }

    }

}
