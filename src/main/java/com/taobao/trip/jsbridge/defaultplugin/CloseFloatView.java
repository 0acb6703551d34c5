/*
 * Reports success only when the web view's context is an Activity and error otherwise. It closes
 * nothing itself.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

public class CloseFloatView extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject jsonObject, JsCallBackContext h5ContainerCallBackContext) {
    	// mWebView must be set here, because it is dereferenced without a null check.
    	Context context = mWebView.getContext();
    	if(context instanceof Activity) {
        	h5ContainerCallBackContext.success();
        }else {
        	h5ContainerCallBackContext.error();
        }
        return true;
    }
}
