/*
 * Describes one bucket by id, name and URL with a flag, or wraps an arbitrary object with a flag.
 * Equality and hash code use only bucketId, so entries built without an id all keep id 0 and
 * compare equal to one another.
 */
package com.dorsalia.Gallary.config;

public class BucketEntry {
    public String bucketName;
    public int bucketId;
    public String bucketUrl = null;
    boolean flag;
    Object obj;

    public BucketEntry(int id, String name, String url, boolean flag) {
        bucketId = id;
        // ensureNotNull stores a null name as an empty string.
        bucketName = ensureNotNull(name);
        bucketUrl = url;
        this.flag = flag;
    }

    public BucketEntry(Object obj, boolean flag) {
        this.obj = obj;
        this.flag = flag;
    }

    public BucketEntry(boolean flag) {
        this.flag = flag;
    }

    public static String ensureNotNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof BucketEntry)) return false;
        BucketEntry entry = (BucketEntry) object;
        return bucketId == entry.bucketId;
    }

    @Override
    public int hashCode() {
        return bucketId;
    }

    public boolean getFlag() {
        return flag;
    }

    public Object getObj() {
        return obj;
    }
}
