// Tangram layout framework stand-in: loads an image URL into an image view.
package com.tmall.wireless.tangram3.util;

import android.widget.ImageView;

public interface IInnerImageSetter {
    <IMAGE extends ImageView> void a(IMAGE view, String url);
}
