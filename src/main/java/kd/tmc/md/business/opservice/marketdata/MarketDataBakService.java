/*
 * Copies saved market data bills into a history entity named after the bill's entity plus "_h".
 * Only entity names in bakHistoryDataList are copied, which currently means md_forexquote. The
 * copy runs on a thread pool. copyAndSaveHistory deletes any history row for the same source,
 * issue zone and issue time, so re-saving a snapshot replaces it. It then copies properties and
 * entry rows and stamps fixed fields. beforeSaveOp adjusts forex workcalendar rows, and the
 * history row is saved.
 */
package kd.tmc.md.business.opservice.marketdata;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.enums.TcBillStatusEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @description 市场数据-行情历史数据保存
 */
public class MarketDataBakService extends AbstractTmcBizOppService {
    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject bill : dataEntities) {
            // Example: a bill of md_forexquote matches, and its history goes to md_forexquote_h.
            // Bills of any other entity are not copied.
            if(bakHistoryDataList().contains(bill.getDataEntityType().getName())) {
                bakHistoryData(bill);
            }
        }
    }

    /**
     * 行情历史数据保存
     * @param bill
     */
    private void bakHistoryData(DynamicObject bill) {
        // Hands the copy to the pool named "history" with the caller's request context carried
        // over, rather than copying inside the loop.
        ThreadPools.executeOnceIncludeRequestContext("history", new Runnable() {
            @Override
            public void run() {
                String hisEntity = bill.getDataEntityType().getName() + "_h";
                copyAndSaveHistory(bill, hisEntity);
            }
        });
    }

    private void copyAndSaveHistory(DynamicObject bill, String hisEntity) {
        // Deleting the matching snapshot first means saving the same source, zone and issue time
        // again leaves one history row, not two.
        QFilter filter = new QFilter("sourcebillid", "=", bill.getPkValue());
        filter.and("issuezone", "=", bill.getDynamicObject("issuezone").getPkValue());
        filter.and("issuetime", "=", bill.getDate("issuetime"));
        DeleteServiceHelper.delete(hisEntity, filter.toArray());

        DynamicObject bill_h = TmcDataServiceHelper.newDynamicObject(hisEntity);
        DataEntityPropertyCollection propertys = bill.getDataEntityType().getProperties();
        for (IDataEntityProperty property : propertys) {
            // id is skipped so the history row gets its own key, and multilanguagetext is not
            // copied at all.
            if("id".equals(property.getName()) || "multilanguagetext".equals(property.getName())) {
                continue;
            }
            // Entry collections are not assigned as a whole; each source row is copied field by
            // field into a new row added to the history collection.
            if(bill.get(property) instanceof DynamicObjectCollection) {
                DynamicObjectCollection entrys = (DynamicObjectCollection) bill_h.get(property);
                DynamicObjectCollection colls = (DynamicObjectCollection) bill.get(property);
                for (DynamicObject info : colls) {
                    DynamicObject entry = entrys.addNew();
                    DataEntityPropertyCollection props = entry.getDataEntityType().getProperties();
                    DynamicObjectType type = colls.getDynamicObjectType();
                    for (IDataEntityProperty prop : props) {
                        // For ordinary entry rows every property except id is copied. For a
                        // collection whose type prints as currpairs, every property except pkid is
                        // copied, including id.
                        if("id".equals(prop.getName()) || "currpairs".equals(type.toString())) {
                            if( "currpairs".equals(type.toString()) && !"pkid".equals(prop.getName())) {
                                entry.set(prop, info.get(prop));
                            }
						}else {
							entry.set(prop, info.get(prop));
						}
                    }
                }
            }else {
                bill_h.set(property, bill.get(property));
            }
        }
        // These assignments come after the copy loop, so they override copied values. Each history
        // row is linked to its source, enabled and marked audited.
        bill_h.set("sourcebillid", bill.getPkValue());
        bill_h.set("enable", 1);
        bill_h.set("billstatus", TcBillStatusEnum.AUDIT.getValue());
        bill_h.set("issuezone", bill.getDynamicObject("issuezone"));
        beforeSaveOp(hisEntity, bill_h);
        SaveServiceHelper.save(new DynamicObject[] {bill_h});
    }


    /**
     * For md_forexquote_h only: each workcalendar row under define has pkid cleared and its
     * fbasedataid object replaced by that object's key. Rows without base data are left as they
     * are.
     */
    private void beforeSaveOp(String hisEntity, DynamicObject bill_h) {
        if("md_forexquote_h".equals(hisEntity)) {
            //即期行情汇率保存历史时，在备案过程中把基础资料处理为id
            for (DynamicObject defineRow : bill_h.getDynamicObjectCollection("define")) {
                for (DynamicObject workCalendar : defineRow.getDynamicObjectCollection("workcalendar")) {
                    workCalendar.set("pkid", null);
                    DynamicObject baseData = workCalendar.getDynamicObject("fbasedataid");
                    if(EmptyUtil.isNoEmpty(baseData)) {
                        workCalendar.set("fbasedataid", workCalendar.getDynamicObject("fbasedataid").getPkValue());
                    }
                }
            }
        }
    }

    /**
     * 需要保存历史数据的实体
     */
    private List<String> bakHistoryDataList() {
        // Returns a one-element list. Any entity name added here needs a matching "_h" entity,
        // which copyAndSaveHistory writes to.
        return Collections.singletonList("md_forexquote");
    }
}
