// Replacement for the protodb LSM key-value store: each value is a file in the store's directory, named by its
// URL-encoded key; a time to live in seconds, when positive, is checked on read.
package com.taobao.android.protodb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LSDB {
    private final File directory;

    private LSDB(File directory) {
        this.directory = directory;
    }

    public static LSDB open(String path, Config config) {
        File directory = new File(path);
        directory.mkdirs();
        return new LSDB(directory);
    }

    private File fileOf(Key key) {
        try {
            return new File(directory, URLEncoder.encode(key.getStringKey(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private File expireFileOf(Key key) {
        return new File(directory, "." + fileOf(key).getName() + ".ttl");
    }

    private boolean alive(Key key) {
        File expire = expireFileOf(key);
        if (!expire.exists()) {
            return fileOf(key).isFile();
        }
        try {
            long deadline = Long.parseLong(new String(read(expire), "UTF-8").trim());
            if (System.currentTimeMillis() > deadline) {
                fileOf(key).delete();
                expire.delete();
                return false;
            }
        } catch (IOException | NumberFormatException e) {
            return fileOf(key).isFile();
        }
        return fileOf(key).isFile();
    }

    // Each call opens and closes its own files, so the store holds nothing to release between calls.
    public void close() {
    }

    public synchronized long getDataSize(Key key) {
        return alive(key) ? fileOf(key).length() : -1;
    }

    public synchronized byte[] getBinary(Key key) {
        if (!alive(key)) {
            return null;
        }
        try {
            return read(fileOf(key));
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized boolean insertStream(Key key, int ttl, InputStream inputStream) {
        File file = fileOf(key);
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
            File expire = expireFileOf(key);
            if (ttl > 0) {
                OutputStream ttlOut = new FileOutputStream(expire);
                try {
                    ttlOut.write(String.valueOf(System.currentTimeMillis() + ttl * 1000L).getBytes("UTF-8"));
                } finally {
                    ttlOut.close();
                }
            } else {
                expire.delete();
            }
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }

    /**
     * Keys from start (inclusive) to end (exclusive), in key order.
     */
    public synchronized Iterator keyIterator(Key start, Key end) {
        final List<Key> keys = new ArrayList<>();
        String[] names = directory.list();
        if (names != null) {
            for (String name : names) {
                if (name.startsWith(".")) {
                    continue;
                }
                try {
                    Key key = new Key(URLDecoder.decode(name, "UTF-8"));
                    if (key.compareTo(start) >= 0 && key.compareTo(end) < 0 && alive(key)) {
                        keys.add(key);
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // a file that is not a key of this store
                }
            }
        }
        Collections.sort(keys);
        return new Iterator() {
            private int index = 0;

            @Override
            public Object next() {
                return index < keys.size() ? keys.get(index++) : null;
            }
        };
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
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
