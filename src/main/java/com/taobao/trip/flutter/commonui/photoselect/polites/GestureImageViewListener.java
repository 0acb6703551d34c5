/*
 * Callback taking a pair of float coordinates through onMove.
 */
package com.taobao.trip.flutter.commonui.photoselect.polites;

/**
 * 图片移动监听
 *
 */
public interface GestureImageViewListener {
	
	public void onMove(float pointX, float pointY);
}
