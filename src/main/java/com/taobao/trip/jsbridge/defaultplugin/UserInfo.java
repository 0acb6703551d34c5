/*
 * Answers a web page with the logged-in user's nick and id as a JSON string. Both values default
 * to an empty string, so a logged-out user gets {"userName":"","userId":""} rather than an error.
 * action and params are ignored.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;
import com.taobao.trip.login.LoginManager;

public class UserInfo extends JsApiPlugin {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1107905946);
    }

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            String userName = "";
            String userId = userName;
            // The nick and id are fetched only after hasLogin reports true. Otherwise the empty
            // defaults set above are sent.
            if (LoginManager.getInstance().hasLogin()) {
                userName = LoginManager.getInstance().getUserNick();
                userId = LoginManager.getInstance().getUserId();
            }
            JSONObject result = new JSONObject();
            result.put("userName", userName);
            result.put("userId", userId);
            // toJSONString gives the text the page receives, and the local path always returns
            // true.
            callback.success(result.toJSONString());
            return true;
        }
        return ((Boolean) ipChange.ipc$dispatch("execute.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, params, callback})).booleanValue();
    }
}
