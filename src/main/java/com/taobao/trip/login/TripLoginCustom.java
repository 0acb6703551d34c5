/*
 * Static helpers that announce login state changes to the rest of the app through
 * LocalBroadcastManager intents and keep related local state. onLoginSuccess runs a fixed
 * sequence: broadcast the login with nick and token, copy session cookies into preferences, call
 * onLoginFinished, then reset the "retry_count" that TripUserLoginFragment increments each time
 * its view is built. The failed, canceled and logout notifications send intents that carry only an
 * action. Every broadcast and stored value goes through LoginContext.getApplication().
 */
package com.taobao.trip.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;
import com.taobao.login4android.session.cookies.LoginCookie;
import mivevan.android.appcompat.utils.Preferences;
import com.taobao.trip.common.util.TLog;

import java.util.ArrayList;
import java.util.List;

public class TripLoginCustom {
    public static transient volatile IpChange $ipChange;
    private static final String TAG = TripLoginCustom.class.getSimpleName();

    /**
     * saveCookies catches and logs its own Throwables, so a cookie failure does not stop
     * onLoginFinished or clearRetryCount from running after it.
     */
    public static void onLoginSuccess() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            sendLoginBroadcast();
            saveCookies();
            onLoginFinished();
            clearRetryCount();
            return;
        }
        ipChange.ipc$dispatch("a.()V", new Object[0]);
    }

    public static void notifyLoginFailed() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            sendLocalBroadcast("com.taobao.trip.commbiz.loginfailed");
            return;
        }
        ipChange.ipc$dispatch("b.()V", new Object[0]);
    }

    public static void notifyLoginCanceled() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            sendLocalBroadcast("com.taobao.trip.commbiz.logincanceled");
            return;
        }
        ipChange.ipc$dispatch("c.()V", new Object[0]);
    }

    static {
        ReportUtil.a(-758577640);
    }

    /**
     * Sends an intent carrying only the action string; LocalBroadcastManager delivers it to
     * receivers within this process.
     */
    private static void sendLocalBroadcast(String action) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Intent intent = new Intent();
            intent.setAction(action);
            LocalBroadcastManager.getInstance(LoginContext.getApplication()).sendBroadcast(intent);
            return;
        }
        ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{action});
    }

    /**
     * Builds the same action-only intent as sendLocalBroadcast, with the logout action.
     */
    public static void notifyLogout() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Intent intent = new Intent();
            intent.setAction("com.taobao.trip.commbiz.logout");
            LocalBroadcastManager.getInstance(LoginContext.getApplication()).sendBroadcast(intent);
            return;
        }
        ipChange.ipc$dispatch("d.()V", new Object[0]);
    }

    /**
     * Stores each session cookie's toString() form, in list order, as a string array under
     * "COOKIES"; a null list leaves the stored value untouched and an empty list stores an empty
     * array. Any Throwable is logged, not thrown.
     */
    private static void saveCookies() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                List<LoginCookie> cookies = SessionManager.getInstance(LoginContext.getApplication()).getCookies();
                if (cookies != null) {
                    List arrayList = new ArrayList();
                    for (int i = 0; i < cookies.size(); i++) {
                        arrayList.add(cookies.get(i).toString());
                    }
                    Preferences.getPreferences(LoginContext.getApplication())
                            .setStringArrayPref("COOKIES", (String[]) arrayList.toArray(new String[arrayList.size()]));
                }
            } catch (Throwable th) {
                TLog.e(TAG, th.toString());
            }
        } else {
            ipChange.ipc$dispatch("e.()V", new Object[0]);
        }
    }

    /**
     * Resets the counter to 0 with a synchronous commit, so the next login screen counts from 1
     * again.
     */
    private static void clearRetryCount() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            LoginContext.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("retry_count", 0).commit();
            TLog.i(TAG, "clear retry count");
            return;
        }
        ipChange.ipc$dispatch("f.()V", new Object[0]);
    }

    /**
     * Does nothing unless $ipChange is set, in which case the call goes to ipc$dispatch.
     */
    private static void onLoginFinished() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("g.()V", new Object[0]);
        }
    }

    /**
     * Receivers of the login action get the current nick in "userNick" and the login token in
     * "token", both read from Login at send time.
     */
    private static void sendLoginBroadcast() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Intent intent = new Intent();
            intent.setAction("com.taobao.trip.commbiz.login");
            intent.putExtra("userNick", Login.getNick());
            intent.putExtra("token", Login.getLoginToken());
            LocalBroadcastManager.getInstance(LoginContext.getApplication()).sendBroadcast(intent);
            return;
        }
        ipChange.ipc$dispatch("h.()V", new Object[0]);
    }
}
