// Stand-in for the account SDK's login screen: hosts the app's fully custom login fragment when one is set
// (LoginApprearanceExtensions), else the plain AliUserLoginFragment. Leaving it without signing in cancels the login.
package com.ali.user.mobile.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.session.SessionManager;

public class UserLoginActivity extends AppCompatActivity {
    private AliUserLoginFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        LoginApprearanceExtensions extensions = AliUserLogin.mAppreanceExtentions;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && extensions != null && !extensions.isNeedToolbar()) {
            actionBar.hide();
        }
        Class<?> fragmentClass = extensions != null ? extensions.getFullyCustomizeLoginFragment() : null;
        try {
            fragment = fragmentClass != null && AliUserLoginFragment.class.isAssignableFrom(fragmentClass)
                    ? (AliUserLoginFragment) fragmentClass.newInstance() : new AliUserLoginFragment();
        } catch (Exception e) {
            fragment = new AliUserLoginFragment();
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            fragment.setArguments(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(container.getId(), (Fragment) fragment).commitNow();
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && !SessionManager.getInstance(this).checkSessionValid() && LoginStatus.isLogining()) {
            LoginStatus.resetLoginFlag();
            LoginBroadcastHelper.sendLoginBroadcast(this, LoginAction.NOTIFY_LOGIN_CANCEL, null);
        }
    }
}
