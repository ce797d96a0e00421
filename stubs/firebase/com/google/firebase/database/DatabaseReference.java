/*
 * Stand-in for a Realtime Database path (see FirebaseDatabase). A listener gets the value at its
 * path on the main thread when it is added and whenever a write reaches that path.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {
    /**
     * Keys sort as plain strings here ("10" before "2"); Firebase puts integer keys first, in
     * numeric order.
     */
    private static final Map<String, Object> root = new TreeMap<>();
    private static final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(path + "/" + key);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        // Keyed by listener, so adding it again elsewhere moves it; Firebase keeps it at both.
        listeners.put(listener, path);
        deliver(listener, path);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        Map<String, Object> node = root;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            node = (Map<String, Object>) node.computeIfAbsent(keys[i], k -> new TreeMap<>());
        }
        node.put(keys[keys.length - 1], value);
        listeners.forEach((listener, at) -> {
            if ((at + "/").startsWith(path + "/") || (path + "/").startsWith(at + "/")) deliver(listener, at);
        });
        return new Task<>(null, null);
    }

    private static void deliver(ValueEventListener listener, String path) {
        Object value = root;
        for (String key : path.split("/")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
