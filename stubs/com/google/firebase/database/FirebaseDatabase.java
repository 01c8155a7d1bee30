// Part of the in-memory Firebase replacement: entry point to the in-process database.
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        // No path validation here, unlike Firebase, which throws DatabaseException for invalid
        // characters.
        return new DatabaseReference(Repo.split(path));
    }

    /** Test hook: empties the database, drops all listeners and onDisconnect writes, and goes online. */
    public static void reset() {
        Repo.reset();
    }
}
