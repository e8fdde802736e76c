/*
 * Rejects saving a rate-derivative price record whose seven price fields are all zero, adding one
 * error for each such entity; a single nonzero price is enough to pass.
 */
package kd.tmc.md.business.validate.ratedericative;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;

/**
 * 利率衍生品数据保存校验，价格数据至少需录入一个非0值
 */
public class RateDericDataSaveValidator extends AbstractTmcBizOppValidator {

    @Override
    public void validate(ExtendedDataEntity[] dataEntitys) throws KDBizException {
        for (ExtendedDataEntity extendedDataEntity : dataEntitys) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            BigDecimal beginprice = dataEntity.getBigDecimal("beginprice");
            BigDecimal endprice = dataEntity.getBigDecimal("endprice");
            BigDecimal maxprice = dataEntity.getBigDecimal("maxprice");
            BigDecimal minprice = dataEntity.getBigDecimal("minprice");
            BigDecimal buyprice = dataEntity.getBigDecimal("buyprice");
            BigDecimal sellprice = dataEntity.getBigDecimal("sellprice");
            BigDecimal middleprice = dataEntity.getBigDecimal("middleprice");

            // compareTo ignores scale, so 0, 0.0 and 0.000 all count as zero; for example, a begin
            // price of 0.00 with every other price 0 fails, while a middle price of 1.5 with the
            // rest 0 passes.
            if( beginprice.compareTo(BigDecimal.ZERO)==0 && endprice.compareTo(BigDecimal.ZERO)==0 &&maxprice.compareTo(BigDecimal.ZERO)==0
              && minprice.compareTo(BigDecimal.ZERO) == 0&&  buyprice.compareTo(BigDecimal.ZERO) == 0&&sellprice.compareTo(BigDecimal.ZERO) == 0
              && middleprice.compareTo(BigDecimal.ZERO) == 0) {
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("保存失败，请录入至少一个价格数据。", "RateDericDataSaveValidator_0", "tmc-md-business"));
                continue;
                }

            }

        }

    }
