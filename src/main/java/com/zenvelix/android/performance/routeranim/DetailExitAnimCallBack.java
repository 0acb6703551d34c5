package com.zenvelix.android.performance.routeranim;

import android.view.animation.Transformation;

/**
 * Follows the exit animation of a detail page; the page finishes in onAnimFinish.
 */
public interface DetailExitAnimCallBack {

    void applyTransformation(float interpolatedTime, Transformation t);

    void onAnimFinish();
}
