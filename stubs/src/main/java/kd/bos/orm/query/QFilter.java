// Stand-in of the host platform's query filter: "=" and "in" on a (dotted) property, tried in memory.
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public boolean test(DynamicObject row) {
        String actual = text(row.get(property));
        if ("in".equalsIgnoreCase(cp)) {
            Collection<?> values = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
            return values != null && values.stream().anyMatch(v -> text(v).equals(actual));
        }
        if ("=".equals(cp)) {
            return text(value).equals(actual);
        }
        throw new UnsupportedOperationException("QFilter stand-in has no operator " + cp);
    }

    // Numbers of any width and referenced objects (by id) compare by their text.
    private static String text(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).get("id");
        }
        return value instanceof Number ? String.valueOf(((Number) value).longValue()) : String.valueOf(value);
    }
}
