// Replacement for the Taobao single-sign-on entry: keeps the trace parameters of the sign-in under way. There is no
// account server here, so every sign-in it is asked for fails: it answers with the account SDK's login-failed broadcast.
package com.taobao.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.model.LoginParam;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;

public class TBSsoLogin {
    private static volatile LoginParam traceParam;

    public static void setTraceParam(LoginParam param) {
        traceParam = param;
    }

    public static LoginParam getTraceParam() {
        return traceParam;
    }

    /**
     * Signs in with the Taobao app's single-sign-on answer.
     */
    public static void login(Context context, Bundle ssoResult, ISsoRemoteParam remoteParam) {
        loginFailed(context);
    }

    /**
     * Signs in with the Alipay app's authorization code.
     */
    public static void loginWithAuthCode(Context context, String authCode, String desKey) {
        loginFailed(context);
    }

    /**
     * Continues a sign-in after its web verification page.
     */
    public static void loginAfterH5(Context context, LoginParam loginParam) {
        loginFailed(context);
    }

    private static void loginFailed(Context context) {
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .sendBroadcast(new Intent("com.ali.user.sdk.login.FAIL"));
    }
}
