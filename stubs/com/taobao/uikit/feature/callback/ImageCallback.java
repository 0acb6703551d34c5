// Replacement for the UI kit's image hook of a feature: may replace the drawable the host is given.
package com.taobao.uikit.feature.callback;

import android.graphics.drawable.Drawable;

public interface ImageCallback {

    Drawable processDrawable(Drawable drawable);
}
