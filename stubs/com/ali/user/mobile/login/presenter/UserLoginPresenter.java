// Stand-in for the account SDK's login presenter: signs in locally with the typed name (an empty name is refused),
// then tells the app through the login broadcast and closes the login screen.
package com.ali.user.mobile.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.model.LoginParam;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.session.SessionManager;

public class UserLoginPresenter {
    protected final AliUserLoginFragment mViewer;
    protected final LoginParam mLoginParam;

    public UserLoginPresenter(AliUserLoginFragment viewer, LoginParam loginParam) {
        this.mViewer = viewer;
        this.mLoginParam = loginParam != null ? loginParam : new LoginParam();
    }

    public LoginParam getLoginParam() {
        return mLoginParam;
    }

    public void login(String account, String password) {
        Activity activity = mViewer.getActivity();
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(account.trim())) {
            mViewer.showAlert("请输入账号");
            return;
        }
        mLoginParam.loginAccount = account.trim();
        mLoginParam.loginPassword = password;
        Context context = activity.getApplicationContext();
        SessionManager.getInstance(context).createSession(mLoginParam.loginAccount, mLoginParam.loginSite);
        LoginStatus.resetLoginFlag();
        LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_LOGIN_SUCCESS, null);
        activity.finish();
    }
}
