/*
 * Implements the Login service, registered through AutoService, mostly by delegating to the
 * LoginHandler singleton. The constructor first sets the login appearance on AliUserLogin: no
 * toolbars, a help entry, and TripUserLoginFragment as the fully custom login page, and only then
 * fetches the handler. Login, session getters, logout, scene navigation and listener calls go to
 * that handler, while the login and logout URL checks go to the static login4android Login class.
 * Each method after the constructor first checks $ipChange and, when it is set, hands the call to
 * it and skips its own body.
 */
package mivevan.android.loginIml;

import android.content.Context;
import android.os.Bundle;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.login.Scene;

/**
 * 登录适配
 */
@AutoService(Login.class)
public class LoginIml implements Login {

    public static transient volatile IpChange $ipChange;

    /**
     * Taken from GetIt when the instance is built; in this class only openScene uses it.
     */
    private Logger logger = GetIt.get(Logger.class);
    private LoginHandler handler;

    static {
        ReportUtil.a(-1216440414);
        ReportUtil.a(-1355857194);
    }

    public LoginIml() {
        LoginApprearanceExtensions extensions = new LoginApprearanceExtensions();
        extensions.setNeedToolbar(false);
        extensions.setNeedLoginToolbar(false);
        extensions.setNeedHelp(true);
        extensions.setFullyCustomizeLoginFragment(TripUserLoginFragment.class);
        AliUserLogin.setLoginAppreanceExtions(extensions);
        handler = LoginHandler.getInstance();
    }

    /**
     * Only this one-argument form clears LoginHandler.customLogin; calling the three-argument form
     * directly leaves whatever value the flag already holds.
     */
    @Override
    public void login(boolean showToast) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Z)V", new Object[]{this, new Boolean(showToast)});
            return;
        }
        // Resets LoginHandler.customLogin and goes through login with null extras and request
        // code -1.
        LoginHandler.customLogin = false;
        this.login(showToast, null, -1);
    }

    @Override
    public void login(boolean showToast, Bundle extras, int requestCode) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(ZLandroid/os/Bundle;I)V", new Object[]{this, new Boolean(showToast), extras, new Integer(requestCode)});
            return;
        }
        // extras and requestCode reach the handler unchanged, including the null and -1 sent by
        // the one-argument form.
        handler.login(showToast, extras, requestCode);
    }

    @Override
    public boolean hasLogin() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (Boolean) $ipChange.ipc$dispatch("b.()Z", new Object[]{this});
        }
        return handler.hasLogin();
    }

    @Override
    public void logout() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        handler.logout();
    }

    /**
     * Like the other session getters here, this returns the handler's value directly with nothing
     * cached in this class.
     */
    @Override
    public String getSid() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("c.()Ljava/lang/String;", new Object[]{this});
        }
        return handler.getSid();
    }

    @Override
    public String getUserId() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("d.()Ljava/lang/String;", new Object[]{this});
        }
        return handler.getUserId();
    }

    @Override
    public String getUserNick() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("e.()Ljava/lang/String;", new Object[]{this});
        }
        return handler.getUserNick();
    }

    @Override
    public String getDisplayNick() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("f.()Ljava/lang/String;", new Object[]{this});
        }
        return handler.getDisplayNick();
    }

    @Override
    public String getUserEcode() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("g.()Ljava/lang/String;", new Object[]{this});
        }
        return handler.getUserEcode();
    }

    @Override
    public String getHeadPicLink() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("h.()Ljava/lang/String;", new Object[]{this});
        }
        return handler.getHeadPicLink();
    }

    @Override
    public String getLoginToken() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("i.()Ljava/lang/String;", new Object[]{this});
        }
        return handler.getLoginToken();
    }

    /**
     * 带场景跳转
     */
    @Override
    public void openScene(Context context, Scene scene) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Landroid/content/Context;Lfliggyx/android/login/Scene;)V", new Object[]{this, context, scene});
            return;
        }
        // scene must not be null, since toString is called on it; CHANGE_PASSWORD, for example, is
        // logged and passed on as "changePassword".
        logger.logDebug("LoginServiceImpl", "navByScene:" + scene.toString());
        handler.navByScene(context, scene.toString());
    }


    @Override
    public void addLoginListener(LoginListener listener) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Lfliggyx/android/login/LoginListener;)V", new Object[]{this, listener});
            return;
        }
        // Null listeners are dropped here, so the handler is never given null.
        if (listener != null) {
            handler.addLoginListener(listener);
        }
    }

    @Override
    public void removeLoginListener(LoginListener listener) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("b.(Lfliggyx/android/login/LoginListener;)V", new Object[]{this, listener});
            return;
        }
        // Same null guard as addLoginListener, so a null removal is silently ignored.
        if (listener != null) {
            handler.removeLoginListener(listener);
        }
    }

    @Override
    public boolean isLoginUrl(String url) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (Boolean) $ipChange.ipc$dispatch("a.(Ljava/lang/String;)Z", new Object[]{this, url});
        }
        // The SDK class is written with its full name because Login here already means the mivevan
        // interface this class implements.
        return com.taobao.login4android.Login.isLoginUrl(url);
    }

    @Override
    public boolean isLogoutUrl(String url) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (Boolean) $ipChange.ipc$dispatch("b.(Ljava/lang/String;)Z", new Object[]{this, url});
        }
        return com.taobao.login4android.Login.isLogoutUrl(url);
    }

    @Override
    public String getLoginKey() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("j.()Ljava/lang/String;", new Object[]{this});
        }
        // No handler call is made; the result is an empty, non-null string.
        return "";
    }
}
