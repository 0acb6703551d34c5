/*
 * Callbacks around a load: onStart and onFinish receive the app, and onError receives the URL and
 * a message.
 */
package com.zenvelix.android.fcache.listener;

import com.zenvelix.android.fcache.FCacheResourceResponse;
import com.zenvelix.android.fcache.config.PackagesConfig;

/**
 * 请求时加载监听器
 * 
 * 
 */
public interface OnLoadListener {
	void onStart(PackagesConfig.App app);
	
	void onFinish(PackagesConfig.App app,FCacheResourceResponse response);
	
	void onError(String url,String message);

}
