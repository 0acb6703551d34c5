// Stand-in for the account SDK's sign-in entry: signs in only locally, with the name typed on its plain login
// screen (UserLoginActivity); keeps the session in SessionManager and tells the app through login broadcasts.
// It never signs in by itself.
package com.taobao.login4android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ali.user.mobile.app.dataprovider.DataProvider;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.session.SessionManager;

public class Login {
    private static final String TAG = "login4android.Login";

    static Context context;

    public static void init(Context ctx, String ttid, String version, LoginEnvType envType, DataProvider provider) {
        context = ctx.getApplicationContext();
        DataProviderFactory.setDataProvider(context, provider);
        Log.d(TAG, "init ttid=" + ttid + " version=" + version + " env=" + envType);
    }

    /**
     * With a valid session the app is told at once. Otherwise showUI opens the login screen; without it there is
     * nothing to sign in with, so the login fails.
     */
    public static void login(boolean showUI, Bundle bundle) {
        if (context == null) {
            Log.w(TAG, "login before init");
            return;
        }
        if (checkSessionValid()) {
            LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_LOGIN_SUCCESS, null);
            return;
        }
        if (!showUI) {
            Bundle extras = new Bundle();
            extras.putString("loginFailReason", "no session");
            LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_LOGIN_FAILED, extras);
            return;
        }
        LoginStatus.setLogining(true);
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void logout() {
        if (context == null) {
            return;
        }
        SessionManager.getInstance(context).clearSessionInfo();
        LoginStatus.resetLoginFlag();
        LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_LOGOUT, null);
    }

    public static boolean checkSessionValid() {
        return context != null && SessionManager.getInstance(context).checkSessionValid();
    }

    private static String get(String key) {
        return context == null ? null : SessionManager.getInstance(context).get(key);
    }

    public static String getSid() {
        return get(SessionManager.SID);
    }

    public static String getSubSid() {
        return get(SessionManager.SUB_SID);
    }

    public static String getUserId() {
        return get(SessionManager.USER_ID);
    }

    public static String getNick() {
        return get(SessionManager.NICK);
    }

    public static String getDisplayNick() {
        return get(SessionManager.DISPLAY_NICK);
    }

    public static String getEcode() {
        return get(SessionManager.ECODE);
    }

    public static String getHeadPicLink() {
        return get(SessionManager.HEAD_PIC_LINK);
    }

    public static String getLoginToken() {
        return get(SessionManager.LOGIN_TOKEN);
    }

    public static String getSsoToken() {
        return get(SessionManager.SSO_TOKEN);
    }

    public static String getLoginTime() {
        return get(SessionManager.LOGIN_TIME);
    }

    public static String getOneTimeToken() {
        return get(SessionManager.ONE_TIME_TOKEN);
    }

    public static String getEmail() {
        return get(SessionManager.EMAIL);
    }

    public static String getLoginPhone() {
        return get(SessionManager.LOGIN_PHONE);
    }

    public static int getLoginSite() {
        String site = get(SessionManager.LOGIN_SITE);
        try {
            return site == null ? 0 : Integer.parseInt(site);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Account scenes (change password, bind mobile, ...) are pages of the account service, which is not here.
     */
    public static void navByScene(Context ctx, String scene) {
        Log.w(TAG, "navByScene: no account service for scene " + scene);
    }

    /**
     * The local sign-in has no web login or logout page, so no URL is one.
     */
    public static boolean isLoginUrl(String url) {
        return false;
    }

    public static boolean isLogoutUrl(String url) {
        return false;
    }
}
