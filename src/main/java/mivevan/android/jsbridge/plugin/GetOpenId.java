/*
 * Answers get_openid for a logged-in user with a 16-character id derived from the user id, and
 * with the error "not login" otherwise.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.common.utils.SignWorker;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "get_openid", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class GetOpenId extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        boolean handled = false;
        // Only the get_openid action is handled; any other action gets no reply, and execute
        // returns false.
        if ("get_openid".equals(action)) {
            String openId = "";
            Login login = UniApi.getLogin();
            if (login != null && login.isLogin()) {
                // Takes characters 8 through 23 of the lowercased digest of the user id, so the
                // same user always gets the same 16-character id. The digest must be at least 24
                // characters long, or substring throws.
                openId = SignWorker.digest(login.getUserId()).toLowerCase().substring(8, 24);

                CallBackResult callBackResult = new CallBackResult();
                callBackResult.addData("openid", openId);
                callBackContext.success(callBackResult);
            } else {
                callBackContext.error("-1", "not login");
            }
            handled = true;
        }

        return handled;

    }
}
