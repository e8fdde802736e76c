// Stand-in for the Kingdee Cosmic platform's BusinessDataServiceHelper: loads from MemoryStore.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(MetadataServiceHelper.getDataEntityType(entityName));
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        String pkName = MetadataServiceHelper.getDataEntityType(entityName).getPkName();
        return loadSingle(entityName, pkName, new QFilter(pkName, "=", pk).toArray());
    }

    /**
     * selectProperties is ignored and the whole stored object comes back, where the platform loads
     * only the listed fields.
     */
    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        List<DynamicObject> result = MemoryStore.query(entityName, filters, null, 1);
        return result.isEmpty() ? null : result.get(0);
    }
}
