/*
 * Turns a string map into a list of anonymous Header objects, one per entry, each reading its name
 * and value from that entry.
 */
package com.taobao.trip.common.util;

import anetwork.channel.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helpers for building network requests.
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * One request header per entry.
     */
    public static List<Header> createHttpHeaders(Map<String, String> headers) {
        List<Header> list = new ArrayList<Header>();
        // A null map gives an empty list instead of an exception.
        if (headers != null) {
            for (final Map.Entry<String, String> entry : headers.entrySet()) {
                // Each header keeps the captured entry and reads from it whenever getName or
                // getValue is called.
                list.add(new Header() {
                    @Override
                    public String getName() {
                        return entry.getKey();
                    }

                    @Override
                    public String getValue() {
                        return entry.getValue();
                    }
                });
            }
        }
        return list;
    }
}
