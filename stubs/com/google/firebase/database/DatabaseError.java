// Stand-in for the Realtime Database error.
package com.google.firebase.database;

public class DatabaseError {
}
