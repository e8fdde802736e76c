/*
 * Sets the status of every bill being enabled to audited. It only changes the in-memory bills and
 * does not save them itself.
 */
package kd.tmc.md.business.opservice.marketdata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.enums.TcBillStatusEnum;

/**
 * @description 行情启用时将状态改为审核
 */
public class MarketDataEnableOppService extends AbstractTmcBizOppService {
    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject info : dataEntities) {
            info.set("billstatus", TcBillStatusEnum.AUDIT.getValue());
        }
    }
}
