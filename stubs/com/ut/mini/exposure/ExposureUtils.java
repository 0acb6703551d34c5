// Replacement for the exposure-tracking helpers: marks a tracker root view as ignored (page left)
// or tracked again.
package com.ut.mini.exposure;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ExposureUtils {

    private static final Set<View> IGNORED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private ExposureUtils() {
    }

    public static void setIgnoreTagForExposureView(View view) {
        if (view != null) {
            IGNORED.add(view);
        }
    }

    public static void clearIgnoreTagForExposureView(View view) {
        if (view != null) {
            IGNORED.remove(view);
        }
    }
}
