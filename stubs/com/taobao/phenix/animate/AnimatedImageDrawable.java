// Replacement for Phenix's animated image drawable: this image loader decodes only the first frame, so it is a still
// image with a one-frame animation (no frame time, nothing to play).
package com.taobao.phenix.animate;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class AnimatedImageDrawable extends BitmapDrawable {
    private int loopCount;

    public AnimatedImageDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    /**
     * Sets how often the animation plays.
     */
    public void s(int loopCount) {
        this.loopCount = loopCount;
    }

    /**
     * Starts the animation; a still image has nothing to play.
     */
    public void t() {
    }

    /**
     * Stops the animation; a still image has nothing to stop.
     */
    public void u() {
    }

    /**
     * Duration of one loop in milliseconds.
     */
    public int n() {
        return 0;
    }
}
