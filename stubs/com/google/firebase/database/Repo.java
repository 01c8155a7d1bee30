// Part of the in-memory Firebase replacement: the shared data tree, listeners and event delivery.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

final class Repo {

    /** Keys that are 32-bit integers come first, in numeric order; then the rest as strings. */
    static final Comparator<String> KEYS = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    static final class Registration {
        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;
        Map<String, Object> last;
        Object lastValue;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener value, ChildEventListener child) {
            this.query = query;
            this.value = value;
            this.child = child;
        }
    }

    private static Object root;
    private static boolean connected = true;
    private static final List<Registration> registrations = new ArrayList<>();
    private static final List<List<String>> onDisconnectRemovals = new ArrayList<>();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    private Repo() {
    }

    static synchronized void reset() {
        for (Registration r : registrations) r.active = false;
        registrations.clear();
        onDisconnectRemovals.clear();
        root = null;
        connected = true;
    }

    static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) return null;
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }

    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ---- tree ----

    static synchronized Object get(List<String> path) {
        Object node = root;
        int i = 0;
        if (!path.isEmpty() && path.get(0).equals(".info")) {
            // Only connected is present here, unlike Firebase, which also has serverTimeOffset
            // under .info.
            Map<String, Object> info = new TreeMap<>(KEYS);
            info.put("connected", connected);
            node = info;
            i = 1;
        }
        for (; i < path.size() && node != null; i++) node = node instanceof Map ? ((Map<?, ?>) node).get(path.get(i)) : null;
        return node;
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> m = new TreeMap<>(KEYS);
        if (node instanceof Map) m.putAll(castMap(node));
        Object child = put(m.get(path.get(i)), path, i + 1, value);
        if (child == null) m.remove(path.get(i)); else m.put(path.get(i), child);
        return m.isEmpty() ? null : m;
    }

    static void write(List<String> path, Object value) {
        Map<List<String>, Object> one = new LinkedHashMap<>();
        one.put(path, value);
        write(one);
    }

    /** Applies raw values (beans, maps, ServerValue.TIMESTAMP...) at several paths, then raises events once. */
    static synchronized void write(Map<List<String>, Object> values) {
        // ServerValue.TIMESTAMP takes this device's clock here, unlike Firebase, where the server
        // fills in its own time.
        long now = System.currentTimeMillis();
        for (Map.Entry<List<String>, Object> e : values.entrySet()) {
            // Writes under .info are dropped silently, unlike Firebase, which throws
            // DatabaseException for an invalid write location.
            if (!e.getKey().isEmpty() && e.getKey().get(0).equals(".info")) continue;
            root = put(root, e.getKey(), 0, normalize(e.getValue(), now));
        }
        fire();
    }

    static synchronized void addOnDisconnectRemoval(List<String> path) {
        onDisconnectRemovals.add(path);
    }

    static synchronized void setConnected(boolean online) {
        if (!online && connected) {
            for (List<String> p : onDisconnectRemovals) root = put(root, p, 0, null);
            onDisconnectRemovals.clear();
        }
        connected = online;
        fire();
    }

    static synchronized String pushId() {
        long now = System.currentTimeMillis();
        boolean same = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!same) {
            for (int i = 0; i < 12; i++) lastRandom[i] = random.nextInt(64);
        } else {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
            if (i >= 0) lastRandom[i]++;
        }
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(id);
    }

    /** Turns a value the app writes into the stored form: Long/Double/Boolean/String leaves and key-sorted maps. */
    static Object normalize(Object v, long now) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Number) {
            if (v instanceof Double || v instanceof Float) {
                double d = ((Number) v).doubleValue();
                return d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15 ? (Object) (long) d : (Object) d;
            }
            return ((Number) v).longValue();
        }
        // A Character is stored as a one-letter string, unlike Firebase, which throws because
        // Characters are not supported.
        if (v instanceof Character) return v.toString();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        if (v instanceof Map) {
            Map<?, ?> in = (Map<?, ?>) v;
            if (in.size() == 1 && "timestamp".equals(in.get(".sv"))) return now;
            TreeMap<String, Object> m = new TreeMap<>(KEYS);
            for (Map.Entry<?, ?> e : in.entrySet()) {
                Object c = normalize(e.getValue(), now);
                if (c != null) m.put(String.valueOf(e.getKey()), c);
            }
            return m.isEmpty() ? null : m;
        }
        // Arrays are stored like lists, unlike Firebase, which refuses to serialize arrays and
        // asks for Lists.
        if (v instanceof Object[]) v = Arrays.asList((Object[]) v);
        if (v instanceof Collection) {
            TreeMap<String, Object> m = new TreeMap<>(KEYS);
            int i = 0;
            for (Object o : (Collection<?>) v) {
                Object c = normalize(o, now);
                if (c != null) m.put(String.valueOf(i), c);
                i++;
            }
            return m.isEmpty() ? null : m;
        }
        return normalize(Beans.toMap(v), now);
    }

    /** A fresh mutable copy of a stored node: HashMap for objects, ArrayList where the keys are array indexes. */
    static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> m = castMap(node);
        int max = -1;
        boolean list = true;
        for (String k : m.keySet()) {
            Integer i = intKey(k);
            if (i == null || i < 0) {
                list = false;
                break;
            }
            max = Math.max(max, i);
        }
        if (list && max < 2 * m.size()) {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i <= max; i++) out.add(plain(m.get(String.valueOf(i))));
            return out;
        }
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : m.entrySet()) out.put(e.getKey(), plain(e.getValue()));
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object node) {
        return (Map<String, Object>) node;
    }

    // ---- queries ----

    private static int rank(Object v) {
        if (v == null) return 0;
        if (Boolean.FALSE.equals(v)) return 1;
        if (Boolean.TRUE.equals(v)) return 2;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    static int compareValues(Object a, Object b) {
        int r = Integer.compare(rank(a), rank(b));
        if (r != 0) return r;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static Object orderValue(Query q, String key, Object child) {
        if (q.orderChild == null) return key;
        Object v = child;
        for (String s : split(q.orderChild)) v = v instanceof Map ? ((Map<?, ?>) v).get(s) : null;
        return v instanceof Map ? new Object() : v;
    }

    private static int compareOrder(Query q, Object a, Object b) {
        return q.orderChild == null ? KEYS.compare((String) a, (String) b) : compareValues(a, b);
    }

    /** The node a query shows: the location's children filtered, ordered and limited (in a LinkedHashMap). */
    static synchronized Object result(Query q) {
        Object node = get(q.path);
        if (!q.isFiltered()) return node;
        if (!(node instanceof Map)) return null;
        List<Map.Entry<String, Object>> items = new ArrayList<>();
        for (Map.Entry<String, Object> e : castMap(node).entrySet()) {
            Object ov = orderValue(q, e.getKey(), e.getValue());
            if (q.hasStart && compareOrder(q, ov, q.start) < 0) continue;
            if (q.hasEnd && compareOrder(q, ov, q.end) > 0) continue;
            items.add(e);
        }
        items.sort((x, y) -> {
            int c = compareOrder(q, orderValue(q, x.getKey(), x.getValue()), orderValue(q, y.getKey(), y.getValue()));
            return c != 0 ? c : KEYS.compare(x.getKey(), y.getKey());
        });
        if (q.limitFirst > 0 && items.size() > q.limitFirst) items = items.subList(0, q.limitFirst);
        if (q.limitLast > 0 && items.size() > q.limitLast) items = items.subList(items.size() - q.limitLast, items.size());
        if (items.isEmpty()) return null;
        LinkedHashMap<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : items) out.put(e.getKey(), e.getValue());
        return out;
    }

    // ---- listeners ----

    static synchronized void add(Query q, ValueEventListener value, ChildEventListener child, boolean once) {
        Registration r = new Registration(q, value, child);
        if (child != null) {
            r.last = new LinkedHashMap<>();
            registrations.add(r);
            diff(r, result(q));
            return;
        }
        r.lastValue = result(q);
        deliverValue(r, r.lastValue);
        if (!once) registrations.add(r);
    }

    static synchronized void remove(Query q, Object listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration r = registrations.get(i);
            if ((r.value == listener || r.child == listener) && r.query.path.equals(q.path)) {
                r.active = false;
                registrations.remove(i);
            }
        }
    }

    private static void deliverValue(Registration r, Object node) {
        DataSnapshot s = new DataSnapshot(r.query.ref(), node);
        post(() -> {
            if (r.active) r.value.onDataChange(s);
        });
    }

    private static void fire() {
        for (Registration r : new ArrayList<>(registrations)) {
            Object now = result(r.query);
            if (r.value != null) {
                if (!same(now, r.lastValue)) {
                    r.lastValue = now;
                    deliverValue(r, now);
                }
            } else {
                diff(r, now);
            }
        }
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static void diff(Registration r, Object node) {
        Map<String, Object> old = r.last;
        Map<String, Object> now = node instanceof Map ? new LinkedHashMap<>(castMap(node)) : new LinkedHashMap<>();
        DatabaseReference ref = r.query.ref();
        List<Runnable> events = new ArrayList<>();
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                events.add(() -> r.child.onChildRemoved(s));
            }
        }
        List<String> oldCommon = new ArrayList<>(), newCommon = new ArrayList<>();
        for (String k : old.keySet()) if (now.containsKey(k)) oldCommon.add(k);
        for (String k : now.keySet()) if (old.containsKey(k)) newCommon.add(k);
        String prev = null;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            String key = e.getKey(), before = prev;
            DataSnapshot s = new DataSnapshot(ref.child(key), e.getValue());
            if (!old.containsKey(key)) {
                events.add(() -> r.child.onChildAdded(s, before));
            } else if (!e.getValue().equals(old.get(key))) {
                events.add(() -> r.child.onChildChanged(s, before));
                int i = oldCommon.indexOf(key), j = newCommon.indexOf(key);
                if (!same(i > 0 ? oldCommon.get(i - 1) : null, j > 0 ? newCommon.get(j - 1) : null)) {
                    events.add(() -> r.child.onChildMoved(s, before));
                }
            }
            prev = key;
        }
        r.last = now;
        for (Runnable ev : events) post(() -> {
            if (r.active) ev.run();
        });
    }
}
