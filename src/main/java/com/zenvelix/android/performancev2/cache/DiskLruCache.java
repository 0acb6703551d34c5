package com.zenvelix.android.performancev2.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A cache of values stored as files in one directory, one file per key and value index, holding at
 * most maxSize bytes. The least recently used entries are deleted first. A change of app version
 * empties the cache. Keys must match [a-z0-9_-]{1,120}.
 */
public final class DiskLruCache {

    private static final String VERSION_FILE = "disk_lru_cache.version";
    private static final Pattern LEGAL_KEY_PATTERN = Pattern.compile("[a-z0-9_-]{1,120}");

    private final File directory;
    private final int valueCount;
    private long maxSize;
    private long size;
    /**
     * Key to the total size of its files, in access order.
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(0, 0.75f, true);

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("can not create " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        File versionFile = new File(directory, VERSION_FILE);
        String version = appVersion + "," + valueCount;
        if (!version.equals(readText(versionFile))) {
            cache.deleteContents();
            FileWriter writer = new FileWriter(versionFile);
            try {
                writer.write(version);
            } finally {
                writer.close();
            }
        } else {
            cache.readEntries();
        }
        return cache;
    }

    private static String readText(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[(int) file.length()];
                int read = in.read(buffer);
                return read < 0 ? "" : new String(buffer, 0, read, "UTF-8").trim();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Rebuilds the entry list from the files present, oldest first.
     */
    private void readEntries() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        List<File> cleanFiles = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".tmp")) {
                file.delete();
            } else if (name.endsWith(".0")) {
                cleanFiles.add(file);
            }
        }
        Collections.sort(cleanFiles, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : cleanFiles) {
            String key = file.getName().substring(0, file.getName().length() - 2);
            long entrySize = 0;
            boolean complete = true;
            for (int i = 0; i < valueCount; i++) {
                File value = getCleanFile(key, i);
                if (!value.isFile()) {
                    complete = false;
                    break;
                }
                entrySize += value.length();
            }
            if (complete) {
                entries.put(key, entrySize);
                size += entrySize;
            } else {
                for (int i = 0; i < valueCount; i++) {
                    getCleanFile(key, i).delete();
                }
            }
        }
    }

    private File getCleanFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private File getDirtyFile(String key, int index) {
        return new File(directory, key + "." + index + ".tmp");
    }

    private static void validateKey(String key) {
        if (key == null || !LEGAL_KEY_PATTERN.matcher(key).matches()) {
            throw new IllegalArgumentException("keys must match regex [a-z0-9_-]{1,120}: \"" + key + "\"");
        }
    }

    /**
     * Returns null when there is no entry for the key.
     */
    public synchronized Snapshot get(String key) throws IOException {
        validateKey(key);
        if (entries.get(key) == null) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(getCleanFile(key, i));
            }
        } catch (FileNotFoundException e) {
            for (InputStream in : ins) {
                if (in != null) {
                    in.close();
                }
            }
            remove(key);
            return null;
        }
        getCleanFile(key, 0).setLastModified(System.currentTimeMillis());
        return new Snapshot(ins);
    }

    public synchronized Editor edit(String key) throws IOException {
        validateKey(key);
        return new Editor(key);
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        String key = editor.key;
        if (success) {
            for (int i = 0; i < valueCount; i++) {
                if (!getDirtyFile(key, i).exists() && !getCleanFile(key, i).exists()) {
                    success = false;
                    break;
                }
            }
        }
        if (!success) {
            for (int i = 0; i < valueCount; i++) {
                getDirtyFile(key, i).delete();
            }
            return;
        }
        long entrySize = 0;
        for (int i = 0; i < valueCount; i++) {
            File dirty = getDirtyFile(key, i);
            File clean = getCleanFile(key, i);
            if (dirty.exists()) {
                clean.delete();
                if (!dirty.renameTo(clean)) {
                    throw new IOException("can not rename " + dirty);
                }
            }
            entrySize += clean.length();
        }
        Long old = entries.put(key, entrySize);
        size += entrySize - (old == null ? 0 : old);
        trimToSize();
    }

    public synchronized boolean remove(String key) throws IOException {
        validateKey(key);
        Long old = entries.remove(key);
        if (old == null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            getCleanFile(key, i).delete();
        }
        size -= old;
        return true;
    }

    public synchronized long size() {
        return size;
    }

    public synchronized long getMaxSize() {
        return maxSize;
    }

    public synchronized void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        trimToSize();
    }

    public synchronized List<String> getAllKeys() {
        return new ArrayList<>(entries.keySet());
    }

    /**
     * Deletes every entry; the cache stays usable.
     */
    public synchronized void delete() {
        deleteContents();
    }

    private void deleteContents() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!VERSION_FILE.equals(file.getName()) && file.isFile()) {
                    file.delete();
                }
            }
        }
        entries.clear();
        size = 0;
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> iterator = entries.entrySet().iterator();
        while (size > maxSize && iterator.hasNext()) {
            Map.Entry<String, Long> eldest = iterator.next();
            for (int i = 0; i < valueCount; i++) {
                getCleanFile(eldest.getKey(), i).delete();
            }
            size -= eldest.getValue();
            iterator.remove();
        }
    }

    /**
     * The values of one entry, read through their streams.
     */
    public final class Snapshot {
        private final InputStream[] ins;

        private Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        public InputStream getInputStream(int index) {
            return ins[index];
        }

        public void close() {
            for (InputStream in : ins) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Writes the values of one entry; they replace the old ones on commit.
     */
    public final class Editor {
        private final String key;
        private boolean done;

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(getDirtyFile(key, index));
        }

        public void commit() throws IOException {
            completeEdit(this, true);
            done = true;
        }

        public void abort() throws IOException {
            completeEdit(this, false);
            done = true;
        }

        public void abortUnlessCommitted() {
            if (!done) {
                try {
                    abort();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
