/*
 * Process-wide registry of remote items, kept in two concurrent maps keyed by name, one for files
 * and one for native libraries. The holder class creates the single instance on first use. Adding
 * an item under an existing name replaces the earlier entry.
 */
package com.zenvelix.android.so.fremoter;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class RemoteObjectConfig {
    private final ConcurrentHashMap<String, SoObject> soConfigs = new ConcurrentHashMap<String, SoObject>();
    private final ConcurrentHashMap<String, RemoteObject> fileConfigs = new ConcurrentHashMap<String, RemoteObject>();

    private RemoteObjectConfig() {
    }

    static ConcurrentHashMap<String, RemoteObject> FileConfigs() {
        return _Holder.INSTANCE.fileConfigs;
    }

    static ConcurrentHashMap<String, SoObject> SoConfigs() {
        return _Holder.INSTANCE.soConfigs;
    }

    public static void addFile(RemoteObject o) {
        o.group = RemoteGroup.File;
        _Holder.INSTANCE.fileConfigs.put(o.name, o);
    }

    public static void addSo(SoObject o) {
        o.group = RemoteGroup.So;
        // Names get the lib prefix: "foo" is stored as "libfoo", and "libfoo" stays as it is.
        if (!TextUtils.isEmpty(o.name) && !o.name.startsWith("lib")) {
            o.name = "lib" + o.name;
        }
        _Holder.INSTANCE.soConfigs.put(o.name, o);
    }

    private static final class _Holder {
        private static final RemoteObjectConfig INSTANCE = new RemoteObjectConfig();
    }
}
