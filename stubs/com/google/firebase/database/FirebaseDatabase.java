// Stand-in for the Firebase Realtime Database client: a read-only tree kept in a local JSON file.
// The file is named by the system property "firebase.database.file" (FirebaseDatabase.FILE_PROPERTY);
// without it, or without the file, the tree is empty.
package com.google.firebase.database;

public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The node at a slash-separated path such as "a/b". */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
