// Stand-in for the Kingdee Cosmic platform's DeleteServiceHelper: removes from MemoryStore.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.servicehelper.QueryServiceHelper;

public class DeleteServiceHelper {

    public static void delete(String entityName, QFilter[] filters) {
        MemoryStore.delete(entityName, QueryServiceHelper.queryPrimaryKeys(entityName, filters, null, 0).toArray());
    }

    public static void delete(DynamicObjectType entityType, Object[] pks) {
        MemoryStore.delete(entityType.getName(), pks);
    }
}
