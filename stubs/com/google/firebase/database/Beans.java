// Part of the in-memory Firebase replacement: bean <-> map conversion for setValue / getValue(Class).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Beans {

    private Beans() {
    }

    /** "getTimeR" -> "timeR", "isSeenAdmin" -> "seenAdmin", "getURL" -> "url". */
    static String propertyName(String methodName, String prefix) {
        char[] c = methodName.substring(prefix.length()).toCharArray();
        for (int i = 0; i < c.length && Character.isUpperCase(c[i]); i++) c[i] = Character.toLowerCase(c[i]);
        return new String(c);
    }

    /** Public getters (get*, is*) and public fields of a bean, by property name. */
    static Map<String, Object> toMap(Object bean) {
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            for (Method m : bean.getClass().getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                        || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class
                        || m.isAnnotationPresent(Exclude.class)) continue;
                String n = m.getName();
                String prefix = n.startsWith("get") && n.length() > 3 ? "get" : n.startsWith("is") && n.length() > 2 ? "is" : null;
                if (prefix == null) continue;
                out.put(propertyName(n, prefix), m.invoke(bean));
            }
            for (Field f : bean.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())
                        || f.isAnnotationPresent(Exclude.class)) continue;
                if (!out.containsKey(f.getName())) out.put(f.getName(), f.get(bean));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not serialize object of type " + bean.getClass().getName(), e);
        }
        return out;
    }

    static Object convert(Object v, Type type) {
        Class<?> c = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : new Type[0];
        if (v == null) {
            if (c == boolean.class) return false;
            if (c == char.class) return '\0';
            if (c.isPrimitive()) return convert(0L, c);
            return null;
        }
        if (c == Object.class) return Repo.plain(v);
        if (c == String.class) return require(v, String.class, c);
        if (c == Boolean.class || c == boolean.class) return require(v, Boolean.class, c);
        if (c == Long.class || c == long.class) return require(v, Number.class, c).longValue();
        // Values outside the int range wrap silently here; the real mapper throws for them.
        if (c == Integer.class || c == int.class) return require(v, Number.class, c).intValue();
        if (c == Double.class || c == double.class) return require(v, Number.class, c).doubleValue();
        if (c == Float.class || c == float.class) return require(v, Number.class, c).floatValue();
        if (c == Short.class || c == short.class) return require(v, Number.class, c).shortValue();
        if (c == Byte.class || c == byte.class) return require(v, Number.class, c).byteValue();
        if (c.isEnum()) return enumValue(c, require(v, String.class, c));
        if (Map.class.isAssignableFrom(c)) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<String, Object> e : Repo.castMap(require(v, Map.class, c)).entrySet()) {
                out.put(e.getKey(), convert(e.getValue(), args.length == 2 ? args[1] : Object.class));
            }
            return out;
        }
        if (List.class.isAssignableFrom(c) || c == java.util.Collection.class) {
            Object p = Repo.plain(require(v, Map.class, c));
            List<Object> out = new ArrayList<>();
            for (Object o : p instanceof List ? (List<?>) p : ((Map<?, ?>) p).values()) {
                out.add(convert(o, args.length == 1 ? args[0] : Object.class));
            }
            return out;
        }
        return toBean(Repo.castMap(require(v, Map.class, c)), c);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> c, String name) {
        return Enum.valueOf((Class) c, name);
    }

    private static <T> T require(Object v, Class<T> want, Class<?> target) {
        // This and the other conversion failures here throw IllegalArgumentException, where the
        // real mapper throws DatabaseException.
        if (!want.isInstance(v)) {
            throw new IllegalArgumentException("Failed to convert value of type " + v.getClass().getName()
                    + " to " + target.getSimpleName());
        }
        return want.cast(v);
    }

    private static Object toBean(Map<String, Object> map, Class<?> c) {
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            Object bean = k.newInstance();
            for (Map.Entry<String, Object> e : map.entrySet()) set(bean, c, e.getKey(), e.getValue());
            return bean;
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class " + c.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not deserialize object of type " + c.getName(), e);
        }
    }

    private static void set(Object bean, Class<?> c, String key, Object value) throws ReflectiveOperationException {
        for (Method m : c.getMethods()) {
            if (m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers()) && m.getName().startsWith("set")
                    && m.getName().length() > 3 && propertyName(m.getName(), "set").equals(key)) {
                m.invoke(bean, convert(value, m.getGenericParameterTypes()[0]));
                return;
            }
        }
        // A key with no setter or field is dropped silently; the real mapper logs a warning for
        // it.
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (f.getName().equals(key) && !Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(bean, convert(value, f.getGenericType()));
                    return;
                }
            }
        }
    }
}
