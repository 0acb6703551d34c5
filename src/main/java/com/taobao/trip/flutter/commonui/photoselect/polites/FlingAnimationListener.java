/*
 * Callback receiving the x and y offsets of each fling step.
 */
package com.taobao.trip.flutter.commonui.photoselect.polites;

/**
 * 动画monitor
 *
 */
public interface FlingAnimationListener {
	
	void onFlingStep(float valX, float valY);
}
