// Stand-in for the Firebase Realtime Database client: a read-only tree kept in a local JSON file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final String path;
    private final List<ValueEventListener> listeners = new ArrayList<>();

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the node from the file named by FirebaseDatabase.FILE_PROPERTY and hands its snapshot
     * to the listener on the main thread, after this call returns. A missing file or node gives an
     * empty snapshot; a file that cannot be read or parsed goes to onCancelled.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                Object node;
                try {
                    node = readNode();
                } catch (IOException | JSONException e) {
                    listener.onCancelled(new DatabaseError(e.toString()));
                    return;
                }
                listener.onDataChange(new DataSnapshot(node));
            }
        });
        return listener;
    }

    /** A removed listener gets nothing more, not even a read still waiting to be handed over. */
    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private Object readNode() throws IOException, JSONException {
        String fileName = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
        if (fileName == null || !new File(fileName).isFile()) {
            return null;
        }
        Object node = new JSONTokener(readText(fileName)).nextValue();
        for (String key : path.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            if (node instanceof JSONObject) {
                node = ((JSONObject) node).opt(key);
            } else if (node instanceof JSONArray && key.matches("\\d+")) {
                node = ((JSONArray) node).opt(Integer.parseInt(key));
            } else {
                return null;
            }
        }
        return node;
    }

    private static String readText(String fileName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(fileName)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        return out.toString("UTF-8");
    }
}
