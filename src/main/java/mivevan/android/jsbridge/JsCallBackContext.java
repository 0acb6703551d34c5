/*
 * Given to a plugin for one call. It turns results into JSON strings and forwards them to the
 * success or failure callback. On request it also reports a failure to JsBridgeTracker with the
 * call's method, page URL and params.
 */
package mivevan.android.jsbridge;

import com.alibaba.fastjson.JSONObject;

public class JsCallBackContext {
    private JsCallback succeedCallBack;
    private JsCallback failedCallBack;

    private String pageUrl;
    private String method;
    private JSONObject params;

    public JsCallBackContext(String pageUrl,
                             String method,
                             JSONObject params,
                             JsCallback succeedCallBack,
                             JsCallback failedCallBack) {
        this.pageUrl = pageUrl;
        this.method = method;
        this.params = params;
        this.succeedCallBack = succeedCallBack;
        this.failedCallBack = failedCallBack;
    }

    public void success() {
        success(new CallBackResult());
    }

    /**
     * A null result sends nothing; otherwise the result is marked as success before serializing.
     */
    public void success(CallBackResult result) {
        if (result != null) {
            result.setSuccess();
            success(result.toJsonString());
        }
    }

    public void success(String json) {
        if (succeedCallBack != null) {
            succeedCallBack.onResult(json);
        }
    }

    public void error() {
        // Sends the literal "{}" without building a CallBackResult, so no errorCode is included.
        error("{}");
    }

    public void error(CallBackResult result){
        error(result,false);
    }

    /**
     * With monitor true, the errorCode and errorMsg entries of the result are read back and passed
     * to the tracker, together with this context's method, page and params.
     */
    public void error(CallBackResult result,boolean monitor){
        if(result != null){
            String jsonText = result.toJsonString();
            error(jsonText);
        }
        if(monitor){
            String errorCode = result.getString("errorCode");
            String errorMsg = result.getString("errorMsg");
            JsBridgeTracker.monitorCallBridgeError(method,pageUrl,params,errorCode,errorMsg);
        }
    }

    public void error(String json) {
        if (failedCallBack != null) {
            failedCallBack.onResult(json);
        }
    }

    public void error(String errorCode, String errorMsg) {
        error(errorCode,errorMsg,false);
    }

    /**
     * Same as error(code, msg): the failure is delivered but not reported to the tracker.
     */
    public void fail(String errorCode, String errorMsg) {
        error(errorCode, errorMsg);
    }

    /**
     * For example, error("e1", "bad", true) builds {errorCode: e1, errorMsg: bad}, sends it to the
     * failure callback and reports it to the tracker.
     */
    public void error(String errorCode, String errorMsg,boolean monitor) {
        CallBackResult result = new CallBackResult();
        result.addData("errorCode", errorCode);
        result.addData("errorMsg", errorMsg);
        error(result,monitor);
    }

    @Deprecated
    public JsCallBackContext(JsCallback succeedCallBack, JsCallback failedCallBack) {
        this.succeedCallBack = succeedCallBack;
        this.failedCallBack = failedCallBack;
    }
}
