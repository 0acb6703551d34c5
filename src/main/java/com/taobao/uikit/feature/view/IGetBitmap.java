/*
 * Lets a drawable other than a BitmapDrawable supply its bitmap for shaping.
 */
package com.taobao.uikit.feature.view;

import android.graphics.Bitmap;

public interface IGetBitmap {
    Bitmap getBitmap();
}
