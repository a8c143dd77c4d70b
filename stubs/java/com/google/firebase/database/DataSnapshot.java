// Small working replacement for Firebase Realtime Database's DataSnapshot: a node read as JSON; getValue(Class) fills public fields.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    static Object fromJson(Object json) {
        if (json == null || json == JSONObject.NULL) return null;
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = fromJson(object.opt(k));
                if (v != null) map.put(k, v);
            }
            return map.isEmpty() ? null : map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.opt(i)));
            return list.isEmpty() ? null : list;
        }
        if (json instanceof Integer || json instanceof Long) return ((Number) json).longValue();
        if (json instanceof Number) {
            double d = ((Number) json).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
        }
        return json;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return convert(value, valueType);
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String name = null;
        for (String part : DatabaseReference.normalize(path).split("/")) {
            name = part;
            node = childOf(node, part);
        }
        return new DataSnapshot(name, node);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public long getChildrenCount() {
        if (value instanceof Map) return ((Map<?, ?>) value).size();
        if (value instanceof List) {
            long n = 0;
            for (Object o : (List<?>) value) if (o != null) n++;
            return n;
        }
        return 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(String.valueOf(e.getKey()), e.getValue()));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) children.add(new DataSnapshot(String.valueOf(i), list.get(i)));
            }
        }
        return children;
    }

    private static Object childOf(Object node, String name) {
        if (node instanceof Map) return ((Map<?, ?>) node).get(name);
        if (node instanceof List) {
            try {
                int i = Integer.parseInt(name);
                List<?> list = (List<?>) node;
                return i >= 0 && i < list.size() ? list.get(i) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Object v, Class<T> type) {
        if (v == null) return null;
        if (type == Object.class || type.isInstance(v) && !(v instanceof Number)) return (T) v;
        // Numbers and booleans become their text here, where the real client throws unless the
        // stored value is already a String.
        if (type == String.class) {
            if (v instanceof Map || v instanceof List) throw new DatabaseException("Failed to convert value of type "
                    + v.getClass().getName() + " to String");
            return (T) String.valueOf(v);
        }
        // A numeric string is parsed here and a long outside int range is cut by intValue, where
        // the real client throws in both cases.
        if (type == Long.class || type == long.class) return (T) Long.valueOf(number(v).longValue());
        if (type == Integer.class || type == int.class) return (T) Integer.valueOf(number(v).intValue());
        if (type == Double.class || type == double.class) return (T) Double.valueOf(number(v).doubleValue());
        if (type == Float.class || type == float.class) return (T) Float.valueOf(number(v).floatValue());
        if (type == Boolean.class || type == boolean.class) {
            if (v instanceof Boolean) return (T) v;
            // Any non-Boolean value gives true only when its text is "true"; the real client
            // throws instead of converting.
            return (T) Boolean.valueOf(String.valueOf(v));
        }
        if (type.isInstance(v)) return (T) v;
        if (!(v instanceof Map)) {
            throw new DatabaseException("Can't convert value of type " + v.getClass().getName() + " to " + type.getName());
        }
        try {
            // Only public, non-static, non-final fields are filled and unknown keys are skipped
            // silently, while the real mapper also fills through setters and honours its
            // annotations.
            T bean = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Field field;
                try {
                    field = type.getField(String.valueOf(e.getKey()));
                } catch (NoSuchFieldException ignored) {
                    continue;
                }
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
                field.set(bean, convert(e.getValue(), field.getType()));
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " can't be filled from the data", e);
        }
    }

    private static Number number(Object v) {
        if (v instanceof Number) return (Number) v;
        try {
            return Double.valueOf(String.valueOf(v));
        } catch (NumberFormatException e) {
            throw new DatabaseException("Failed to convert value of type " + v.getClass().getName() + " to a number");
        }
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
