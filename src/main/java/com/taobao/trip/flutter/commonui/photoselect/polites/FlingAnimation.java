/*
 * Decays a fling velocity step by step and reports each step's displacement to a listener. Each
 * update turns the elapsed time into x and y offsets at the current velocity, then multiplies both
 * velocities by the friction factor. It stays active only while both velocities remain above the
 * minimum.
 */
package com.taobao.trip.flutter.commonui.photoselect.polites;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class FlingAnimation implements Animation {
	
	public static transient volatile IpChange $ipChange;
	/**
	 * Each update keeps 95% of the velocity, whatever the elapsed time was.
	 */
	private float friction = 0.95f;
	
	private float velocityX;
	private float velocityY;
	private float minVelocity = 10.0f;
	private FlingAnimationListener listener;

	static {
		ReportUtil.a(815158936);
		ReportUtil.a(1954599028);
	}
	
	@Override
	public boolean update(GestureImageView view, long timeDelta) {
		IpChange ipChange= $ipChange;
		if(ipChange!=null&&ipChange instanceof IpChange){
			return ((Boolean) ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/polites/GestureImageView;J)Z",new Object[]{this,view,new Long(timeDelta)})).booleanValue();

		}

		// Example: velocityX 1000 and a 16 ms delta give valX 16, and velocityX then becomes 950.
		float sec = timeDelta / 1000.0f;

		float valX = velocityX * sec;
		float valY = velocityY * sec;
		
		velocityX *= friction;
		velocityY *= friction;

		// Both axes must exceed minVelocity, so a fling with velocityY 0 returns false on its
		// first update.
		boolean active = Math.abs(velocityX) > minVelocity;
		active = active && (Math.abs(velocityY) > minVelocity);
		
		// Offsets are reported even on the step that ends the animation; with no listener, the
		// velocities still decay.
		if(listener != null) {
			listener.onFlingStep(valX, valY);
		}
		
		return active;
	}
	
	public void setVelocityX(float velocityX) {
		IpChange ipChange= $ipChange;
		if(ipChange!=null&&ipChange instanceof IpChange){
			ipChange.ipc$dispatch("a.(F)V",new Object[]{this,new Float(velocityX)});

			return;
		}

		this.velocityX = velocityX;
	}
	
	public void setVelocityY(float velocityY) {
		IpChange ipChange= $ipChange;
		if(ipChange!=null&&ipChange instanceof IpChange){
			ipChange.ipc$dispatch("b.(F)V",new Object[]{this,new Float(velocityY)});

			return;
		}

		this.velocityY = velocityY;
	}
	
	public void setListener(FlingAnimationListener listener) {
		IpChange ipChange= $ipChange;
		if(ipChange!=null&&ipChange instanceof IpChange){
			ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/polites/FlingAnimationListener;)V",new Object[]{this,listener});

			return;
		}

		this.listener = listener;
	}
}
