/*
 * Starts an identity verification flow for page script and reports its outcome on the callback.
 * Each call validates the token and initializes the verification SDK for the environment matching
 * the app's current one. It then picks the native flow or the default flow, and both report
 * through the same listener logic. execute always returns true, since the answer comes later from
 * the flow's finish event.
 */
package mivevan.android.jsbridge.ext.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.realidentity.RPDetail;
import com.alibaba.security.realidentity.RPEnv;
import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.google.auto.service.AutoService;
import com.taobao.mtop.MtopWVPluginRegister;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

/**
 * 实名认证 / 刷脸认证
 */
@JsApiMetaData(method = {"real_name_auth", "rp_face_auth"}, securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class RealNameAuthPlugin extends JsApiPlugin {

    /**
     * 开启动作
     */
    private void startVerification(String action, JSONObject params, final JsCallBackContext callback) {
        // A missing params object or token answers the callback with an error and returns.
        if (null == params) {
            callback.error("PARAM_ERROR", "params is empty", true);
            return;
        }

        String token = params.getString("token");

        if (TextUtils.isEmpty(token)) {
            callback.error("PARAM_ERROR", "token is empty", true);
            return;
        }

        // Environments map as PRECAST to PRE, DAILY and DAILY2 to DAILY, and any other value keeps
        // ONLINE.
        RPEnv RpEnv = RPEnv.ONLINE;
        switch (UniApi.getEnvironment().getCurrentEnv()) {
            case PRECAST:
                RpEnv = RPEnv.PRE;
                break;
            case DAILY:
                RpEnv = RPEnv.DAILY;
                break;
            case DAILY2:
                RpEnv = RPEnv.DAILY;
                break;
            default:
                break;
        }

        RPVerify.init(StaticContext.getApplication(), RpEnv);
        MtopWVPluginRegister.a();

        // The config flag defaults to true, so the native flow is taken unless the config sets it
        // to false; rp_face_auth always takes the native flow.
        boolean webviewPagePlugin = UniApi.getConfigCenter().getBoolean("h5container", "real_name_auth_enable", true);

        if ("rp_face_auth".equals(action) || webviewPagePlugin) {
            RPVerify.startByNative(mContext, token, new RPEventListener() {
                @Override
                public void onFinish(final RPResult rpResult, RPDetail rpDetail) {
                    // Only AUDIT_PASS counts as success, answered with an empty string; any other
                    // result reports the code and message from the detail object.
                    if (rpResult == RPResult.AUDIT_PASS) {
                        callback.success("");
                    } else {
                        callback.error(rpDetail.getCode(), rpDetail.getMsg(), true);
                    }
                }
            });
            return;
        }

        // Reached only for real_name_auth with the config flag off.
        RPVerify.start(mContext, token, new RPEventListener() {
            @Override
            public void onFinish(final RPResult rpResult, RPDetail rpDetail) {
                if (rpResult == RPResult.AUDIT_PASS) {
                    callback.success("");
                } else {
                    callback.error(rpDetail.getCode(), rpDetail.getMsg(), true);
                }
            }
        });
    }

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        startVerification(action, params, callback);
        return true;
    }
}
