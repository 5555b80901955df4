// Stand-in for a Realtime Database snapshot over a part of the JSON document.
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Object value;
    private final boolean byKey;

    DataSnapshot(String key, Object value, boolean byKey) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
        this.byKey = byKey;
    }

    public String getKey() {
        return key;
    }

    /**
     * A JSON object comes back as a JSONObject here, where Firebase gives a Map, and whole numbers
     * come back as Integer instead of Long.
     */
    public Object getValue() {
        return value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            List<String> names = new ArrayList<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                names.add(it.next());
            }
            if (byKey) {
                Collections.sort(names);
            }
            for (String name : names) {
                children.add(new DataSnapshot(name, object.opt(name), byKey));
            }
        }
        return children;
    }
}
