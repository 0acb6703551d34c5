/*
 * Starts an open-auth flow through MiniPay for the minipay_open_auth bridge call and relays the
 * outcome to the page. Without an app_id it uses fixed values for auth type, app id and scope.
 * Otherwise it uses the page's auth_type and app_id and joins the scope array into one
 * comma-separated string. On success the page receives the listener's msg, on failure its
 * resultStatus, and a non-Activity context fails at once.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.minipay.MiniPay;

import app.bridge.StringTrimmer;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "minipay_open_auth", securityLevel = 0)
public class MiniPayOpenAuth extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, final JsCallBackContext callback) {

        if (mContext instanceof Activity) {
            String appId = params.getString("app_id");
            String authType = params.getString("auth_type");
            JSONArray scope = params.getJSONArray("scope");
            // TextUtils.isEmpty treats a missing app_id and an empty one alike, and in this branch
            // auth_type and scope are ignored.
            if (TextUtils.isEmpty(appId)) {
                MiniPay.getInstance().payByOpenAuth((Activity) mContext, "PURE_OAUTH_SDK",
                        "ALIPAY_APP_ID_PLACEHOLDER",
                        "auth_user", new MiniPay.OnPayListener() {
                            // Only resultStatus reaches the page on failure; code and msg are
                            // dropped.
                            @Override
                            public void onPayFailed(String code, String msg, String resultStatus) {
                                callback.error(resultStatus);
                            }

                            @Override
                            public void onPaySuccess(String code, String resultStatus,
                                                     String msg) {
                                callback.success(msg);
                            }
                        });
            } else {
                // An absent or empty scope array leaves this empty. For ["a","b"] the loop builds
                // "a,b," and the trailing comma is then handed to StringTrimmer.
                String scopeString = "";
                if (scope != null) {
                    for (int i = 0; i < scope.size(); i++) {
                        scopeString += scope.getString(i) + ",";
                    }
                    if (scopeString.endsWith(",")) {
                        scopeString = StringTrimmer.trimString(scopeString, 1, 0);
                    }
                }
                MiniPay.getInstance().payByOpenAuth((Activity) mContext, authType, appId,
                        scopeString,
                        new MiniPay.OnPayListener() {
                    @Override
                    public void onPayFailed(String code, String msg, String resultStatus) {
                        callback.error(resultStatus);
                    }

                    // On success the page gets msg; code and resultStatus are not forwarded.
                    @Override
                    public void onPaySuccess(String code, String resultStatus, String msg) {
                        callback.success(msg);
                    }
                });
            }
        } else {
            callback.error("context is not an Activity");
        }
        return true;
    }
}
