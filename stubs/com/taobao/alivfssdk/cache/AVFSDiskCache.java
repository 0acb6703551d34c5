// Replacement for the file cache's disk cache: each entry is a file of its storage (objects written with Java
// serialization, streams copied as they are); an expire time in seconds, when given, is kept beside the entry.
package com.taobao.alivfssdk.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.alivfssdk.fresco.cache.disk.DiskStorage;
import com.taobao.alivfssdk.fresco.cache.disk.DiskStorageCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AVFSDiskCache extends AVFSBaseCache {
    private static final String EXPIRE_SUFFIX = ".expire";

    private final AVFSCache cache;
    private final String type;
    private final DiskStorage storage;
    private final DiskStorageCache.Params params;
    private volatile boolean open = true;

    public AVFSDiskCache(AVFSCache cache, String type, DiskStorage storage, DiskStorageCache.Params params, int memMaxSize) {
        this.cache = cache;
        this.type = type;
        this.storage = storage;
        this.params = params;
    }

    private synchronized File entry(String key, String subKey) {
        File directory = storage.getDirectory();
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return storage.getFile(key, subKey);
    }

    private boolean expired(File file) {
        File expire = new File(file.getPath() + EXPIRE_SUFFIX);
        if (!expire.exists()) {
            return false;
        }
        try {
            byte[] bytes = readAll(new FileInputStream(expire));
            long deadline = Long.parseLong(new String(bytes, "UTF-8").trim());
            if (System.currentTimeMillis() > deadline) {
                file.delete();
                expire.delete();
                return true;
            }
        } catch (IOException | NumberFormatException e) {
            return false;
        }
        return false;
    }

    private void writeExpire(File file, int expire) throws IOException {
        File expireFile = new File(file.getPath() + EXPIRE_SUFFIX);
        if (expire <= 0) {
            expireFile.delete();
            return;
        }
        OutputStream out = new FileOutputStream(expireFile);
        try {
            out.write(String.valueOf(System.currentTimeMillis() + expire * 1000L).getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(@NonNull String key, String subKey) {
        File file = entry(key, subKey);
        if (!file.isFile() || expired(file)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return (T) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    @Nullable
    @Override
    public <T> T get(@NonNull String key, String subKey, Class<T> clazz) {
        Object value = get(key, subKey);
        return clazz != null && clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    @Override
    public boolean put(@NonNull String key, String subKey, Object object, int expire) {
        if (!(object instanceof Serializable)) {
            return false;
        }
        File file = entry(key, subKey);
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(object);
            } finally {
                out.close();
            }
            writeExpire(file, expire);
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }

    @Override
    public boolean put(@NonNull String key, String subKey, @NonNull InputStream inputStream, int expire) {
        File file = entry(key, subKey);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            writeExpire(file, expire);
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }

    @Override
    public boolean contains(@NonNull String key, String subKey) {
        File file = entry(key, subKey);
        return file.isFile() && !expired(file);
    }

    @Override
    public boolean removeObject(@NonNull String key, String subKey) {
        File file = entry(key, subKey);
        new File(file.getPath() + EXPIRE_SUFFIX).delete();
        return file.delete();
    }

    @Override
    public boolean removeAll() {
        File[] files = storage.getDirectory().listFiles();
        boolean success = true;
        if (files != null) {
            for (File file : files) {
                success &= file.delete();
            }
        }
        return success;
    }

    @Override
    public void removeAll(OnAllObjectRemoveCallback onAllObjectRemoveCallback) {
        boolean success = removeAll();
        if (onAllObjectRemoveCallback != null) {
            onAllObjectRemoveCallback.onAllObjectRemoveCallback(success);
        }
    }

    @Override
    public void removeObject(@NonNull String key, OnObjectRemoveCallback onObjectRemoveCallback) {
        boolean success = removeObject(key, (String) null);
        if (onObjectRemoveCallback != null) {
            onObjectRemoveCallback.onObjectRemoveCallback(key, success);
        }
    }

    @Override
    public void setObject(@NonNull String key, Object value, OnObjectSetCallback onObjectSetCallback) {
        boolean success = put(key, (String) null, value, 0);
        if (onObjectSetCallback != null) {
            onObjectSetCallback.onObjectSetCallback(key, success);
        }
    }

    @Override
    public boolean containsObject(@NonNull String key, Object value) {
        return contains(key, (String) null);
    }

    @Nullable
    @Override
    public <T> T getObject(@NonNull String key) {
        return get(key, (String) null);
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public long getSize(String group, String key) {
        File file = entry(group, key);
        return file.isFile() ? file.length() : -1;
    }

    @Override
    public InputStream getStream(@NonNull String group, String key) {
        File file = entry(group, key);
        if (!file.isFile() || expired(file)) {
            return null;
        }
        try {
            return new ByteArrayInputStream(readAll(new FileInputStream(file)));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public List<String> listKeys(@NonNull String group) {
        List<String> keys = new ArrayList<>();
        String prefix = storage.getFile(group, null).getName() + ".";
        for (File file : storage.listFiles(group)) {
            String name = file.getName();
            if (name.startsWith(prefix) && !name.endsWith(EXPIRE_SUFFIX)) {
                try {
                    keys.add(java.net.URLDecoder.decode(name.substring(prefix.length()), "UTF-8"));
                } catch (IOException e) {
                    keys.add(name.substring(prefix.length()));
                }
            }
        }
        return keys;
    }

    @Override
    public boolean putObjectInGroup(@NonNull String group, String key, Object value, int ttl) {
        return put(group, key, value, ttl);
    }

    @Override
    public boolean putStream(@NonNull String group, String key, @NonNull InputStream inputStream) {
        return put(group, key, inputStream, 0);
    }

    @Override
    public boolean putStreamWithTtl(@NonNull String group, String key, @NonNull InputStream inputStream, int ttl) {
        return put(group, key, inputStream, ttl);
    }

    @Override
    public boolean removeObjectInGroup(@NonNull String group, String key) {
        return removeObject(group, key);
    }

    @Nullable
    @Override
    public <T> T getObjectInGroup(@NonNull String group, String key) {
        return get(group, key);
    }

    @Override
    public void close() throws IOException {
        open = false;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
