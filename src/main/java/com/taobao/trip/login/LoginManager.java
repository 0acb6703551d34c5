/*
 * Abstract facade for the signed-in user's session: accessors for ids, tokens and profile fields,
 * login and logout, and navigation to account scenes. Callers reach one shared instance through
 * getInstance, which builds it lazily with LoginManagerInjector.inject() on first use and caches
 * it in loginManager; get is a deprecated alias for getInstance. Each static method forwards to
 * ipc$dispatch instead when $ipChange holds an IpChange.
 */
package com.taobao.trip.login;

import android.content.Context;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class LoginManager {
    public static transient volatile IpChange $ipChange;
    /**
     * Cached instance; null until the first getInstance call fills it through ensureInjection.
     */
    public static volatile LoginManager loginManager = null;

    /**
     * Account scenes passed to navByScene; each carries the text that toString returns, so
     * BIND_MOBILE gives "bindMobile".
     */
    public enum Scene {
        CHANGE_PASSWORD("changePassword"),
        BIND_MOBILE("bindMobile"),
        CHANGE_MOBILE("changeMobile"),
        FOUND_PASSWORD("foundPassword");
        
        public static transient volatile IpChange $ipChange;
        private final String text;

        private Scene(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            IpChange ipChange = $ipChange;
            return (ipChange == null || !(ipChange instanceof IpChange)) ? this.text : (String) ipChange
                    .ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
        }
    }

    public abstract String getApdid();

    public abstract String getDisplayNick();

    public abstract String getEmail();

    public abstract String getHeadPicLink();

    public abstract String getLoginPhone();

    public abstract String getLoginTime();

    public abstract String getLoginToken();

    public abstract String getOneTimeToken();

    public abstract String getSid();

    @Deprecated
    public abstract String getSsoToken();

    public abstract String getSubSid();

    public abstract String getUmidToken();

    public abstract String getUserEcode();

    public abstract String getUserId();

    public abstract String getUserNick();

    public abstract boolean hasLogin();

    /**
     * LoginFragment calls this with showUI set to true; the overload below adds extra data and a
     * request code.
     */
    public abstract void login(boolean showUI);

    public abstract void login(boolean showUI, Bundle extraInfo, int requestCode);

    public abstract void logout();

    public abstract void navByScene(Context context, Scene scene);

    static {
        ReportUtil.a(-281458783);
    }

    /**
     * Holds the class lock, through both the synchronized modifier and the inner block, so two
     * first calls made through getInstance run the injector once between them; ensureInjection
     * does the lazy creation.
     */
    public static synchronized LoginManager getInstance() {
        LoginManager ensureInjection;
        synchronized (LoginManager.class) {
            IpChange ipChange = $ipChange;
            ensureInjection = (ipChange == null || !(ipChange instanceof IpChange))
                    ? ensureInjection()
                    :
                    (LoginManager) ipChange.ipc$dispatch("getInstance.()Lcom/taobao/trip/login/LoginManager;",
                            new Object[0]);
        }
        return ensureInjection;
    }

    /**
     * Returns the cached instance, building it only while loginManager is still null; a value
     * already stored there is returned unchanged.
     */
    private static LoginManager ensureInjection() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (loginManager == null) {
                loginManager = new LoginManagerInjector().inject();
            }
            return loginManager;
        }
        return (LoginManager) ipChange.ipc$dispatch("ensureInjection.()Lcom/taobao/trip/login/LoginManager;",
                new Object[0]);
    }

    @Deprecated
    public static LoginManager get() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? getInstance()
                : (LoginManager) ipChange.ipc$dispatch("get.()Lcom/taobao/trip/login/LoginManager;", new Object[0]);
    }
}
