package com.taobao.trip.h5container.ui.bridge.plugin.jsbridge;

import com.taobao.trip.h5container.jsbridge.IJsApiFailedCallback;
import com.taobao.trip.h5container.jsbridge.IJsApiSuccessCallback;

/**
 * The container plugins' name for the H5 container's JsCallBackContext; both are one type.
 */
public class JsCallBackContext extends com.taobao.trip.h5container.jsbridge.JsCallBackContext {
    public JsCallBackContext(IJsApiSuccessCallback successCallback, IJsApiFailedCallback failedCallback) {
        super(successCallback, failedCallback);
    }
}
