/*
 * Keeps one process-wide map of pages by string key, kept in insertion order and synchronized for
 * single calls.
 */
package com.taobao.trip.flutter.base;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class TripFlutterPageMap {

    private static Map<String, TripFlutterPage> pages = Collections.synchronizedMap(
            new LinkedHashMap<>());

    public static Map<String, TripFlutterPage> getPages() {
        return pages;
    }

}
