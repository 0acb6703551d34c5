// Replacement for the image view's per-request load options: the bitmap processors to apply, option flags, extra loader
// parameters and the tracing context.
package com.taobao.uikit.extend.feature.features;

import com.taobao.phenix.bitmap.BitmapProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PhenixOptions {
    private final List<BitmapProcessor> bitmapProcessors = new ArrayList<>();
    private int flags;
    private Map<String, String> loaderExtras;
    private Map<String, String> openTraceContext;

    /**
     * Adds processors run on the decoded bitmap, in order.
     */
    public PhenixOptions a(BitmapProcessor... processors) {
        if (processors != null) {
            bitmapProcessors.addAll(Arrays.asList(processors));
        }
        return this;
    }

    public BitmapProcessor[] getBitmapProcessors() {
        return bitmapProcessors.toArray(new BitmapProcessor[0]);
    }

    /**
     * Whether the option flag is set.
     */
    public boolean b(int flag) {
        return (flags & flag) != 0;
    }

    public Map<String, String> getLoaderExtras() {
        return loaderExtras;
    }

    public Map<String, String> getOpenTraceContext() {
        return openTraceContext;
    }

    /**
     * Whether two option sets ask for the same load; two nulls do.
     */
    public static boolean c(PhenixOptions first, PhenixOptions second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return first.flags == second.flags
                && first.bitmapProcessors.equals(second.bitmapProcessors)
                && equal(first.loaderExtras, second.loaderExtras)
                && equal(first.openTraceContext, second.openTraceContext);
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
