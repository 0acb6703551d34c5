// Stand-in for a cached Phenix drawable that knows its URL, target size and business type.
package com.taobao.phenix.cache.memory;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class PassableBitmapDrawable extends BitmapDrawable {
    private final String url;
    private final int targetSize;
    private final int businessType;

    public PassableBitmapDrawable(Bitmap bitmap, String url, int targetSize, int businessType) {
        super(bitmap);
        this.url = url;
        this.targetSize = targetSize;
        this.businessType = businessType;
    }

    public String f() {
        return url;
    }

    public int e() {
        return targetSize;
    }

    public int g() {
        return businessType;
    }
}
