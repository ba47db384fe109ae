/* Part of the stand-in for Realtime Database (com.google.firebase.database), written for this app: the in-memory JSON
   tree of one database, its writes (with ServerValue placeholders) and its listeners, which are told of changes on the
   main looper. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.internal.BeanMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class DatabaseStore {

    private static final Object UNSET = new Object();
    private static Handler mainHandler;

    /** The whole tree: a Map of children, or null when the database is empty. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    static synchronized void post(Runnable r) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(r);
    }

    /** "/a//b/" -> "a/b"; rejects the characters keys may not contain. */
    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            for (char c : ".#$[]".toCharArray()) {
                if (s.indexOf(c) >= 0) {
                    throw new IllegalArgumentException("Invalid Firebase Database path: " + path
                            + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
                }
            }
            if (sb.length() > 0) sb.append('/');
            sb.append(s);
        }
        return sb.toString();
    }

    private static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    static Object valueAt(Object tree, String path) {
        Object node = tree;
        for (String s : segments(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(s);
        }
        return node;
    }

    /** A copy of stored data for the app: maps keyed "0".."n-1" come back as Lists, as in the real database. */
    static Object toJava(Object v) {
        if (!(v instanceof Map)) return v;
        Map<?, ?> map = (Map<?, ?>) v;
        // A map becomes a List only when its keys are exactly "0" to "n-1"; the real database also
        // turns integer-keyed maps that are more than half filled into Lists with null gaps.
        boolean isList = !map.isEmpty();
        for (int i = 0; i < map.size() && isList; i++) isList = map.containsKey(String.valueOf(i));
        if (isList) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < map.size(); i++) list.add(toJava(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) out.put((String) e.getKey(), toJava(e.getValue()));
        return out;
    }

    // ---- writes ----

    synchronized Object get(String path) {
        return BeanMapper.copy(valueAt(root, path));
    }

    void set(String path, Object value) {
        synchronized (this) {
            write(path, value);
        }
        changed();
    }

    void update(String path, Map<String, Object> children) {
        synchronized (this) {
            // Entries are written one by one in map order, with no check that one path lies inside
            // another, which the real updateChildren rejects.
            for (Map.Entry<String, Object> e : children.entrySet()) {
                String child = normalize(e.getKey());
                write(path.isEmpty() ? child : path + "/" + child, e.getValue());
            }
        }
        changed();
    }

    private void write(String path, Object value) {
        Object data = BeanMapper.serialize(value, false);
        data = clean(resolve(data, valueAt(root, path)));
        root = replace(root, segments(path), 0, data);
    }

    @SuppressWarnings("unchecked")
    private static Object replace(Object node, String[] segs, int i, Object data) {
        if (i == segs.length) return data;
        Map<String, Object> map = node instanceof Map
                ? new LinkedHashMap<>((Map<String, Object>) node) : new LinkedHashMap<>();
        Object child = replace(map.get(segs[i]), segs, i + 1, data);
        if (child == null) map.remove(segs[i]);
        else map.put(segs[i], child);
        return map.isEmpty() ? null : map;
    }

    /** Replaces ServerValue placeholders: server time in ms, or the existing number plus the increment. */
    private static Object resolve(Object data, Object existing) {
        if (data instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) data;
            if (map.size() == 1 && map.containsKey(".sv")) {
                Object sv = map.get(".sv");
                // Local clock time, where the real database stamps the server's time.
                if ("timestamp".equals(sv)) return System.currentTimeMillis();
                if (sv instanceof Map && ((Map<?, ?>) sv).get("increment") instanceof Number) {
                    Number delta = (Number) ((Map<?, ?>) sv).get("increment");
                    if (!(existing instanceof Number)) return delta;
                    Number old = (Number) existing;
                    if (old instanceof Long && delta instanceof Long) return old.longValue() + delta.longValue();
                    return old.doubleValue() + delta.doubleValue();
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                Object old = existing instanceof Map ? ((Map<?, ?>) existing).get(e.getKey()) : null;
                out.put((String) e.getKey(), resolve(e.getValue(), old));
            }
            return out;
        }
        if (data instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object item : (List<?>) data) out.add(resolve(item, null));
            return out;
        }
        return data;
    }

    /** Lists become index-keyed maps; nulls and empty maps disappear. */
    private static Object clean(Object data) {
        if (data instanceof List) {
            Map<String, Object> map = new LinkedHashMap<>();
            List<?> list = (List<?>) data;
            for (int i = 0; i < list.size(); i++) map.put(String.valueOf(i), list.get(i));
            data = map;
        }
        if (data instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                Object v = clean(e.getValue());
                if (v != null) out.put(normalize((String) e.getKey()), v);
            }
            return out.isEmpty() ? null : out;
        }
        return data;
    }

    // ---- ordering ----

    private static int compareKeys(String a, String b) {
        Integer ia = asInt(a);
        Integer ib = asInt(b);
        if (ia != null && ib != null) return Integer.compare(ia, ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    }

    private static Integer asInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (Boolean.FALSE.equals(v)) return 1;
        if (Boolean.TRUE.equals(v)) return 2;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    /** Child keys in query order: by the ordering child's value (then key), or by key. */
    private static List<String> order(Map<String, Object> children, String orderByChild) {
        List<String> keys = new ArrayList<>(children.keySet());
        keys.sort((a, b) -> {
            if (orderByChild != null) {
                Object va = valueAt(children.get(a), orderByChild);
                Object vb = valueAt(children.get(b), orderByChild);
                int c = Integer.compare(rank(va), rank(vb));
                if (c == 0 && rank(va) == 3) c = Double.compare(((Number) va).doubleValue(), ((Number) vb).doubleValue());
                if (c == 0 && rank(va) == 4) c = ((String) va).compareTo((String) vb);
                if (c != 0) return c;
            }
            return compareKeys(a, b);
        });
        return keys;
    }

    // ---- listeners ----

    void addValueListener(Query query, ValueEventListener listener, boolean once) {
        register(new ValueRegistration(query, listener, once));
    }

    void addChildListener(Query query, ChildEventListener listener) {
        register(new ChildRegistration(query, listener));
    }

    private void register(Registration r) {
        synchronized (this) {
            registrations.add(r);
        }
        post(r::check);
    }

    void removeListener(String path, Object listener) {
        synchronized (this) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Registration r = registrations.get(i);
                if (r.query.path.equals(path) && r.listener() == listener) {
                    r.active = false;
                    registrations.remove(i);
                }
            }
        }
    }

    private void changed() {
        List<Registration> copy;
        synchronized (this) {
            copy = new ArrayList<>(registrations);
        }
        for (Registration r : copy) post(r::check);
    }

    private abstract class Registration {
        final Query query;
        volatile boolean active = true;

        Registration(Query query) {
            this.query = query;
        }

        abstract Object listener();

        abstract void check();

        DataSnapshot snapshot(String childKey, Object value) {
            DatabaseReference ref = new DatabaseReference(query.database, query.path);
            return new DataSnapshot(childKey == null ? ref : ref.child(childKey), value);
        }
    }

    private final class ValueRegistration extends Registration {
        final ValueEventListener listener;
        final boolean once;
        Object last = UNSET;

        ValueRegistration(Query query, ValueEventListener listener, boolean once) {
            super(query);
            this.listener = listener;
            this.once = once;
        }

        @Override
        Object listener() {
            return listener;
        }

        @Override
        void check() {
            if (!active) return;
            Object now = get(query.path);
            if (last != UNSET && Objects.equals(last, now)) return;
            last = now;
            if (once) {
                active = false;
                synchronized (DatabaseStore.this) {
                    registrations.remove(this);
                }
            }
            listener.onDataChange(snapshot(null, now));
        }
    }

    private final class ChildRegistration extends Registration {
        final ChildEventListener listener;
        Map<String, Object> last = new LinkedHashMap<>();

        ChildRegistration(Query query, ChildEventListener listener) {
            super(query);
            this.listener = listener;
        }

        @Override
        Object listener() {
            return listener;
        }

        @Override
        @SuppressWarnings("unchecked")
        void check() {
            if (!active) return;
            Object value = get(query.path);
            Map<String, Object> now = value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
            Map<String, Object> old = last;
            last = now;
            List<String> oldOrder = order(old, query.orderByChild);
            List<String> newOrder = order(now, query.orderByChild);
            List<String> oldCommon = new ArrayList<>();
            for (String k : oldOrder) if (now.containsKey(k)) oldCommon.add(k);
            List<String> newCommon = new ArrayList<>();
            for (String k : newOrder) if (old.containsKey(k)) newCommon.add(k);

            for (String k : oldOrder) {
                if (active && !now.containsKey(k)) listener.onChildRemoved(snapshot(k, old.get(k)));
            }
            for (int i = 0; i < newOrder.size(); i++) {
                String k = newOrder.get(i);
                if (active && !old.containsKey(k)) {
                    listener.onChildAdded(snapshot(k, now.get(k)), i == 0 ? null : newOrder.get(i - 1));
                }
            }
            for (int i = 0; i < newOrder.size(); i++) {
                String k = newOrder.get(i);
                if (!old.containsKey(k) || Objects.equals(old.get(k), now.get(k))) continue;
                String prev = i == 0 ? null : newOrder.get(i - 1);
                int oi = oldCommon.indexOf(k);
                int ni = newCommon.indexOf(k);
                String oldPrev = oi == 0 ? null : oldCommon.get(oi - 1);
                String newPrev = ni == 0 ? null : newCommon.get(ni - 1);
                if (active && !Objects.equals(oldPrev, newPrev)) listener.onChildMoved(snapshot(k, now.get(k)), prev);
                if (active) listener.onChildChanged(snapshot(k, now.get(k)), prev);
            }
        }
    }
}
