/*
 * Adapts an LSDB store to IAVFSCache, keeping each entry under one flat key made from group and
 * key joined by '-'. Stream writes, stream and size reads, and key listing go to the store; the
 * object methods return false or null and the callback methods do nothing. A cache is built
 * through open, which sets the write-ahead log size and keeps a default ttl for putStream.
 */
package com.taobao.alivfssdk.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.protodb.Config;
import com.taobao.android.protodb.Iterator;
import com.taobao.android.protodb.Key;
import com.taobao.android.protodb.LSDB;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.bridge.CharAppender;

public class LSMCache implements IAVFSCache {

    private final LSDB db;

    /**
     * Lifetime passed to the store by putStream for every entry it writes.
     */
    private final int ttl;

    private LSMCache(LSDB lsdb, int ttl) {
        this.db = lsdb;
        this.ttl = ttl;
    }

    /**
     * For example group "img" and key "a1" give "img-a1"; a null key is appended as the text
     * "null" by string concatenation.
     */
    private String composeKey(String group, String key) {
        return group + '-' + key;
    }

    /**
     * walSize goes into the store's Config before the store at path is opened.
     */
    public static LSMCache open(String path, int walSize, int ttl) {
        Config config = new Config();
        config.walSize = walSize;
        LSDB db = LSDB.open(path, config);
        return new LSMCache(db, ttl);
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public long getSize(String group, String key) {
        long result = db.getDataSize(new Key(composeKey(group, key)));
        return result;
    }

    @Override
    public void close() throws IOException {
        db.close();
    }

    @Override
    public InputStream getStream(@NonNull String group, String key) {
        InputStream stream = null;
        // The whole entry is read into memory and wrapped; a missing key yields null rather than
        // an empty stream.
        byte[] bytes = db.getBinary(new Key(composeKey(group, key)));
        if (bytes != null) {
            stream = new ByteArrayInputStream(bytes);
        }
        return stream;
    }

    @Override
    public List<String> listKeys(@NonNull String group) {
        List<String> results = null;
        // '.' comes right after '-' in character order, so these bounds span the keys that begin
        // with the group followed by '-'.
        Iterator iterator = db.keyIterator(new Key(CharAppender.appendChar(group, '-')), new Key(CharAppender.appendChar(group, '.')));
        // A null iterator leaves the result null rather than an empty list.
        if (iterator != null) {
            results = new ArrayList<>();
            Key key;
            while ((key = (Key) iterator.next()) != null) {
                String keyStr = key.getStringKey();
                // Only the text after the group's '-' separator is kept. For example, "img-a1" gives "a1".
                int index = group.length();
                String finalKey = keyStr.substring(index + 1);
                results.add(finalKey);
            }
        }
        return results;
    }

    @Override
    public boolean putObjectInGroup(@NonNull String group, String key, Object value, int ttl) {
        return false;
    }

    @Override
    public boolean putStream(@NonNull String group, String key, @NonNull InputStream inputStream) {
        // Uses the ttl given to open rather than a per-call value.
        return db.insertStream(new Key(composeKey(group, key)), ttl, inputStream);
    }

    @Override
    public boolean putStreamWithTtl(@NonNull String group, String key, @NonNull InputStream inputStream, int ttl) {
        return false;
    }

    @Nullable
    @Override
    public <T> T getObject(@NonNull String key) {
        return null;
    }

    @Nullable
    @Override
    public <T> T getObjectInGroup(@NonNull String group, String key) {
        return null;
    }

    @Override
    public boolean containsObject(@NonNull String key, Object value) {
        return false;
    }

    @Override
    public boolean removeObjectInGroup(@NonNull String group, String key) {
        return false;
    }

    @Override
    public void setObject(@NonNull String key, Object value, OnObjectSetCallback onObjectSetCallback) {

    }

    @Override
    public void removeObject(@NonNull String key, OnObjectRemoveCallback onObjectRemoveCallback) {

    }

    @Override
    public void removeAll(OnAllObjectRemoveCallback onAllObjectRemoveCallback) {

    }
}
