// Stand-in for the Kingdee Cosmic platform's DB: runs a "Select c1, ... From table Where c = ? and ..." statement on
// an entry table against MemoryStore, with the platform's column names: Fid the owning object's key,
// F<field> a field, F<field>Id the key of a reference.
package kd.bos.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.servicehelper.MetadataServiceHelper;

public class DB {

    private static final Pattern SELECT = Pattern.compile("(?i)select\\s+(.+?)\\s+from\\s+(\\w+)(?:\\s+where\\s+(.+))?");

    /**
     * Only a Select whose Where part is "=" conditions joined by "and", on a table named as an
     * entry table, is understood here, and algoKey and dbRoute are ignored, whereas the platform's
     * DB passes the statement on to the database the route names.
     */
    public static DataSet queryDataSet(String algoKey, DBRoute dbRoute, String sql, Object[] params) {
        Matcher matcher = SELECT.matcher(sql.trim());
        String[] entry = matcher.matches() ? MetadataServiceHelper.getEntryOfTable(matcher.group(2)) : null;
        if (entry == null) {
            throw new KDException("unsupported statement: " + sql);
        }
        String[] conditions = matcher.group(3) == null ? new String[0] : matcher.group(3).split("(?i)\\s+and\\s+");
        List<Row> rows = new ArrayList<>();
        for (DynamicObject owner : MemoryStore.all(entry[0])) {
            for (DynamicObject row : owner.getDynamicObjectCollection(entry[1])) {
                boolean match = true;
                for (int i = 0; i < conditions.length && match; i++) {
                    // Each condition takes params[i] by its position, and only the column left of
                    // "=" is read; the text right of it is never bound as the database would bind
                    // it.
                    match = QFilter.test(column(owner, row, conditions[i].split("=")[0].trim()), "=", params[i]);
                }
                if (match) {
                    Map<String, Object> columns = new HashMap<>();
                    for (String column : matcher.group(1).split(",")) {
                        columns.put(column.trim(), column(owner, row, column.trim()));
                    }
                    rows.add(new Row(columns));
                }
            }
        }
        return new DataSet(rows);
    }

    private static Object column(DynamicObject owner, DynamicObject row, String column) {
        String name = column.substring(1).toLowerCase();
        if ("id".equals(name)) {
            return owner.getPkValue();
        }
        if (row.getDataEntityType().getProperties().get(name) == null && name.endsWith("id")) {
            DynamicObject reference = row.getDynamicObject(name.substring(0, name.length() - 2));
            return reference == null ? null : reference.getPkValue();
        }
        return row.get(name);
    }
}
