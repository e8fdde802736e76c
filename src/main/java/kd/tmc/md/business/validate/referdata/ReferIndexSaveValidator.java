/*
 * Rejects saving an index reference-data record whose six price-like fields, including the special
 * point, are all zero, adding one error for each such entity.
 */
package kd.tmc.md.business.validate.referdata;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;

/**
 * 指数参考数据的保存值域校验，6种价格数据必须存在一个
 */
public class ReferIndexSaveValidator extends AbstractTmcBizOppValidator {
    @Override
    public void validate(ExtendedDataEntity[] dataEntitys) throws KDBizException {
        for (ExtendedDataEntity extendedDataEntity : dataEntitys) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            BigDecimal beginPrice = dataEntity.getBigDecimal("begin_price");
            BigDecimal endPrice = dataEntity.getBigDecimal("end_price");
            BigDecimal maxPrice = dataEntity.getBigDecimal("max_price");
            BigDecimal minPrice = dataEntity.getBigDecimal("min_price");
            BigDecimal avgPrice = dataEntity.getBigDecimal("avg_price");
            BigDecimal specPoint = dataEntity.getBigDecimal("spec_point");

            // Each field is compared with compareTo, so zero at any scale counts as empty; one
            // nonzero value is enough to pass, for example an average price of 3.2 with the other
            // five at 0.00.
            if( beginPrice.compareTo(BigDecimal.ZERO)==0 && endPrice.compareTo(BigDecimal.ZERO)==0 &&maxPrice.compareTo(BigDecimal.ZERO)==0
              && minPrice.compareTo(BigDecimal.ZERO)==0
              && avgPrice.compareTo(BigDecimal.ZERO)==0 && specPoint.compareTo(BigDecimal.ZERO)==0
              ) {
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("保存失败，请录入至少一个价格数据。", "ReferIndexSaveValidator_0", "tmc-md-business"));
                continue;
            }

        }

    }
    }
