/*
 * A launch callback that starts Flutter setup through FlutterStateKeeper, tagging the call
 * "init_flow" so tracking records it as a success.
 */
package com.taobao.trip.flutter.router;

import android.content.Context;

import com.taobao.trip.common.util.AppLaunchedCallback;

public class FlutterRouterInitWork extends AppLaunchedCallback {
	private static final String TAG = FlutterRouterInitWork.class.getSimpleName();
	public static final String FOR_KEEP = "FOR_KEEP";
	@Override
	public void execute(Context appContext) {
		FlutterStateKeeper.getInstance().init("init_flow");
	}
}
