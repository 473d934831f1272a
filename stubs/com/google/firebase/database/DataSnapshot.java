// Stand-in for the Firebase Realtime Database client: a read-only tree kept in a local JSON file.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A node of the tree: a JSONObject, a JSONArray, a String, Number or Boolean, or null when empty. */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    /** The child nodes in the file's order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                children.add(new DataSnapshot(object.opt(keys.next())));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                children.add(new DataSnapshot(array.opt(i)));
            }
        }
        return children;
    }

    /**
     * The node as valueType: a JSON object becomes a new instance (no-argument constructor) whose
     * fields are set from the members of the same name; other members are ignored.
     */
    public <T> T getValue(Class<T> valueType) {
        try {
            @SuppressWarnings("unchecked")
            T result = (T) convert(value, valueType);
            return result;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot map node onto " + valueType.getName(), e);
        }
    }

    private static Object convert(Object json, Class<?> type) throws ReflectiveOperationException {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject && !type.isInstance(json)) {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object target = constructor.newInstance();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Field field = findField(type, key);
                if (field == null) {
                    continue;
                }
                Object fieldValue = convert(object.opt(key), field.getType());
                if (fieldValue != null || !field.getType().isPrimitive()) {
                    field.set(target, fieldValue);
                }
            }
            return target;
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) json).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) json).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) json).doubleValue();
        }
        if (type == boolean.class) {
            return (Boolean) json;
        }
        return type.cast(json);
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }
}
