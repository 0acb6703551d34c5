// Stand-in for the UI kit's save-image feature: it would hand a picked folder result to the image saver of the
// Taobao image library, which is not here, so an activity result only logs.
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class ImageSaveFeature extends AbsFeature<ImageView> {

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ImageSaveFeature", "activity result " + requestCode + "/" + resultCode + " not handled");
    }
}
