// Part of the in-memory Firebase replacement: an error reported to listeners and transactions.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    static DatabaseError fromException(Throwable t) {
        return new DatabaseError("User code called from the Firebase Database runloop threw an exception:\n" + t);
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
