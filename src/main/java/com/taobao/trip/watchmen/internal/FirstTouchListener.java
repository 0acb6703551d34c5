/*
 * Touch listener that ends the startup timer on the first touch and then removes the touched
 * overlay view from its parent layout.
 */
package com.taobao.trip.watchmen.internal;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

class FirstTouchListener implements View.OnTouchListener
{
	final FrameLayout layout;
	final AppStartupWatcher watcher;
	
	FirstTouchListener(AppStartupWatcher watcher, FrameLayout layout)
	{
		this.watcher = watcher;
		this.layout = layout;
				}
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				Log.d("Watchmen", "global touch event");

				watcher.stopTimer();


				// Removing the overlay means it catches only this one touch.
				layout.removeView(view);

				// Returning false leaves the event unconsumed, so dispatch can continue to views
				// beneath.
				return false;
			}
			
			
		}
