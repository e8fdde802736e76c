/*
 * Checks a batch of rate-derivative price rows before save. Every entry row needs a derivative and
 * a quote date, and no two rows may share the derivative number plus date. Rows that match an
 * already stored md_dataratederic record trigger an overwrite warning. Errors are raised row by
 * row in one pass, while matched stored records are gathered and turned into warnings only after
 * that pass ends. The checks start fresh for each data entity, so duplicates are found only among
 * one entity's own entry rows.
 */
package kd.tmc.md.business.validate.ratedericative;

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

public class RateDericDataBatchSaveValidator extends AbstractTmcBizOppValidator {

    @Override
    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {

        for (ExtendedDataEntity extendedDataEntity : dataEntities) {

            DynamicObjectCollection entryEntities = extendedDataEntity.getDataEntity().getDynamicObjectCollection("entryentity");

            // Keys already seen in this entity, each built as the derivative number followed by
            // the quote date's string form.
            List<String> list = new ArrayList<>(entryEntities.size());
            List<DynamicObject> oldDataList = new ArrayList<>(entryEntities.size());

            for (DynamicObject entryRow : entryEntities) {
                DynamicObject rateDericative = entryRow.getDynamicObject("ratedericative");
                Date bizDate = entryRow.getDate("bizdate");
                // A row missing either value cannot form a key or a query, so it only gets the
                // error and is skipped.
                if (EmptyUtil.isAnyoneEmpty(rateDericative, bizDate)) {
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("利率衍生品代码和报价时间不能为空。", "RateDericDataBatchSaveValidator_0", "tmc-md-business"));
                    continue;
                }

                StringBuilder numberDate = new StringBuilder();
                String rateDericativeNumber = rateDericative.getString("number");
                numberDate.append(rateDericativeNumber).append(bizDate);
                boolean isContain = list.contains(numberDate.toString());
                if (isContain) {
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("存在相同的利率衍生品代码和报价时间，请修改数据。", "RateDericDataBatchSaveValidator_1", "tmc-md-business"));
                    // A repeated key stops here, so only its first occurrence is looked up in
                    // stored data and can produce a warning.
                    continue;
                }
                list.add(numberDate.toString());

                // Queries stored data with the same number and date, taking at most one record per
                // row.
                DynamicObject oldData = BusinessDataServiceHelper.loadSingle("md_dataratederic", "id,ratedericative,number,bizdate", new QFilter[]{new QFilter("number", "=", rateDericativeNumber).and(new QFilter("bizdate", "=", bizDate))});
                if (EmptyUtil.isNoEmpty(oldData)) {
                    oldDataList.add(oldData);
                }
            }

            // 与存量数据对比，弹出提示
            for (DynamicObject oldData : oldDataList) {
                String oldNumber = oldData.getDynamicObject("ratedericative").getString("number");
                String oldDate = oldData.getString("bizdate");
                addWarningMessage(extendedDataEntity, String.format(ResManager.loadKDString("%1$s:%2$s下数据值已存在，是否覆盖原有数据？", "RateDericDataBatchSaveValidator_2", "tmc-md-business"), oldNumber, oldDate));
            }
        }
    }

}
