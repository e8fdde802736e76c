// Stand-in for the Kingdee Cosmic platform's Row: one row of a DataSet, columns by name in any case.
package kd.bos.algo;

import java.util.Map;
import java.util.TreeMap;

public class Row {

    private final Map<String, Object> columns = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Row(Map<String, Object> columns) {
        this.columns.putAll(columns);
    }

    public Long getLong(String column) {
        Object value = columns.get(column);
        return value == null ? null : ((Number) value).longValue();
    }
}
