// Replacement for the APM's launch page lists: pages that do not end a launch (a) and pages that
// do (c, d), by activity class name.
package com.taobao.monitor.impl.processor.launcher;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class PageList {

    private static final Set<String> BLACK = Collections.synchronizedSet(new LinkedHashSet<>());
    private static final Set<String> WHITE = Collections.synchronizedSet(new LinkedHashSet<>());

    private PageList() {
    }

    /** Adds a page that does not end a launch (splash, scheme and launcher pages). */
    public static void a(String page) {
        if (page != null) {
            BLACK.add(page);
        }
    }

    /** Adds a page that ends a launch (home pages). */
    public static void c(String page) {
        if (page != null) {
            WHITE.add(page);
        }
    }

    /** Adds a page that ends a launch, as c(String). */
    public static void d(String page) {
        c(page);
    }

    /** True while neither list has a page. */
    public static boolean k() {
        return BLACK.isEmpty() && WHITE.isEmpty();
    }
}
