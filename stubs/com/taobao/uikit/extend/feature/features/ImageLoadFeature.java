// Replacement for the UI kit's image load feature: marks its host image view's loading paused or resumed (no image
// loading runs through the feature here).
package com.taobao.uikit.extend.feature.features;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.uikit.feature.features.AbsFeature;

public class ImageLoadFeature extends AbsFeature<ImageView> {
    private boolean paused;

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
