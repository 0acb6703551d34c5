// Replacement for the image loader's network hook-up: images are fetched over plain HTTP, so there is nothing to set up.
package com.taobao.phenix.compat;

import android.content.Context;

public class TBNetwork4Phenix {

    public static void c(Context context) {
    }

    public static void d() {
    }
}
