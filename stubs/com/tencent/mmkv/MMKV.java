// Replacement for MMKV (its native library cannot load on a desktop JVM): a key-value store kept in one file per id under the given root directory, rewritten on each change.
package com.tencent.mmkv;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MMKV {

    private static final byte TYPE_BYTES = 1;
    private static final byte TYPE_LONG = 2;
    private static final byte TYPE_BOOL = 3;
    private static final byte TYPE_STRING = 4;

    private static final Map<String, MMKV> instances = new HashMap<>();
    private static String rootDir;
    private static MMKVHandler handler;

    private final String mmapId;
    private final File file;
    private final Map<String, Object> values = new LinkedHashMap<>();

    private MMKV(String mmapId, File file) {
        this.mmapId = mmapId;
        this.file = file;
        load();
    }

    /**
     * Sets the default root directory; loader is not used (no native library is loaded).
     */
    public static String initialize(Context context, String rootDir, Object loader, MMKVLogLevel logLevel, MMKVHandler handler) {
        // The logLevel argument is ignored, so every message reaches the handler, while MMKV drops
        // messages below the level it was given.
        MMKV.rootDir = rootDir != null ? rootDir : new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        MMKV.handler = handler;
        new File(MMKV.rootDir).mkdirs();
        return MMKV.rootDir;
    }

    public static MMKV mmkvWithID(String mmapId, String rootPath) {
        if (rootPath == null) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            rootPath = rootDir;
        }
        File file = new File(rootPath, mmapId);
        String path = file.getAbsolutePath();
        synchronized (instances) {
            MMKV kv = instances.get(path);
            if (kv == null) {
                kv = new MMKV(mmapId, file);
                instances.put(path, kv);
            }
            return kv;
        }
    }

    /** total size of the store's file in bytes */
    public synchronized long a() {
        return file.length();
    }

    public synchronized String[] allKeys() {
        return values.keySet().toArray(new String[0]);
    }

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public boolean encode(String key, byte[] value) {
        return put(key, value == null ? null : value.clone());
    }

    public boolean encode(String key, long value) {
        return put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public synchronized byte[] decodeBytes(String key, byte[] defaultValue) {
        Object value = values.get(key);
        return value instanceof byte[] ? ((byte[]) value).clone() : defaultValue;
    }

    public synchronized long decodeLong(String key, long defaultValue) {
        Object value = values.get(key);
        // A key stored under another type gives the default here, while MMKV keeps no type with a
        // value and decodes its stored bytes as asked.
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public synchronized String decodeString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) {
            save();
        }
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    /** the file always holds only live values, so this just writes it again */
    public synchronized void trim() {
        save();
    }

    /** a null value removes the key */
    private synchronized boolean put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return save();
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = in.readUTF();
                byte type = in.readByte();
                switch (type) {
                    case TYPE_BYTES:
                        byte[] bytes = new byte[in.readInt()];
                        in.readFully(bytes);
                        values.put(key, bytes);
                        break;
                    case TYPE_LONG:
                        values.put(key, in.readLong());
                        break;
                    case TYPE_BOOL:
                        values.put(key, in.readBoolean());
                        break;
                    case TYPE_STRING:
                        byte[] text = new byte[in.readInt()];
                        in.readFully(text);
                        values.put(key, new String(text, "UTF-8"));
                        break;
                    default:
                        throw new IOException("unknown value type " + type);
                }
            }
        } catch (IOException e) {
            // a damaged file is dropped, like MMKV's OnErrorDiscard
            values.clear();
            // The handler is never asked for a recovery choice, while MMKV asks it on a CRC or
            // length error and discards only when told to.
            log(MMKVLogLevel.LevelError, "load", "discard damaged store " + mmapId + ": " + e);
        }
    }

    private boolean save() {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(values.size());
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                out.writeUTF(entry.getKey());
                Object value = entry.getValue();
                if (value instanceof byte[]) {
                    out.writeByte(TYPE_BYTES);
                    out.writeInt(((byte[]) value).length);
                    out.write((byte[]) value);
                } else if (value instanceof Long) {
                    out.writeByte(TYPE_LONG);
                    out.writeLong((Long) value);
                } else if (value instanceof Boolean) {
                    out.writeByte(TYPE_BOOL);
                    out.writeBoolean((Boolean) value);
                } else {
                    byte[] text = ((String) value).getBytes("UTF-8");
                    out.writeByte(TYPE_STRING);
                    out.writeInt(text.length);
                    out.write(text);
                }
            }
            out.flush();
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            File tmp = new File(file.getPath() + ".tmp");
            try (FileOutputStream fos = new FileOutputStream(tmp)) {
                fos.write(buffer.toByteArray());
                fos.getFD().sync();
            }
            if (!tmp.renameTo(file)) {
                file.delete();
                if (!tmp.renameTo(file)) {
                    throw new IOException("cannot replace " + file);
                }
            }
            return true;
        } catch (IOException e) {
            log(MMKVLogLevel.LevelError, "save", "cannot write store " + mmapId + ": " + e);
            return false;
        }
    }

    private static void log(MMKVLogLevel level, String function, String message) {
        MMKVHandler h = handler;
        if (h != null) {
            h.mmkvLog(level, "MMKV.java", 0, function, message);
        }
    }
}
