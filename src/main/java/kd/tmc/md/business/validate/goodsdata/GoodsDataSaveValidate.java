/*
 * Rejects saving a goods price record when all seven price fields equal zero; any single nonzero
 * price lets the record through.
 */
package kd.tmc.md.business.validate.goodsdata;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;

public class GoodsDataSaveValidate extends AbstractTmcBizOppValidator {
    @Override
    public void validate(ExtendedDataEntity[] dataEntitys) throws KDBizException {

        for (ExtendedDataEntity dataEntity : dataEntitys) {
            DynamicObject data = dataEntity.getDataEntity();

            // 获取所需参数
            BigDecimal beginPrice = data.getBigDecimal("beginprice");
            BigDecimal endPrice = data.getBigDecimal("endprice");
            BigDecimal maxPrice = data.getBigDecimal("maxprice");
            BigDecimal minPrice = data.getBigDecimal("minprice");
            BigDecimal settlePrice = data.getBigDecimal("settleprice");
            BigDecimal mornPrice = data.getBigDecimal("mornprice");
            BigDecimal noonPrice = data.getBigDecimal("noonprice");

            // 校验
            if (beginPrice.compareTo(BigDecimal.ZERO) == 0 && endPrice.compareTo(BigDecimal.ZERO) == 0
                    && maxPrice.compareTo(BigDecimal.ZERO) == 0 && minPrice.compareTo(BigDecimal.ZERO) == 0
                    && settlePrice.compareTo(BigDecimal.ZERO) == 0 && mornPrice.compareTo(BigDecimal.ZERO) == 0
                    && noonPrice.compareTo(BigDecimal.ZERO) == 0) {
                // compareTo ignores scale, so a stored 0.00 counts as zero; a record whose only
                // nonzero price is a settleprice of 1.5 does not get this message.
                addErrorMessage(dataEntity, ResManager.loadKDString("保存失败，请录入至少一个价格数据。",
                        "GoodsDataSaveValidate_0", "tmc-md-business", new Object[0]));
                continue;
            }
        }
    }
}
