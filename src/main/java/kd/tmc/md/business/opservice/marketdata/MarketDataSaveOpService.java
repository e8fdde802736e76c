/*
 * On save, sets the status of each market data bill to audited unless the bill is disabled.
 */
package kd.tmc.md.business.opservice.marketdata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.enums.TcBillStatusEnum;

/**
 * @description 行情保存时，非停用状态改为审核状态
 */
public class MarketDataSaveOpService extends AbstractTmcBizOppService {
    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject info : dataEntities) {
            String enable = info.getString("enable");
            // Only an enable value of exactly "0" is skipped, so a bill with any other value, null
            // included, becomes audited.
            if ("0".equals(enable)) {
                continue;
            }
            info.set("billstatus", TcBillStatusEnum.AUDIT.getValue());
        }
    }
}
