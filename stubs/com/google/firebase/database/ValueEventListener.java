// Stand-in for the Firebase Realtime Database client: a read-only tree kept in a local JSON file.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
