// Replacement for the cross-process call library's object registry: objects made for other processes, by id.
package com.taobao.aipc.utils;

import java.util.concurrent.ConcurrentHashMap;

public class ObjectCenter {
    private static final ObjectCenter INSTANCE = new ObjectCenter();
    private final ConcurrentHashMap<String, Object> objects = new ConcurrentHashMap<>();

    public static ObjectCenter getInstance() {
        return INSTANCE;
    }

    public void putObject(String timeStamp, Object object) {
        objects.put(timeStamp, object);
    }

    public Object getObject(String timeStamp) {
        return timeStamp == null ? null : objects.get(timeStamp);
    }

    public void deleteObject(String timeStamp) {
        objects.remove(timeStamp);
    }
}
