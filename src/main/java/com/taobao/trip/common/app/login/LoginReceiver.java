/*
 * Turns login-related broadcasts into calls on a LoginCallback given at construction. When a
 * broadcast arrives, onReceive maps the intent's action to a LoginAction and reads the request
 * code from the static LoginUtils.requestCode. It then calls the callback method that matches that
 * action. Actions other than login success, logout, cancel and failure are ignored.
 */
package com.taobao.trip.common.app.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.trip.common.util.LoginUtils;

import mivevan.android.uniapi.UniApi;

public class LoginReceiver extends BroadcastReceiver {
    public static transient volatile IpChange $ipChange;
    /**
     * Set once by the constructor and may be null; every branch of the switch checks it, so a null
     * callback means broadcasts are received but dropped.
     */
    private LoginCallback callback;

    static {
        ReportUtil.a(-1620050121);
    }

    public LoginReceiver(LoginCallback callback){
        this.callback = callback ;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // When a patch object is installed in $ipChange, the call is forwarded to it with the
        // method signature and arguments, and the body below is skipped.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onReceive.(Landroid/content/Context;Landroid/content/Intent;)V", new Object[]{this, context, intent});
            return;
        }
        if(intent == null )
            return ;
        LoginAction loginAction = LoginAction.valueOf(intent.getAction());
        if(loginAction == null )
            return ;
        // The request code comes from shared static state at the moment the broadcast arrives, not
        // from the intent, so every callback gets whatever value LoginUtils holds then.
        int requestCode = LoginUtils.requestCode ;
        UniApi.a().b("LoginReceiver","Login1 requestCode = " + requestCode + ",action:" +loginAction );

        switch (loginAction){
            case NOTIFY_LOGIN_SUCCESS:
                if(callback != null )
                    callback.onLoginSuccess(requestCode);
                break;
            case NOTIFY_LOGOUT:
                if(callback != null )
                    callback.onLogoutSuccess(requestCode);
                break;
            case NOTIFY_LOGIN_CANCEL:
                if(callback != null )
                    callback.onLoginCancel(requestCode);
                break ;
            case NOTIFY_LOGIN_FAILED:
                if(callback != null )
                    callback.onLoginFail(requestCode);
                break;
            default:
                break;
        }

    }

    /**
     * Never returns: it hashes s (a null s fails here), builds an InstantReloadException naming s,
     * its hash and this class, and throws it through rethrow$.
     */
    public static Object ipc$super(LoginReceiver receiver, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "com/taobao/trip/common/app/login/LoginReceiver"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The unchecked generic cast lets any Throwable leave without a throws clause; the
     * RuntimeException return type lets callers write throw rethrow$(...) so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
