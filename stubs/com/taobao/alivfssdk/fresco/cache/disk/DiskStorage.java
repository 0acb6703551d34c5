// Replacement for the file cache's disk storage: entries are files in one directory, named from key and sub-key.
package com.taobao.alivfssdk.fresco.cache.disk;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class DiskStorage {
    private final File directory;

    protected DiskStorage(File directory) {
        this.directory = directory;
    }

    public File getDirectory() {
        return directory;
    }

    /**
     * The file of an entry; a null sub-key names the key's own entry.
     */
    public File getFile(String key, String subKey) {
        return new File(directory, encode(key) + (subKey == null ? "" : "." + encode(subKey)));
    }

    /**
     * The files of the key itself and of all its sub-keys.
     */
    public File[] listFiles(final String key) {
        final String prefix = encode(key);
        File[] files = directory.listFiles((dir, name) -> name.equals(prefix) || name.startsWith(prefix + "."));
        return files == null ? new File[0] : files;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value.hashCode());
        }
    }
}
