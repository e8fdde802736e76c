// Stand-in for the TMC base module's TmcDataServiceHelper: forwards to the platform's data services.
package kd.tmc.fbp.common.helper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;

public class TmcDataServiceHelper {

    public static boolean exists(String entityName, QFilter[] filters) {
        return !MemoryStore.query(entityName, filters, null, 1).isEmpty();
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return BusinessDataServiceHelper.newDynamicObject(entityName);
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return BusinessDataServiceHelper.loadSingle(pk, entityName);
    }

    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        return BusinessDataServiceHelper.loadSingle(entityName, selectProperties, filters);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy) {
        return load(entityName, selectProperties, filters, orderBy, 0);
    }

    /**
     * selectProperties is ignored, here and in loadFromCache, and whole stored objects come back,
     * whereas the platform loads only the listed properties.
     */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy,
            int top) {
        return MemoryStore.query(entityName, filters, orderBy, top).toArray(new DynamicObject[0]);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters,
            String orderBy) {
        List<DynamicObject> dataEntities = MemoryStore.query(entityName, filters, orderBy, 0);
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        dataEntities.forEach(dataEntity -> result.put(dataEntity.getPkValue(), dataEntity));
        return result;
    }
}
