// Stand-in for the Kingdee Cosmic platform's database: the stored objects of each entity, in memory. Save gives new
// objects and entry rows Long keys; loads and queries return copies.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class MemoryStore {

    private static final Map<String, Map<Object, DynamicObject>> TABLES = new HashMap<>();

    private static final AtomicLong IDS = new AtomicLong();

    private static Map<Object, DynamicObject> table(String entityName) {
        return TABLES.computeIfAbsent(entityName, k -> new LinkedHashMap<>());
    }

    public static synchronized void save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            assignIds(dataEntity);
            DynamicObjectType type = dataEntity.getDataEntityType();
            table(type.getName()).put(dataEntity.getPkValue(), type.copyOf(dataEntity));
        }
    }

    private static void assignIds(DynamicObject dataEntity) {
        Object pk = dataEntity.getPkValue();
        if (pk == null || Long.valueOf(0L).equals(pk)) {
            dataEntity.set(dataEntity.getDataEntityType().getPkName(), IDS.incrementAndGet());
        }
        for (IDataEntityProperty property : dataEntity.getDataEntityType().getProperties()) {
            if (((DynamicObjectType.Property) property).getItemType() != null) {
                dataEntity.getDynamicObjectCollection(property.getName()).forEach(MemoryStore::assignIds);
            }
        }
    }

    public static synchronized void delete(String entityName, Object[] pks) {
        table(entityName).keySet().removeAll(Arrays.asList(pks));
    }

    /** The stored objects that pass every filter, ordered by "field asc|desc" (or null), at most top of them (0: all). */
    public static synchronized List<DynamicObject> query(String entityName, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> result = table(entityName).values().stream()
                .filter(dataEntity -> filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(dataEntity)))
                .map(dataEntity -> dataEntity.getDataEntityType().copyOf(dataEntity)).collect(Collectors.toList());
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            String[] order = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> comparator = (a, b) -> QFilter.compare(a.get(order[0]), b.get(order[0]));
            result.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        return top > 0 && result.size() > top ? new ArrayList<>(result.subList(0, top)) : result;
    }

    /** Every stored object of the entity, as stored: for DB's statements. */
    public static synchronized List<DynamicObject> all(String entityName) {
        return new ArrayList<>(table(entityName).values());
    }
}
