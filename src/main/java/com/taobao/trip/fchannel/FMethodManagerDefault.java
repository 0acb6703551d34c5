/*
 * Keeps one shared name-to-FMethod table; methodMap is static, so the single instance and every
 * caller see the same entries.
 */
package com.taobao.trip.fchannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the registered methods by name.
 */
public class FMethodManagerDefault {

    public static Map<String, FMethod> methodMap = new HashMap<>();

    private static final FMethodManagerDefault instance = new FMethodManagerDefault();

    public static FMethodManagerDefault getInstance() {
        return instance;
    }
}
