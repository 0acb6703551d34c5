package com.taobao.trip.fchannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the registered methods by name.
 */
public class FMethodManagerDefault {

    public static Map<String, FMethod> methodMap = new ConcurrentHashMap<>();

    private static final FMethodManagerDefault instance = new FMethodManagerDefault();

    public static FMethodManagerDefault getInstance() {
        return instance;
    }
}
