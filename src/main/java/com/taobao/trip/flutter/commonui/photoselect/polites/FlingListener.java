/*
 * Gesture listener that records the x and y velocity of the latest fling, so a caller can read
 * them later through the getters; every other gesture keeps SimpleOnGestureListener's default
 * handling. When $ipChange is set, each method forwards to its ipc$dispatch instead.
 */
package com.taobao.trip.flutter.commonui.photoselect.polites;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class FlingListener extends GestureDetector.SimpleOnGestureListener {
	
	public static transient volatile IpChange $ipChange;
	
	/**
	 * Hold only the latest fling's velocity: they start at 0 and each new fling overwrites them.
	 */
	private float velocityX;
	private float velocityY;

	static {
		ReportUtil.a(-2127309024);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		IpChange ipChange= $ipChange;
		if(ipChange!=null&&ipChange instanceof IpChange){
			return ((Boolean) ipChange.ipc$dispatch("onFling.(Landroid/view/MotionEvent;Landroid/view/MotionEvent;FF)Z",new Object[]{this,e1,e2,new Float(velocityX),new Float(velocityY)})).booleanValue();

		}

		this.velocityX = velocityX;
		this.velocityY = velocityY;
		
		// Returning true reports the fling to GestureDetector as consumed.
		return true;
	}
	
	public float getVelocityX() {
		IpChange ipChange= $ipChange;
		if(ipChange!=null&&ipChange instanceof IpChange){
			return ((Number) ipChange.ipc$dispatch("a.()F",new Object[]{this})).floatValue();

		}

		return this.velocityX;
	}
	
	public float getVelocityY() {
		IpChange ipChange= $ipChange;
		if(ipChange!=null&&ipChange instanceof IpChange){
			return ((Number) ipChange.ipc$dispatch("b.()F",new Object[]{this})).floatValue();

		}

		return this.velocityY;
	}

	/**
	 * Always throws an InstantReloadException naming the requested method and its hash, raised
	 * unchecked through rethrow.
	 */
	public static Object ipc$super(FlingListener listener, String name, Object... args) {
		try {
			name.hashCode();
			throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
					name, Integer.valueOf(name.hashCode()),
					"com/taobao/trip/flutter/commonui/photoselect/polites/FlingListener"));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Because T is erased, this cast never fails at run time, so a checked exception passes
		// through callers that declare none.
		throw (T) thrown;
	}
}
