// Stand-in for the Tangram layout framework's setup: no Tangram engine runs here; it keeps the image loader the app hands it.
package com.tmall.wireless.tangram3;

import android.content.Context;
import android.widget.ImageView;

import com.tmall.wireless.tangram3.util.IInnerImageSetter;

public class TangramBuilder {

    private static IInnerImageSetter sImageSetter;
    private static Class<? extends ImageView> sImageClass;

    /**
     * Global setup: the image loader and the ImageView class Tangram cells should use.
     */
    public static void a(Context context, IInnerImageSetter imageSetter, Class<? extends ImageView> imageClass) {
        sImageSetter = imageSetter;
        sImageClass = imageClass;
    }
}
