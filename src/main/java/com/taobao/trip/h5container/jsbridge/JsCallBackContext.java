/*
 * Wraps one JavaScript bridge call's success and failure callbacks. Plugins report an outcome
 * through the overloads, which converge on the plain-string success or error methods that invoke
 * the stored callback. A CallBackResult is converted with toJsonString, and the overloads without
 * arguments supply defaults.
 */
package com.taobao.trip.h5container.jsbridge;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class JsCallBackContext {

    public static transient volatile IpChange $ipChange;
    private IJsApiFailedCallback failedCallback;
    private IJsApiSuccessCallback successCallback;

    static {
        ReportUtil.a(-1428468778);
    }

    /**
     * Either callback may be null; the outcome that matches a null callback is then silently
     * dropped.
     */
    public JsCallBackContext(IJsApiSuccessCallback successCallback,
                             IJsApiFailedCallback failedCallback) {
        this.failedCallback = failedCallback;
        this.successCallback = successCallback;
    }


    public void success() {
        IpChange ipChange = $ipChange;
        if(ipChange instanceof IpChange){
            ipChange.ipc$dispatch("success.()V",new Object[]{this});
            return;
        }
        // Sends the shared RET_SUCCESS result through success(CallBackResult), which marks it
        // successful and serializes it.
        success(CallBackResult.RET_SUCCESS);
    }


    public void success(CallBackResult result) {
        IpChange ipChange = $ipChange;
        if(ipChange instanceof IpChange){
            ipChange.ipc$dispatch("success.(Lcom/taobao/trip/h5container/jsbridge/CallBackResult;)V",new Object[]{this, result});
            return;
        }
        // A null result produces no callback at all, so the page's JavaScript never hears back.
        if (result != null) {
            result.setSuccess();
            success(result.toJsonString());
        }
    }

    public void success(String message) {
        IpChange ipChange = $ipChange;
        if(ipChange instanceof IpChange){
            ipChange.ipc$dispatch("success.(Ljava/lang/String;)V",new Object[]{this, message});
            return;
        }
        if (successCallback != null) {
            successCallback.onSuccess(message);
        }

    }

    public void error() {
        IpChange ipChange = $ipChange;
        if(ipChange instanceof IpChange){
            ipChange.ipc$dispatch("error.()V",new Object[]{this});
            return;
        }
        // With no details, the failure message is the empty JSON object "{}".
        error("{}");
    }

    public void error(CallBackResult result) {
        IpChange ipChange = $ipChange;
        if(ipChange instanceof IpChange){
            ipChange.ipc$dispatch("error.(Lcom/taobao/trip/h5container/jsbridge/CallBackResult;)V",new Object[]{this, result});
            return;
        }
        // Unlike the success path, the result is serialized without being marked first, so its
        // content comes entirely from the caller. A null result is ignored.
        if (result != null) {
            error(result.toJsonString());
        }
    }

    public void error(String message) {
        IpChange ipChange = $ipChange;
        if(ipChange instanceof IpChange){
            ipChange.ipc$dispatch("error.(Ljava/lang/String;)V",new Object[]{this, message});
            return;
        }
        if (failedCallback != null) {
            failedCallback.onFailed(message);
        }
    }


}
