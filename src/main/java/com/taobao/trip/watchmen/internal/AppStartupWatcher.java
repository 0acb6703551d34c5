/*
 * Receiver that stands for an app launch still in progress. On creation it listens for a local
 * "background" broadcast and opens its timer preferences. When that broadcast arrives, or when
 * stopTimer is called directly, it clears the stored launch flag, quits its handler thread and
 * unregisters itself. The LocalBroadcastManager it uses is built once by reflection, cached, and
 * installed as the shared instance.
 */
package com.taobao.trip.watchmen.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import mivevan.android.common.utils.ReflectionUtils;
import com.taobao.trip.common.util.StaticContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import app.bridge.PrefsUtils;

public class AppStartupWatcher extends BroadcastReceiver {

	/**
	 * Named thread that stopTimer quits.
	 */
	private HandlerThread handlerThread = new HandlerThread("Watchmen");

	private LocalBroadcastManager broadcastManager; 
	
	private SharedPreferences timerPrefs;
	public static final int defaultState;
	
	static{
		defaultState = 0;
	}

	/**
	 * Registration needs a manager; if reflection fails, no broadcast will arrive, and only a
	 * direct stopTimer call ends the timer.
	 */
	public AppStartupWatcher() {

		LocalBroadcastManager lbm = obtainBroadcastManager();
		if (lbm != null) {
			IntentFilter filter = new IntentFilter(
					"com.taobao.trip.background");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			lbm.registerReceiver(this, filter);
		}
		
		// Private preferences file holding launching_flag, which stopTimer clears.
		timerPrefs = StaticContext.context().getSharedPreferences("watchmen_timer", Context.MODE_PRIVATE);
	}

	/**
	 * Creates a LocalBroadcastManager by reflection and installs it as the shared instance.
	 */
	private LocalBroadcastManager obtainBroadcastManager() {
		// Reuses the cached manager so registering and unregistering act on the same instance.
		if (this.broadcastManager != null) {
			return this.broadcastManager;
		}
		try {

			// The Context constructor is non-public, so it is made accessible before newInstance.
			Constructor<LocalBroadcastManager> ctor = LocalBroadcastManager.class.getDeclaredConstructor(Context.class);
			ctor.setAccessible(true);
			LocalBroadcastManager localBroadcastManager = ctor.newInstance(StaticContext.context());

			Object object = ReflectionUtils.getFieldValue(localBroadcastManager, "mLock");
			// Writes the static instance while holding the same lock object that the library's
			// getInstance synchronizes on.
			synchronized (object) {
				Field field = LocalBroadcastManager.class.getDeclaredField("mInstance");
				if (field != null) {
					field.setAccessible(true);
					// A null target sets the static field, so later getInstance calls return this
					// manager.
					field.set(null , localBroadcastManager);
				}
			}

			this.broadcastManager = localBroadcastManager;
			return localBroadcastManager;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		// Any reflection failure is printed and yields null; callers skip registration in that
		// case.
		return null;
	}

	public void stopTimer() {
		Log.d("Watchmen", "timer stop");
		// A null value clears the launch flag in timerPrefs.
		PrefsUtils.putString(timerPrefs, "launching_flag", null);
			handlerThread.quit();
			LocalBroadcastManager lbm = obtainBroadcastManager();
			if (lbm != null) {
				// Unregistering removes this receiver, so a later broadcast does not call
				// stopTimer again.
				lbm.unregisterReceiver(this);
			}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any matching broadcast ends the timer, whatever the intent carries.
		stopTimer();

	}

}
