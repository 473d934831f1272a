/*
 * Serves the "media" authority in Robolectric tests by answering queries from the files actually
 * present under external storage. video writes a zero-filled file of a chosen size, backdates its
 * modification time and records its duration in the metadata retriever shadow. Each query then
 * builds a fresh in-memory SQLite table from a recursive scan of storage, runs the caller's
 * projection, selection and sort on it, and copies the rows into a MatrixCursor of strings so the
 * database can be closed before returning. Writes change nothing, and call returns a file uri for
 * the path it is given.
 */
package com.dorsalia.Gallary.Activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;

/**
 * Test MediaStore for the "media" authority: every query scans the video files (or, for an images
 * uri, the .jpg files) written under external storage and answers with a real SQLite query over them.
 */
public class FakeMediaStore extends ContentProvider {

    public static void register() {
        // Robolectric routes content uris with this authority, the one MediaStore uris use, to an
        // instance of this class.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /** Writes a video file of the given size and age (minutes ago) with the given duration. */
    public static File video(String path, int bytes, int minutesAgo, long durationMs) throws Exception {
        // A leading slash marks an absolute path, as the capture tests pass from EXTRA_OUTPUT; any
        // other path is taken under external storage, e.g. "DCIM/Camera/cat.mp4".
        File f = path.startsWith("/") ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[bytes]);
        out.close();
        // The long literal makes the product long; 30 minutes ago is now minus 1,800,000 ms, which
        // scan later reports as datetaken.
        f.setLastModified(System.currentTimeMillis() - minutesAgo * 60000L);
        // Keyed by absolute path, the same string scan stores in _data; a file not written through
        // here has no duration to read.
        ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), METADATA_KEY_DURATION, "" + durationMs);
        return f;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // A new in-memory database per query, so files written since the last query are seen.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, datetaken INTEGER)");
        // String.matches must match the whole name, so "a.mp4" is listed and "a.mp4.bak" is not;
        // an images uri lists only .jpg files.
        scan(db, Environment.getExternalStorageDirectory(),
                uri.getPath().contains("/images/") ? ".*\\.jpg" : ".*\\.(mp4|flv|3gp)");
        Cursor c = db.query("video", projection, selection, args, null, null, sort);
        MatrixCursor out = new MatrixCursor(c.getColumnNames());
        while (c.moveToNext()) {
            Object[] row = new Object[c.getColumnCount()];
            // Every cell is read as text, so numeric columns such as datetaken reach the caller as
            // decimal strings.
            for (int i = 0; i < row.length; i++) row[i] = c.getString(i);
            out.addRow(row);
        }
        // The rows were copied out above so the returned cursor does not depend on the closed
        // database.
        db.close();
        return out;
    }

    private void scan(SQLiteDatabase db, File dir, String names) {
        File[] files = dir.listFiles();
        // listFiles gives null when a directory cannot be listed, which ends that branch instead
        // of failing the whole query.
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                scan(db, f, names);
            } else if (f.getName().matches(names)) {
                ContentValues v = new ContentValues();
                v.put("_data", f.getAbsolutePath());
                // Files in one directory share a bucket_id; two folders with the same name under
                // different parents get different ids, while bucket_display_name is only the last
                // path part.
                v.put("bucket_id", f.getParent().toLowerCase().hashCode());
                v.put("bucket_display_name", f.getParentFile().getName());
                v.put("datetaken", f.lastModified());
                db.insert("video", null, v);
            }
        }
    }

    /** MediaStore.scanFile (run for a capture intent's output) asks here; the file uri is kept. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts return null and delete and update report zero rows, so what queries see comes only
     * from files on disk.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
