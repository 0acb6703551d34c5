/*
 * Runs a silent single-sign-on login from a token and reports how it ends. login builds one
 * LoginParam that carries a trace id and the page name, sends a commit tracking event, and then
 * passes the token to SilentPresenter with a callback. A response with code 3000 goes to
 * onReceiveSuccess, which sends success events and hands the returned data to LoginDataHelper. Any
 * other response goes through onError, which takes one of three routes: it opens an H5 placeholder
 * page, or it sends failure events, shows a toast and broadcasts, or it only broadcasts. Failure
 * broadcasts are posted to the main thread by sendFailBroadcast.
 */
package com.taobao.android.silent;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.base.helper.LoginDataHelper;
import com.ali.user.mobile.base.helper.LoginResultHelper;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.helper.ActivityUIHelper;
import com.ali.user.mobile.log.ApiReferer;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.taobao.android.TBSsoLogin;
import com.taobao.login4android.constants.LoginStatus;

import java.util.HashMap;
import java.util.Properties;

public class SilentLogin {

    /**
     * The activity is used only on the error paths, to open the H5 page or to show a toast, while
     * pageName tags every tracking event sent for this attempt.
     */
    public static void login(final Activity activity,final String pageName, String silentToken) {

        // One trace id is created per call and copied into every event for the attempt, so the
        // commit, RPC and final result events can be joined together.
        String sdkTraceId = ApiReferer.generateTraceId("ssoSilent", pageName);

        final LoginParam loginParam = new LoginParam();
        loginParam.sdkTraceId = sdkTraceId;
        loginParam.utPageName = pageName;
        loginParam.loginSourceType = "ssoSilent";

        TBSsoLogin.setTraceParam(loginParam);
        Properties propertys1 = new Properties();
        propertys1.setProperty("monitor", "T");
        propertys1.setProperty("sdkTraceId", sdkTraceId);
        UserTrackAdapter.sendUT(pageName, "single_login_commit", "", "ssoSilent", propertys1);

        SilentPresenter.loginBySilentToken(silentToken, new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                // Only code 3000 counts as success; a null response or any other code, for example
                // 1000, is sent into onError below and handled exactly like a transport failure.
                if (rpcResponse != null && rpcResponse.code == 3000) {
                    onReceiveSuccess(rpcResponse, loginParam);
                } else {
                    onError(rpcResponse);
                }
            }

            @Override
            public void onError(RpcResponse rpcResponse) {
                /** H5页面逻辑统一处理 */
                if (rpcResponse != null
                    && "H5".equals(rpcResponse.actionType)
                    && rpcResponse.returnValue != null) {
                    LoginReturnData returnData = (LoginReturnData)rpcResponse.returnValue;
                    LoginParam param = new LoginParam();
                    param.tokenType = "TaobaoSSO";
                    param.errorCode = rpcResponse.code+"";

                    LoginResultHelper.gotoH5PlaceHolder(activity, returnData, param);
                } else if (rpcResponse != null
                    && rpcResponse.actionType != null
                    && !TextUtils.isEmpty(rpcResponse.message)) {
                    String errorCode = rpcResponse.code + "";
                    if (loginParam != null){
                        Properties propertys = new Properties();
                        propertys.setProperty("sdkTraceId", loginParam.sdkTraceId + "");
                        propertys.setProperty("continueLogin", "F");
                        propertys.setProperty("site", loginParam.site + "");
                        UserTrackAdapter.sendUT(pageName, "loginRpc_failure", errorCode, "ssoSilent", propertys);

                    }
                    Properties propertys2 = new Properties();
                    propertys2.setProperty("sdkTraceId", loginParam == null ? "" : loginParam.sdkTraceId + "");
                    propertys2.setProperty("monitor", "T");
                    propertys2.setProperty("site", "" + DataProviderFactory.getDataProvider().getSite());
                    UserTrackAdapter.sendUT(pageName, "single_login_failure", errorCode, "ssoSilent", propertys2);
                    ActivityUIHelper helper = new ActivityUIHelper(activity);
                    helper.toast(rpcResponse.message, Toast.LENGTH_SHORT);
                    sendFailBroadcast(rpcResponse.code,
                        DataProviderFactory.getApplicationContext().getString(2131886246)
                    );
                } else {
                    sendFailBroadcast(-1,
                        DataProviderFactory.getApplicationContext().getString(2131886246)
                    );
                }
            }
        });
    }

    /**
     * Tracking is skipped when param is null, but the return data is still processed, so a null
     * param does not block the login from completing.
     */
    private static void onReceiveSuccess(RpcResponse<LoginReturnData> rpcResponse, LoginParam param){

        if(param != null){
            Properties properties1 = new Properties();
            properties1.setProperty("sdkTraceId", param.sdkTraceId + "");
            properties1.setProperty("continueLogin", "F");
            properties1.setProperty("loginId", param.loginId + "");
            properties1.setProperty("site", param.site + "");
            UserTrackAdapter.sendUT(param.utPageName, "loginRpc_success", "", "ssoSilent", properties1);

            Properties properties2 = new Properties();
            properties2.setProperty("sdkTraceId", param.sdkTraceId + "");
            properties2.setProperty("monitor", "T");
            properties2.setProperty("site", DataProviderFactory.getDataProvider().getSite() + "");
            properties2.setProperty("loginId", param.loginId + "");
            UserTrackAdapter.sendUT(param.utPageName, "single_login_success", "", "ssoSilent", properties2);
        }

        HashMap map = new HashMap();
        map.put("loginType", "ssoSilent");
        // The success data is passed on together with a map that marks the login type as
        // "ssoSilent".
        LoginDataHelper.processLoginReturnData(true, rpcResponse.returnValue, map);
    }

    private static void sendFailBroadcast(final int code, final String message){
        // The broadcast work is posted through MainThreadExecutor, so this method can be called
        // from whatever thread delivers the RPC callback.
        MainThreadExecutor.execute(new Runnable() {

            /**
             * @see Runnable#run()
             */
            @Override
            public void run() {
                // The stored last cookie refresh time is reset to zero before receivers are
                // notified of the failure.
                LoginStatus.setLastRefreshCookieTime(0L);
                Intent intent = new Intent("com.ali.user.sdk.login.NETWORK_ERROR");
                // The message extra is added only when the text is non-empty, so receivers see no
                // extra rather than an empty string.
                if (!TextUtils.isEmpty(message)) {
                    intent.putExtra("message", message);
                }
                BroadCastHelper.sendLocalBroadCast(intent);
            }
        });

    }

}
