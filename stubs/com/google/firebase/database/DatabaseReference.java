// Stand-in for a Realtime Database reference: child(name) is a child, orderByKey() orders children
// by key and addListenerForSingleValueEvent(listener) reads the value once from the JSON file,
// answering on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class DatabaseReference {
    private final String[] path;
    private final boolean byKey;

    DatabaseReference(String[] path, boolean byKey) {
        this.path = path;
        this.byKey = byKey;
    }

    /**
     * A slash in child stays inside one key here, where Firebase splits it into deeper path
     * segments.
     */
    public DatabaseReference child(String child) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = child;
        return new DatabaseReference(childPath, byKey);
    }

    public DatabaseReference orderByKey() {
        return new DatabaseReference(path, true);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            Object value = new JSONObject(new String(Files.readAllBytes(Paths.get(FirebaseDatabase.file())), StandardCharsets.UTF_8));
            for (String name : path) {
                value = value instanceof JSONObject ? ((JSONObject) value).opt(name) : null;
            }
            DataSnapshot snapshot = new DataSnapshot(path.length == 0 ? null : path[path.length - 1], value, byKey);
            main.post(() -> listener.onDataChange(snapshot));
        } catch (Exception e) {
            main.post(() -> listener.onCancelled(new DatabaseError()));
        }
    }
}
