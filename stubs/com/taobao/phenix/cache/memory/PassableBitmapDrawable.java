// Stand-in for a cached Phenix drawable that knows its URL, target size and business type.
package com.taobao.phenix.cache.memory;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;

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

    /**
     * The bitmap as a stretchable nine-patch when it carries nine-patch data, otherwise null.
     */
    public NinePatchDrawable a() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
            return null;
        }
        return new NinePatchDrawable(null, bitmap, chunk, new Rect(), null);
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
