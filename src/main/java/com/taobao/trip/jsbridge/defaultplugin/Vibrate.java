/*
 * Bridges a web page's request to vibrate the device: it reads an optional duration, drives the
 * system vibrator and reports success or error back through the callback.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.content.Context;
import android.os.Vibrator;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.log.LogHelper;

/**
 * 震动
 */
public class Vibrate extends JsApiPlugin{

	public Vibrate(){
	}

	@Override
	public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext){
		// Any failure is logged and reported to the callback as an error, and the call
		// still reports true.
		try {
			Object timeObj = params.get("time");
			// Defaults to 200 ms. Only an Integer time above zero replaces it, so a Long, a String
			// or -5 all fall back to 200.
			Long time = 200L;
			if (timeObj != null && timeObj instanceof Integer) {
				long inputTime = ((Integer) timeObj).longValue();
				time = inputTime > 0 ? inputTime : 200;
			}
			Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(time);
			callBackContext.success();
		} catch (Throwable e) {
			LogHelper.e("Vibrate", e.getMessage(), e);
			callBackContext.error();
		}
		return true;
	}
}
