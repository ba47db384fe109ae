/* Part of the stand-in for Firestore (com.google.firebase.firestore), written for this app: the in-memory "server"
   shared by the process. Holds documents by path, applies writes (merge, field paths, FieldValue markers), runs
   queries and tells snapshot listeners of changed results on the main looper. */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.Timestamp;
import com.google.firebase.internal.BeanMapper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class FirestoreStore {

    private static final FirestoreStore INSTANCE = new FirestoreStore();
    private static final Object ABSENT = new Object();
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, Map<String, Object>> docs = new TreeMap<>();
    private final List<Listen> listens = new ArrayList<>();
    private Timestamp lastServerTime;
    private Handler mainHandler;

    static FirestoreStore get() {
        return INSTANCE;
    }

    static String autoId() {
        StringBuilder sb = new StringBuilder(20);
        for (int i = 0; i < 20; i++) sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return sb.toString();
    }

    /** Checks a slash-separated path: odd segment count for a collection, even for a document. */
    static String checkPath(String path, boolean collection) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        String[] segments = p.split("/", -1);
        for (String s : segments) {
            if (s.isEmpty()) throw new IllegalArgumentException("Invalid path (" + path + "). Paths must not contain // in them.");
        }
        if ((segments.length % 2 == 1) != collection) {
            throw new IllegalArgumentException("Invalid " + (collection ? "collection" : "document") + " reference. "
                    + (collection ? "Collection" : "Document") + " references must have an "
                    + (collection ? "odd" : "even") + " number of segments, but " + p + " has " + segments.length);
        }
        return p;
    }

    /** The value at a dotted field path, or null if absent. */
    static Object field(Map<String, Object> data, String fieldPath) {
        Object v = fieldOrAbsent(data, fieldPath);
        return v == ABSENT ? null : v;
    }

    @SuppressWarnings("unchecked")
    private static Object fieldOrAbsent(Map<String, Object> data, String fieldPath) {
        Object current = data;
        for (String segment : fieldPath.split("\\.")) {
            if (!(current instanceof Map) || !((Map<String, Object>) current).containsKey(segment)) return ABSENT;
            current = ((Map<String, Object>) current).get(segment);
        }
        return current;
    }

    // ---- writes ----

    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = docs.get(path);
        return data == null ? null : (Map<String, Object>) BeanMapper.copy(data);
    }

    @SuppressWarnings("unchecked")
    void set(String path, Map<String, Object> data, boolean merge) {
        synchronized (this) {
            Map<String, Object> old = docs.get(path);
            Map<String, Object> result = merge && old != null
                    ? (Map<String, Object>) BeanMapper.copy(old) : new LinkedHashMap<>();
            mergeInto(result, data);
            docs.put(path, result);
        }
        changed();
    }

    /** Applies field-path updates; false if the document does not exist. */
    @SuppressWarnings("unchecked")
    boolean update(String path, Map<String, Object> fields) {
        synchronized (this) {
            Map<String, Object> old = docs.get(path);
            if (old == null) return false;
            Map<String, Object> result = (Map<String, Object>) BeanMapper.copy(old);
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                String[] segments = e.getKey().split("\\.");
                Map<String, Object> parent = result;
                for (int i = 0; i < segments.length - 1; i++) {
                    Object child = parent.get(segments[i]);
                    if (!(child instanceof Map)) {
                        child = new LinkedHashMap<String, Object>();
                        parent.put(segments[i], child);
                    }
                    parent = (Map<String, Object>) child;
                }
                put(parent, segments[segments.length - 1], e.getValue(), false);
            }
            docs.put(path, result);
        }
        changed();
        return true;
    }

    private void mergeInto(Map<String, Object> target, Map<String, Object> data) {
        for (Map.Entry<String, Object> e : data.entrySet()) put(target, e.getKey(), e.getValue(), true);
    }

    /** Puts one value, applying FieldValue markers; nested maps are merged when mergeMaps is set. */
    @SuppressWarnings("unchecked")
    private void put(Map<String, Object> target, String key, Object value, boolean mergeMaps) {
        if (value instanceof FieldValue) {
            apply(target, key, (FieldValue) value);
        } else if (value instanceof Map) {
            Object existing = target.get(key);
            Map<String, Object> map = mergeMaps && existing instanceof Map
                    ? (Map<String, Object>) existing : new LinkedHashMap<>();
            target.put(key, map);
            mergeInto(map, (Map<String, Object>) value);
        } else {
            target.put(key, BeanMapper.copy(value));
        }
    }

    @SuppressWarnings("unchecked")
    private void apply(Map<String, Object> target, String key, FieldValue fv) {
        Object existing = target.get(key);
        switch (fv.kind) {
            // A delete marker is applied in any write here, even in set() without merge; the real
            // client throws IllegalArgumentException for it there.
            case DELETE:
                target.remove(key);
                break;
            case SERVER_TIMESTAMP:
                // The marker becomes local time at once here; by default the real client reads
                // such a field as null until the server acknowledges the write.
                target.put(key, serverNow());
                break;
            case INCREMENT: {
                Number operand = (Number) fv.operand;
                if (!(existing instanceof Number)) {
                    target.put(key, operand);
                } else if (existing instanceof Long && operand instanceof Long) {
                    // Long sums wrap on overflow here; the real increment clamps the result at the
                    // long range limits.
                    target.put(key, (Long) existing + (Long) operand);
                } else {
                    target.put(key, ((Number) existing).doubleValue() + operand.doubleValue());
                }
                break;
            }
            case ARRAY_UNION: {
                List<Object> list = existing instanceof List
                        ? new ArrayList<>((List<Object>) existing) : new ArrayList<>();
                for (Object element : (List<?>) fv.operand) {
                    Object v = BeanMapper.serialize(element, true);
                    boolean present = false;
                    for (Object item : list) present |= equalValues(item, v);
                    if (!present) list.add(v);
                }
                target.put(key, list);
                break;
            }
        }
    }

    /** Server time, strictly increasing so that writes keep their order. */
    private Timestamp serverNow() {
        Timestamp now = Timestamp.now();
        if (lastServerTime != null && now.compareTo(lastServerTime) <= 0) {
            long nanos = lastServerTime.getNanoseconds() + 1000L;
            now = new Timestamp(lastServerTime.getSeconds() + nanos / 1_000_000_000L, (int) (nanos % 1_000_000_000L));
        }
        lastServerTime = now;
        return now;
    }

    // ---- queries ----

    synchronized List<QueryDocumentSnapshot> run(Query q) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : docs.entrySet()) {
            String path = e.getKey();
            if (!path.substring(0, path.lastIndexOf('/')).equals(q.collectionPath)) continue;
            if (!matches(e.getValue(), q)) continue;
            result.add(new QueryDocumentSnapshot(q.firestore, path, read(path)));
        }
        Comparator<DocumentSnapshot> order = comparator(q);
        result.sort(order);
        if (q.startAfter != null) {
            List<QueryDocumentSnapshot> after = new ArrayList<>();
            for (QueryDocumentSnapshot d : result) if (order.compare(d, q.startAfter) > 0) after.add(d);
            result = after;
        }
        if (q.limit >= 0 && result.size() > q.limit) result = new ArrayList<>(result.subList(0, (int) q.limit));
        return result;
    }

    private static boolean matches(Map<String, Object> data, Query q) {
        for (Query.Filter f : q.filters) {
            Object v = fieldOrAbsent(data, f.field);
            if (v == ABSENT) return false;
            switch (f.op) {
                case EQUAL:
                    if (!equalValues(v, f.value)) return false;
                    break;
                case GREATER_THAN:
                    if (typeOrder(v) != typeOrder(f.value) || compareValues(v, f.value) <= 0) return false;
                    break;
                case ARRAY_CONTAINS: {
                    boolean found = false;
                    if (v instanceof List) for (Object item : (List<?>) v) found |= equalValues(item, f.value);
                    if (!found) return false;
                    break;
                }
                case IN: {
                    boolean found = false;
                    for (Object item : (List<?>) f.value) found |= equalValues(v, item);
                    if (!found) return false;
                    break;
                }
            }
        }
        for (Query.Order o : q.orders) {
            if (fieldOrAbsent(data, o.field) == ABSENT) return false;
        }
        return true;
    }

    private static Comparator<DocumentSnapshot> comparator(Query q) {
        return (a, b) -> {
            Query.Direction last = Query.Direction.ASCENDING;
            for (Query.Order o : q.orders) {
                int c = compareValues(field(a.data, o.field), field(b.data, o.field));
                if (o.direction == Query.Direction.DESCENDING) c = -c;
                if (c != 0) return c;
                last = o.direction;
            }
            int c = a.path.compareTo(b.path);
            return last == Query.Direction.DESCENDING ? -c : c;
        };
    }

    private static boolean equalValues(Object a, Object b) {
        return typeOrder(a) == typeOrder(b) && compareValues(a, b) == 0;
    }

    private static int typeOrder(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Timestamp) return 3;
        if (v instanceof String) return 4;
        if (v instanceof DocumentReference) return 6;
        if (v instanceof GeoPoint) return 7;
        if (v instanceof List) return 8;
        if (v instanceof Map) return 9;
        return 10;
    }

    /** Firestore's value order: null, booleans, numbers, timestamps, strings, references, geo points, arrays, maps. */
    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        int ta = typeOrder(a);
        int tb = typeOrder(b);
        if (ta != tb) return Integer.compare(ta, tb);
        switch (ta) {
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if ((a instanceof Long || a instanceof Integer) && (b instanceof Long || b instanceof Integer)) {
                    return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
                }
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((Timestamp) a).compareTo((Timestamp) b);
            case 4:
                return ((String) a).compareTo((String) b);
            case 6:
                return ((DocumentReference) a).path.compareTo(((DocumentReference) b).path);
            case 7:
                return ((GeoPoint) a).compareTo((GeoPoint) b);
            case 8: {
                List<Object> la = (List<Object>) a;
                List<Object> lb = (List<Object>) b;
                for (int i = 0; i < Math.min(la.size(), lb.size()); i++) {
                    int c = compareValues(la.get(i), lb.get(i));
                    if (c != 0) return c;
                }
                return Integer.compare(la.size(), lb.size());
            }
            case 9: {
                List<Object> ka = new ArrayList<>(new TreeMap<>((Map<String, Object>) a).entrySet());
                List<Object> kb = new ArrayList<>(new TreeMap<>((Map<String, Object>) b).entrySet());
                for (int i = 0; i < Math.min(ka.size(), kb.size()); i++) {
                    Map.Entry<String, Object> ea = (Map.Entry<String, Object>) ka.get(i);
                    Map.Entry<String, Object> eb = (Map.Entry<String, Object>) kb.get(i);
                    int c = ea.getKey().compareTo(eb.getKey());
                    if (c == 0) c = compareValues(ea.getValue(), eb.getValue());
                    if (c != 0) return c;
                }
                return Integer.compare(ka.size(), kb.size());
            }
            default:
                return 0;
        }
    }

    // ---- listeners ----

    /** The changes that turn the old result into the new one, with indexes as each is applied in turn. */
    static List<DocumentChange> changes(List<QueryDocumentSnapshot> old, List<QueryDocumentSnapshot> now) {
        List<DocumentChange> out = new ArrayList<>();
        List<QueryDocumentSnapshot> working = old == null ? new ArrayList<>() : new ArrayList<>(old);
        Set<String> nowPaths = new HashSet<>();
        for (QueryDocumentSnapshot d : now) nowPaths.add(d.path);
        for (int i = working.size() - 1; i >= 0; i--) {
            QueryDocumentSnapshot d = working.get(i);
            if (!nowPaths.contains(d.path)) {
                working.remove(i);
                out.add(new DocumentChange(DocumentChange.Type.REMOVED, d, i, -1));
            }
        }
        for (int i = 0; i < now.size(); i++) {
            QueryDocumentSnapshot d = now.get(i);
            int oldIndex = indexOf(working, d.path);
            if (oldIndex < 0) {
                working.add(i, d);
                out.add(new DocumentChange(DocumentChange.Type.ADDED, d, -1, i));
            } else if (oldIndex != i || !working.get(oldIndex).data.equals(d.data)) {
                working.remove(oldIndex);
                working.add(i, d);
                out.add(new DocumentChange(DocumentChange.Type.MODIFIED, d, oldIndex, i));
            }
        }
        return out;
    }

    private static int indexOf(List<QueryDocumentSnapshot> list, String path) {
        for (int i = 0; i < list.size(); i++) if (list.get(i).path.equals(path)) return i;
        return -1;
    }

    ListenerRegistration listen(Query query, EventListener<QuerySnapshot> listener) {
        Listen l = new Listen(query, listener);
        synchronized (this) {
            listens.add(l);
        }
        post(l::check);
        return l;
    }

    private void changed() {
        List<Listen> copy;
        synchronized (this) {
            copy = new ArrayList<>(listens);
        }
        for (Listen l : copy) post(l::check);
    }

    private void post(Runnable r) {
        synchronized (this) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    private final class Listen implements ListenerRegistration {
        final Query query;
        final EventListener<QuerySnapshot> listener;
        List<QueryDocumentSnapshot> last;
        volatile boolean active = true;

        Listen(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        void check() {
            if (!active) return;
            List<QueryDocumentSnapshot> now = run(query);
            List<DocumentChange> changes = changes(last, now);
            if (last != null && changes.isEmpty()) return;
            last = now;
            listener.onEvent(new QuerySnapshot(now, changes), null);
        }

        @Override
        public void remove() {
            active = false;
            synchronized (FirestoreStore.this) {
                listens.remove(this);
            }
        }
    }
}
