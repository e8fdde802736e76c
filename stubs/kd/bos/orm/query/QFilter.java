// Stand-in for the Kingdee Cosmic platform's QFilter: a condition on a field, dotted paths reaching into references
// and entry rows (any row may match), and the conditions and(...) joins to it in place. MemoryStore evaluates it.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[] { this };
    }

    public boolean test(DynamicObject dataEntity) {
        List<Object> values = new ArrayList<>();
        collect(dataEntity, property.split("\\."), 0, values);
        if (values.stream().noneMatch(v -> test(v, cp, value))) {
            return false;
        }
        return nests.stream().allMatch(nest -> nest.test(dataEntity));
    }

    private static void collect(Object current, String[] path, int i, List<Object> values) {
        if (current instanceof Collection) {
            for (Object row : (Collection<?>) current) {
                collect(row, path, i, values);
            }
        } else if (i == path.length) {
            values.add(current);
        } else if (current instanceof DynamicObject) {
            collect(((DynamicObject) current).get(path[i]), path, i + 1, values);
        }
    }

    /**
     * Operators other than "=", "in", "not in", "<", ">", "<=" and ">=" give false in this stub,
     * although the platform's QFilter knows more, such as "like" and "is null".
     */
    public static boolean test(Object actual, String cp, Object expected) {
        switch (cp) {
            case "=":
                return equal(actual, expected);
            case "in":
                return in(actual, expected);
            case "not in":
                return !in(actual, expected);
            default:
                if (actual == null || expected == null) {
                    return false;
                }
                int compare = compare(actual, expected);
                return ("<".equals(cp) && compare < 0) || (">".equals(cp) && compare > 0)
                        || ("<=".equals(cp) && compare <= 0) || (">=".equals(cp) && compare >= 0);
        }
    }

    private static boolean in(Object actual, Object expected) {
        Collection<?> values = expected instanceof Collection ? (Collection<?>) expected : Arrays.asList((Object[]) expected);
        return values.stream().anyMatch(v -> equal(actual, v));
    }

    private static boolean equal(Object a, Object b) {
        a = normalize(a);
        b = normalize(b);
        return a != null && b != null && a.getClass() == b.getClass() ? compare(a, b) == 0 : Objects.equals(a, b);
    }

    /** Orders values of one field, null first; a reference by its key, numbers by their value. */
    @SuppressWarnings("unchecked")
    public static int compare(Object a, Object b) {
        a = normalize(a);
        b = normalize(b);
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            return normalize(((DynamicObject) value).getPkValue());
        }
        return value instanceof Number ? new BigDecimal(value.toString()) : value;
    }
}
