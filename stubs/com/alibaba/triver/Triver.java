// Stand-in for the Triver mini-app engine: no mini-app engine runs here, so no app is ever opened.
package com.alibaba.triver;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class Triver {

    /**
     * Returns whether the engine opened the app; always false here.
     */
    public static boolean openApp(Context context, Uri uri, Bundle bundle) {
        return false;
    }
}
