// Stand-in for the Firebase Realtime Database client: a read-only tree kept in a local JSON file.
package com.google.firebase.database;

/** Why a node could not be read (the file was unreadable or not JSON). */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
