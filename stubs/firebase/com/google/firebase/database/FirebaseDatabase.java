/*
 * Stand-in for the Firebase Realtime Database: one tree in this process's memory, written
 * through DatabaseReference.setValue as the Firebase console would, read through listeners.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
