/*
 * Contract for advancing a GestureImageView by elapsed milliseconds, returning whether to keep
 * going.
 */
package com.taobao.trip.flutter.commonui.photoselect.polites;

public interface Animation {
	public boolean update(GestureImageView view, long timeDelta);
}
