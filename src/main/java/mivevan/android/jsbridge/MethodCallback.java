package mivevan.android.jsbridge;

import com.alibaba.fastjson.JSONObject;

/**
 * Sees every bridge call first. Returning false means the call was taken over here and the
 * bridge does not dispatch it to a plugin.
 */
public interface MethodCallback {
    boolean onCallMethod(String method, JSONObject params, JsCallback successCallback, JsCallback failCallback);
}
