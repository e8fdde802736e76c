/*
 * Saves each forex quote only when no enabled history row with the same bill number has a later
 * issue time. Otherwise it sets the issavehistorytip flag on the bill instead of saving it.
 */
package kd.tmc.md.business.opservice.forex;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

/**
 * @desc Forex Quote Save Service
 */
public class ForexQuoteSaveOpService extends AbstractTmcBizOppService {
    //先判断是否存在比该时间更大的历史行情，有则不落库提示
    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject bill : dataEntities) {
            Date issueTime = bill.getDate("issuetime");
            // Example: for a bill issued at 10:00, an enabled history row with the same number
            // issued at 11:00 matches this filter. That bill is then not saved.
            QFilter filter = new QFilter("billno", "=", bill.get("billno")).and(new QFilter("issuetime", ">", issueTime))
                    .and(new QFilter("enable", "=", "1"));
            if(!TmcDataServiceHelper.exists("md_forexquote_h",new QFilter[] {filter})) {
            	SaveServiceHelper.save(new DynamicObject[] {bill});
            }else {
            	// The flag is set only on the in-memory bill; this branch writes nothing to the
            	// database.
            	bill.set("issavehistorytip", true);
            }
        }
    }
}
