// Stand-in for a Phenix drawable whose bitmap the memory cache may recycle; this stand-in's cache never recycles, so holding it needs no bookkeeping.
package com.taobao.phenix.cache.memory;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class ReleasableBitmapDrawable extends BitmapDrawable {

    public ReleasableBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
    }

    /**
     * Keeps the bitmap from being recycled while the caller holds the drawable.
     */
    public void j() {
    }

    public void a() {
        j();
    }
}
