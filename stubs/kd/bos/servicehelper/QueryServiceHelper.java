// Stand-in for the Kingdee Cosmic platform's QueryServiceHelper: queries MemoryStore.
package kd.bos.servicehelper;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static List<Object> queryPrimaryKeys(String entityName, QFilter[] filters, String orderBys, int limitCount) {
        return MemoryStore.query(entityName, filters, orderBys, limitCount).stream().map(DynamicObject::getPkValue)
                .collect(Collectors.toList());
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBys) {
        return query(entityName, selectFields, filters, orderBys, 0);
    }

    /**
     * selectFields is ignored and whole stored objects come back, whereas the platform returns
     * rows holding only the selected fields.
     */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBys,
            int top) {
        DynamicObjectCollection rows = new DynamicObjectCollection(MetadataServiceHelper.getDataEntityType(entityName));
        rows.addAll(MemoryStore.query(entityName, filters, orderBys, top));
        return rows;
    }
}
