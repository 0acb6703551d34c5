/*
 * Implements the login manager by handing each call to the shared login handler singleton. The
 * constructor first installs the trip login fragment as the fully customized login screen. Most
 * getters return the handler's session and user values unchanged, while the umid token and apdid
 * come from the app info and Alipay info singletons. A login request stores its request code in a
 * shared utility field before the handler runs, as the deprecated login actor also does.
 */
package com.taobao.trip.login.v2;

import android.content.Context;
import android.os.Bundle;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.taobao.trip.common.util.LoginUtils;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.login.LoginManager;
import com.taobao.trip.login.TripUserLoginFragment;
import mivevan.android.loginIml.LoginHandler;

/**
 * Service implements
 */
public class LoginManagerImpl extends LoginManager {
    public static final String LOGIN_SERVICE_NAME = "loginService";
    private LoginHandler mLoginHandler;
    private static final String TAG = "LoginServiceImpl";

    public LoginManagerImpl() {
        // Configured in the constructor, so the custom fragment is registered before this instance
        // starts any login.
        LoginApprearanceExtensions le = new LoginApprearanceExtensions();
        le.setFullyCustomizeLoginFragment(TripUserLoginFragment.class);
        AliUserLogin.setLoginAppreanceExtions(le);
        mLoginHandler = LoginHandler.getInstance();
    }

    @Override
    public void login(boolean showUI) {
        // Shorthand with no extra info and request code -1, the same defaults the login actor
        // falls back to.
        login(showUI, null, -1);
    }

    @Override
    public void login(boolean showUI, Bundle extraInfo, int requestCode) {
        LoginUtils.requestCode = requestCode;
        mLoginHandler.login(showUI, extraInfo, requestCode);
    }

    @Override
    public void logout() {
        mLoginHandler.logout();
    }

    @Override
    public boolean hasLogin() {
        return mLoginHandler.hasLogin();
    }

    @Override
    public String getSid() {
        return mLoginHandler.getSid();
    }

    @Override
    public String getSubSid() {
        return mLoginHandler.getSubSid();
    }

    @Override
    public String getUserId() {
        return mLoginHandler.getUserId();
    }

    @Override
    public String getUserNick() {
        return mLoginHandler.getUserNick();
    }

    @Override
    public String getDisplayNick() {
        return mLoginHandler.getDisplayNick();
    }

    @Override
    public String getUserEcode() {
        return mLoginHandler.getUserEcode();
    }

    @Override
    public String getHeadPicLink() {
        return mLoginHandler.getHeadPicLink();
    }

    @Override
    public String getLoginToken() {
        return mLoginHandler.getLoginToken();
    }

    @Override
    public String getSsoToken() {
        // Logs at error level on every call, so any remaining use of this deprecated token shows
        // up in the logs.
        TLog.e(TAG, "someone use method getSsoToken,and it is deprecated");
        return mLoginHandler.getSsoToken();
    }

    @Override
    public String getLoginTime() {
        return mLoginHandler.getLoginTime();
    }

    @Override
    public String getOneTimeToken() {
        return mLoginHandler.getOneTimeToken();
    }

    @Override
    public String getUmidToken() {
        return AppInfo.getInstance().getUmidToken();
    }

    @Override
    public String getEmail() {
        return mLoginHandler.getEmail();
    }

    @Override
    public String getLoginPhone() {
        return mLoginHandler.getLoginPhone();
    }

    @Override
    public void navByScene(Context context, Scene scene) {
        // The scene is passed to the handler as its toString text, not as the enum value.
        TLog.d(TAG, "navByScene:" + scene.toString());
        mLoginHandler.navByScene(context, scene.toString());
    }

    @Override
    public String getApdid() {
        return AlipayInfo.getInstance().getApdid();
    }
}
