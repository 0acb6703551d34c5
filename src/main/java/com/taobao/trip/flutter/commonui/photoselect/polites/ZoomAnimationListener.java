/*
 * Callback from ZoomAnimation: per frame it gets the current scale and image position, and after
 * the final frame onAnimationEnd is called.
 */
package com.taobao.trip.flutter.commonui.photoselect.polites;

public interface ZoomAnimationListener {

    void onAnimationUpdate(float scale, float pivotX, float pivotY);

    void onAnimationEnd();
}
