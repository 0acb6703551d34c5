/*
 * Runs animation steps for a GestureImageView on its own thread once start() is called. run loops
 * until stopAnimation: while an animation is set and active it passes update the milliseconds
 * since the last step, asks the view to redraw, then calls view.waitForDraw(32) until that returns
 * true. When idle it blocks in wait() until startAnimation or stopAnimation calls notifyAll.
 * setAnimation pauses any running animation, swaps in the new one and restarts the timing.
 */
package com.taobao.trip.flutter.commonui.photoselect.polites;

import android.util.Log;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class Animator extends Thread {

    public static transient volatile IpChange $ipChange;
	private GestureImageView view;
	/**
	 * volatile because run reads these flags on this thread while other threads set them.
	 */
	private volatile boolean running = false;
	private volatile boolean animating = false;
	/**
	 * Restamped by startAnimation, so the first update's delta is measured from that call.
	 */
	private long lastTime = -1;
	
	private Animation animation ;

	static {
		ReportUtil.a(63051767);
	}

	public Animator(GestureImageView view, String name) {
		super(name);
		this.view = view;
	}
	
	@Override
	public void run() {
		IpChange ipChange= $ipChange;
		if(ipChange!=null&&ipChange instanceof IpChange){
			ipChange.ipc$dispatch("run.()V",new Object[]{this});

			return;
		}

		running = true;
		
		while(running) {
			while(animating && (animation != null)) {
				long currentTime = System.currentTimeMillis();
				// update's result decides whether animating stays true, so an Animation ends
				// itself by returning false.
				animating = animation.update(view, currentTime - lastTime);
				view.redraw();
				lastTime = currentTime;
				
				// Repeats until waitForDraw returns true; an interrupt clears animating, which
				// ends this wait and the outer step loop.
				while(animating) {
					try {
						if(view.waitForDraw(32)) {
							break;
						}
					} catch(InterruptedException ie) {
						animating = false;
					}
				}
			}
			
			// Rechecks the condition under the lock before waiting, so a startAnimation or
			// stopAnimation that ran after the step loop ended is not missed; both are
			// synchronized and call notifyAll.
			synchronized(this) {
				if(running && !(animating && (animation != null))) {
					try {
						wait();
					} catch(InterruptedException ie) {
						// An interrupt here is only logged; the outer loop then rechecks running.
						Log.w("StackTrace", ie);
					}
				}
			}
		}
	}
	
	public synchronized void stopAnimation() {
		IpChange ipChange= $ipChange;
		if(ipChange!=null&&ipChange instanceof IpChange){
			ipChange.ipc$dispatch("a.()V",new Object[]{this});

			return;
		}

		running = false;
		animating = false;
		// Wakes run if it is waiting, so it sees running false and the thread's loop exits.
		notifyAll();
	}

	public void setAnimation(Animation animation) {
		IpChange ipChange= $ipChange;
		if(ipChange!=null&&ipChange instanceof IpChange){
			ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/polites/Animation;)V",new Object[]{this,animation});

			return;
		}

		// Clears animating first, so the old animation's step loop stops before the new one is
		// installed.
		if(this.animating) {
			this.pause();
		}
		this.animation = animation;
		this.startAnimation();
	}
	
	public synchronized void startAnimation() {
		IpChange ipChange= $ipChange;
		if(ipChange!=null&&ipChange instanceof IpChange){
			ipChange.ipc$dispatch("b.()V",new Object[]{this});

			return;
		}

		// Resets the clock so the first update receives the time since this call, not since an
		// older step.
		lastTime = System.currentTimeMillis();
		animating = true;
		notifyAll();
	}
	
	public void pause() {
		IpChange ipChange= $ipChange;
		if(ipChange!=null&&ipChange instanceof IpChange){
			ipChange.ipc$dispatch("c.()V",new Object[]{this});

			return;
		}

		animating = false;
	}

	/**
	 * Always throws: it formats an InstantReloadException naming the requested method and its
	 * hash, and rethrow raises it unchecked.
	 */
	public static Object ipc$super(Animator animator, String name, Object... args) {
		try {
			name.hashCode();
			throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
					name, Integer.valueOf(name.hashCode()), "com/taobao/trip/flutter/commonui/photoselect/polites/Animator"));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Because T is erased, this cast never fails at run time, so a checked exception escapes
		// callers that declare none.
		throw (T) thrown;
	}
}
