// Stand-in for the Realtime Database value listener: onCancelled(error) or onDataChange(snapshot).
package com.google.firebase.database;

public interface ValueEventListener {
    void onCancelled(DatabaseError error);

    void onDataChange(DataSnapshot snapshot);
}
