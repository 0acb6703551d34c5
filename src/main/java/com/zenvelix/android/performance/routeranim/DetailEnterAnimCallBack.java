package com.zenvelix.android.performance.routeranim;

import android.view.animation.Transformation;

/**
 * Follows the enter animation of a detail page.
 */
public interface DetailEnterAnimCallBack {

    void applyTransformation(float interpolatedTime, Transformation t);

    void onAnimFinish();
}
