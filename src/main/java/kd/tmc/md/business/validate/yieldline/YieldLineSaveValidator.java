/*
 * Rejects saving a yield curve whose construction entry has fewer than two rows, adding one error
 * for each such curve.
 */
package kd.tmc.md.business.validate.yieldline;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;

public class YieldLineSaveValidator extends AbstractTmcBizOppValidator {
    @Override
    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {

            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            DynamicObjectCollection structentryCol = dataEntity.getDynamicObjectCollection("structentry");
            //收益率曲线构造及计算因子中，至少需要两行数据
            if (structentryCol.size() < 2) {
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("收益率曲线构造及计算至少需要两个折现因子，请添加金融工具。", "YieldLineSaveValidator_0", "tmc-md-business"));
            }

        }
    }
}
