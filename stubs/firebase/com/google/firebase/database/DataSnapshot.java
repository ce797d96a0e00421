/* Stand-in for a Realtime Database snapshot (see FirebaseDatabase): children in key order. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) children.add(new DataSnapshot(child));
        }
        return children;
    }

    /** A node of leaves becomes an object through its setters, as Firebase maps a class. */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof Map)) return type.cast(value);
        try {
            T object = type.getConstructor().newInstance();
            for (Map.Entry<?, ?> field : ((Map<?, ?>) value).entrySet()) {
                String key = (String) field.getKey();
                // Every field needs a setter taking a String here, so numbers or nested nodes
                // fail; Firebase converts them.
                type.getMethod("set" + Character.toUpperCase(key.charAt(0)) + key.substring(1), String.class)
                        .invoke(object, field.getValue());
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
