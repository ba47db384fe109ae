/* Helper of the Firebase stand-ins (Firestore and Realtime Database), written for this app: converts the app's model
   objects (public getters/setters and public fields, as Firebase's class mapper reads them) to stored data and back. */
package com.google.firebase.internal;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.ServerTimestamp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class BeanMapper {

    private BeanMapper() {
    }

    private static final Map<Class<?>, Bean> BEANS = new ConcurrentHashMap<>();

    /**
     * Java value to stored data: null, String, Boolean, Long, Double, List and Map (String keys).
     * With firestore set, Dates become Timestamps, Firestore's own value types (GeoPoint, DocumentReference,
     * Timestamp, FieldValue) are kept, and a null @ServerTimestamp property becomes FieldValue.serverTimestamp().
     */
    public static Object serialize(Object o, boolean firestore) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte) {
            return ((Number) o).longValue();
        }
        if (o instanceof Float || o instanceof Double) return ((Number) o).doubleValue();
        // Other Number types become doubles here, while Firebase's class mapper rejects numbers of
        // types it does not support.
        if (o instanceof Number) return ((Number) o).doubleValue();
        // A Character becomes a one-letter String here, whereas Firebase's class mapper rejects
        // characters.
        if (o instanceof Character) return o.toString();
        if (o instanceof Date) {
            if (firestore) return new Timestamp((Date) o);
            throw new IllegalArgumentException("Dates are not supported, use a long value instead");
        }
        if (o instanceof Enum) return ((Enum<?>) o).name();
        if (o instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Maps with non-string keys are not supported");
                }
                out.put((String) e.getKey(), serialize(e.getValue(), firestore));
            }
            return out;
        }
        if (o instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object item : (Collection<?>) o) out.add(serialize(item, firestore));
            return out;
        }
        if (o.getClass().isArray()) {
            throw new IllegalArgumentException("Serializing arrays is not supported, please use Lists instead");
        }
        if (o.getClass().getName().startsWith("com.google.firebase.")) return o;
        // Annotations such as @Exclude and @PropertyName are not read here. A class with no
        // properties gives an empty map, unlike Firebase's mapper, which throws for it. A cyclic
        // object graph recurses until the stack overflows, instead of failing at a fixed nesting
        // depth.
        Bean bean = bean(o.getClass());
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Method> e : bean.getters.entrySet()) {
            Object value;
            try {
                value = e.getValue().invoke(o);
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException("Could not read property " + e.getKey(), ex);
            }
            out.put(e.getKey(), property(value, bean.serverTimestamps.contains(e.getKey()), firestore));
        }
        for (Map.Entry<String, Field> e : bean.fields.entrySet()) {
            if (out.containsKey(e.getKey())) continue;
            Object value;
            try {
                value = e.getValue().get(o);
            } catch (IllegalAccessException ex) {
                throw new RuntimeException("Could not read field " + e.getKey(), ex);
            }
            out.put(e.getKey(), property(value, bean.serverTimestamps.contains(e.getKey()), firestore));
        }
        return out;
    }

    private static Object property(Object value, boolean serverTimestamp, boolean firestore) {
        if (value == null && serverTimestamp && firestore) return FieldValue.serverTimestamp();
        return serialize(value, firestore);
    }

    /** Stored data to an instance of cls (a model class with a no-argument constructor, a boxed or primitive type, a String, Map, List…). */
    @SuppressWarnings("unchecked")
    public static <T> T deserialize(Object data, Class<T> cls) {
        return (T) convert(data, cls);
    }

    /** Deep copy of stored data (Maps and Lists copied, other values shared). */
    public static Object copy(Object data) {
        if (data instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) out.put((String) e.getKey(), copy(e.getValue()));
            return out;
        }
        if (data instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object item : (List<?>) data) out.add(copy(item));
            return out;
        }
        return data;
    }

    private static Object convert(Object v, Type type) {
        if (type instanceof WildcardType) type = ((WildcardType) type).getUpperBounds()[0];
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Class<?> raw = (Class<?>) pt.getRawType();
            if (v == null) return null;
            if (Collection.class.isAssignableFrom(raw)) {
                if (!(v instanceof List)) throw fail(v, raw);
                // Any Collection target is accepted here, and a Set gets a HashSet, whereas
                // Firebase's mapper deserializes only to List types.
                Collection<Object> out = Set.class.isAssignableFrom(raw) ? new HashSet<>() : new ArrayList<>();
                for (Object item : (List<?>) v) out.add(convert(item, pt.getActualTypeArguments()[0]));
                return out;
            }
            if (Map.class.isAssignableFrom(raw)) {
                if (!(v instanceof Map)) throw fail(v, raw);
                // The key type argument is not checked here, while Firebase's mapper accepts only
                // String keys.
                Map<String, Object> out = new HashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    out.put((String) e.getKey(), convert(e.getValue(), pt.getActualTypeArguments()[1]));
                }
                return out;
            }
            return convert(v, raw);
        }
        if (type instanceof GenericArrayType || !(type instanceof Class)) return copy(v);
        Class<?> c = (Class<?>) type;
        if (v == null) return null;
        if (c == Object.class) return copy(v);
        if (c == String.class) {
            if (v instanceof String) return v;
            throw fail(v, c);
        }
        if (c == Boolean.class || c == boolean.class) {
            if (v instanceof Boolean) return v;
            throw fail(v, c);
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            if (!(v instanceof Number)) throw fail(v, c);
            Number n = (Number) v;
            // These narrowing conversions truncate silently, so a long out of int range wraps,
            // whereas Firebase's mapper throws an out-of-range error.
            if (c == int.class || c == Integer.class) return n.intValue();
            if (c == long.class || c == Long.class) return n.longValue();
            if (c == double.class || c == Double.class) return n.doubleValue();
            if (c == float.class || c == Float.class) return n.floatValue();
            if (c == short.class || c == Short.class) return n.shortValue();
            if (c == byte.class || c == Byte.class) return n.byteValue();
            return n;
        }
        if (c == Date.class) {
            if (v instanceof Timestamp) return ((Timestamp) v).toDate();
            if (v instanceof Date) return v;
            throw fail(v, c);
        }
        if (c == Timestamp.class) {
            if (v instanceof Timestamp) return v;
            if (v instanceof Date) return new Timestamp((Date) v);
            throw fail(v, c);
        }
        if (c.isEnum()) {
            if (!(v instanceof String)) throw fail(v, c);
            return enumValue(c, (String) v);
        }
        if (Map.class.isAssignableFrom(c) || Collection.class.isAssignableFrom(c)) {
            if (!c.isInstance(v)) throw fail(v, c);
            return copy(v);
        }
        if (c.isArray()) throw new IllegalArgumentException("Converting to arrays is not supported, please use Lists instead");
        if (c.isInstance(v)) return v;
        if (!(v instanceof Map)) throw fail(v, c);
        return toBean((Map<?, ?>) v, c);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> c, String name) {
        return Enum.valueOf((Class) c, name);
    }

    private static Object toBean(Map<?, ?> data, Class<?> c) {
        Object instance;
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            instance = ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Class " + c.getName() + " does not define a no-argument constructor", e);
        }
        Bean bean = bean(c);
        // Keys with no setter or public field are skipped silently here, whereas Firebase's mapper
        // logs a warning for them unless the class says otherwise.
        for (Map.Entry<?, ?> e : data.entrySet()) {
            String name = (String) e.getKey();
            try {
                Method setter = bean.setters.get(name);
                if (setter != null) {
                    Type t = setter.getGenericParameterTypes()[0];
                    Object value = convert(e.getValue(), t);
                    if (value != null || !(t instanceof Class && ((Class<?>) t).isPrimitive())) setter.invoke(instance, value);
                    continue;
                }
                Field field = bean.fields.get(name);
                if (field != null) {
                    Object value = convert(e.getValue(), field.getGenericType());
                    if (value != null || !field.getType().isPrimitive()) field.set(instance, value);
                }
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException("Could not set property " + name + " on " + c.getName(), ex);
            }
        }
        return instance;
    }

    private static RuntimeException fail(Object v, Class<?> target) {
        return new RuntimeException("Could not deserialize object. Failed to convert value of type "
                + v.getClass().getName() + " to " + target.getSimpleName());
    }

    private static final class Bean {
        final Map<String, Method> getters = new LinkedHashMap<>();
        final Map<String, Method> setters = new HashMap<>();
        final Map<String, Field> fields = new LinkedHashMap<>();
        final Set<String> serverTimestamps = new HashSet<>();
    }

    private static Bean bean(Class<?> c) {
        Bean cached = BEANS.get(c);
        if (cached != null) return cached;
        Bean bean = new Bean();
        for (Method m : c.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) continue;
            String n = m.getName();
            if (m.getParameterCount() == 0 && m.getReturnType() != void.class) {
                if (n.startsWith("get") && n.length() > 3) {
                    bean.getters.put(propertyName(n.substring(3)), m);
                } else if (n.startsWith("is") && n.length() > 2
                        && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                    bean.getters.put(propertyName(n.substring(2)), m);
                }
            } else if (m.getParameterCount() == 1 && n.startsWith("set") && n.length() > 3) {
                // Of overloaded setters, the first one getMethods returns is kept, and that order
                // is unspecified. Firebase's mapper rejects such overloads instead.
                bean.setters.putIfAbsent(propertyName(n.substring(3)), m);
            }
        }
        for (Field f : c.getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) continue;
            bean.fields.put(f.getName(), f);
        }
        Set<String> names = new HashSet<>(bean.getters.keySet());
        names.addAll(bean.fields.keySet());
        for (String name : names) {
            Method getter = bean.getters.get(name);
            if (getter != null && getter.isAnnotationPresent(ServerTimestamp.class)) {
                bean.serverTimestamps.add(name);
                continue;
            }
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                try {
                    if (k.getDeclaredField(name).isAnnotationPresent(ServerTimestamp.class)) bean.serverTimestamps.add(name);
                    break;
                } catch (NoSuchFieldException ignored) {
                    // look in the superclass
                }
            }
        }
        BEANS.put(c, bean);
        return bean;
    }

    /** "PhotoURI" -> "photoURI", "URL" -> "url": the leading capitals are lower-cased. */
    private static String propertyName(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }
}
