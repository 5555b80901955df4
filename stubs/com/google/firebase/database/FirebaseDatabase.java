// Stand-in for the Firebase Realtime Database: a small working database that answers each read
// from a JSON document in a file. The system property "birthday.database" names the file; by
// default it is the sample stubs/database.json.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0], false);
    }

    static String file() {
        return System.getProperty("birthday.database", "stubs/database.json");
    }
}
