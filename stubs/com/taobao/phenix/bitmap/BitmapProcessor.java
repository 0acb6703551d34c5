// Replacement for the image loader's bitmap processor: turns a decoded bitmap into the one shown.
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    /**
     * The processed bitmap; may be the source itself.
     */
    Bitmap process(String url, Bitmap source);
}
