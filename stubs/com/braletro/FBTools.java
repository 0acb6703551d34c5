// Replacement for the view toolkit's helper: getDp is the screen density (pixels per dp).
package com.braletro;

import android.content.Context;

public class FBTools {

    public static float getDp(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
