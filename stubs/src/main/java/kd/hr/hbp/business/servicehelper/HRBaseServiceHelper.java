// Stand-in of the host platform's data service: an in-memory store per entity number, rows keyed by "id".
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private static final Map<String, Map<Long, DynamicObject>> STORE = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(100000L);

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    private Map<Long, DynamicObject> rows() {
        return STORE.computeIfAbsent(entityName, name -> new ConcurrentHashMap<>());
    }

    /**
     * The row with this id (a number or its text), or null.
     */
    public DynamicObject queryOne(Object pk) {
        if (pk instanceof Number) {
            return rows().get(((Number) pk).longValue());
        }
        return pk instanceof String && ((String) pk).matches("-?\\d+") ? rows().get(Long.parseLong((String) pk)) : null;
    }

    public DynamicObject loadSingle(Object pk) {
        return queryOne(pk);
    }

    /**
     * Every row that passes all filters; the rows come whole, whatever fields are asked for.
     */
    public DynamicObject[] query(String fields, QFilter[] filters) {
        return rows().values().stream()
                .filter(row -> filters == null || Arrays.stream(filters).allMatch(filter -> filter.test(row)))
                .toArray(DynamicObject[]::new);
    }

    /**
     * Stores the row under its id, giving it a new id when it has none.
     */
    public DynamicObject saveOne(DynamicObject row) {
        if (row.getLong("id") == 0L) {
            row.set("id", NEXT_ID.incrementAndGet());
        }
        rows().put(row.getLong("id"), row);
        return row;
    }

    /**
     * Empties the whole store (the host side uses it between runs).
     */
    public static void clearAll() {
        STORE.clear();
    }
}
