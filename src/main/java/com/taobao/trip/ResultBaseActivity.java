/*
 * An Activity that receives the result of a single sign-on hand-off and finishes once that flow
 * ends. onCreate registers a local broadcast receiver that finishes the activity on any of four
 * login SDK actions. It then routes the launching intent to SsoLogin: an Alipay auth callback goes
 * to handleAlipaySSOIntent with this as the IAlipayAuthEventHandler, and anything else goes to
 * handleResultIntent with this as the ILoginListener. Success callbacks carry the login on through
 * TBSsoLogin, while failure and cancel callbacks show a toast and finish. onActivityResult resumes
 * a login after a web step when the returned LoginParam asks for it, and onDestroy unregisters the
 * receiver.
 */
package com.taobao.trip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.LoginParam;
import com.alipay.auth.mobile.api.IAlipayAuthEventHandler;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.TBSsoLogin;
import com.taobao.android.sso.v2.launch.ILoginListener;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.exception.SSOException;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.common.util.TLog;

public class ResultBaseActivity extends Activity implements IAlipayAuthEventHandler, ILoginListener {
    public transient static volatile IpChange $ipChange;
    /**
     * Private and only read here. Failure toasts therefore depend on this flag together with
     * uiHelper being non-null.
     */
    private boolean showToast = true;
    private UIHelper uiHelper;
    /**
     * Kept in a field so onDestroy can unregister the same instance. It stays null if onCreate was
     * forwarded through $ipChange.
     */
    private BroadcastReceiver loginResultReceiver;

    static {
        ReportUtil.a(986378356);
        ReportUtil.a(-71738288);
        ReportUtil.a(1827189657);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // Each of the four filtered actions just finishes the activity, so success, failure,
        // network error and web cancel all close this screen. Any other action is ignored.
        loginResultReceiver = new BroadcastReceiver() {
            public transient static volatile IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onReceive.(Landroid/content/Context;Landroid/content/Intent;)V", new Object[]{this, context, intent});
                    return;
                }
                if ("com.ali.user.sdk.login.SUCCESS".equals(intent.getAction())) {
                    finish();
                } else if ("com.ali.user.sdk.login.FAIL".equals(intent.getAction())) {
                    finish();
                } else if ("com.ali.user.sdk.login.NETWORK_ERROR".equals(intent.getAction())) {
                    finish();
                } else if ("com.ali.user.sdk.webview.cancel".equals(intent.getAction())) {
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ali.user.sdk.login.SUCCESS");
        filter.addAction("com.ali.user.sdk.login.FAIL");
        filter.addAction("com.ali.user.sdk.login.NETWORK_ERROR");
        filter.addAction("com.ali.user.sdk.webview.cancel");
        // Registered on the application context's LocalBroadcastManager, so only in-process
        // broadcasts reach it. onDestroy must unregister it from that same manager.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(loginResultReceiver, filter);

        // Errors from SsoLogin are only logged as warnings and the activity is not finished here.
        // It then waits for one of the broadcast actions or a callback.
        try {
            if (SsoLogin.isAlipayAuthCallBack(getIntent())) {
                SsoLogin.handleAlipaySSOIntent(getIntent(), this);
            } else {
                SsoLogin.handleResultIntent(this, getIntent());
            }
        } catch (Throwable e) {
            TLog.w("Login.ResultActivity", e);
        }
        // Created after the SSO intent is handled. A callback that runs before this line sees a
        // null uiHelper and skips its toast, but still finishes.
        uiHelper = new UIHelper(this);

    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onResume.()V", new Object[]{this});
            return;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
        } else {
            super.onDestroy();
            // The null check covers the case where onCreate was forwarded, so no receiver was ever
            // created or registered.
            if (loginResultReceiver != null) {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(loginResultReceiver);
            }
        }
    }

    @Override
    public void onSuccess(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onSuccess.(Landroid/content/Intent;)V", new Object[]{this, intent});
            return;
        }
        // Logs a tracking event and then passes the intent extras to TBSsoLogin.login. The
        // anonymous ISsoRemoteParam below supplies values on demand from AppInfo,
        // DataProviderFactory and AlipayInfo.
        UserTrackAdapter.sendUT("TaobaoAuth_CallbackSucess");
        TBSsoLogin.login(this, intent.getExtras(), new ISsoRemoteParam() {
            public transient static volatile IpChange $ipChange;

            @Override
            public String getUmidToken() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("getUmidToken.()Ljava/lang/String;", new Object[]{this});
                }
                return AppInfo.getInstance().getUmidToken();
            }

            @Override
            public String getAtlas() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("getAtlas.()Ljava/lang/String;", new Object[]{this});
                }
                // Returns "daily" when the data provider's env type equals the DEV SDK env type,
                // and an empty string otherwise. For example, a DEV environment gives "daily".
                return DataProviderFactory.getDataProvider().getEnvType() == LoginEnvType.DEV.getSdkEnvType() ? "daily" : "";
            }

            @Override
            public String getTtid() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("getTtid.()Ljava/lang/String;", new Object[]{this});
                }
                return DataProviderFactory.getDataProvider().getTTID();
            }

            @Override
            public String getServerTime() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("getServerTime.()Ljava/lang/String;", new Object[]{this});
                }
                // No server time is supplied. The IMSI, IMEI and device ID getters below return
                // null the same way.
                return null;
            }

            @Override
            public String getImsi() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("getImsi.()Ljava/lang/String;", new Object[]{this});
                }
                return null;
            }

            @Override
            public String getImei() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("getImei.()Ljava/lang/String;", new Object[]{this});
                }
                return null;
            }

            @Override
            public String getDeviceId() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("getDeviceId.()Ljava/lang/String;", new Object[]{this});
                }
                return null;
            }

            @Override
            public String getAppKey() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("getAppKey.()Ljava/lang/String;", new Object[]{this});
                }
                return DataProviderFactory.getDataProvider().getAppkey();
            }

            @Override
            public String getApdid() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("getApdid.()Ljava/lang/String;", new Object[]{this});
                }
                return AlipayInfo.getInstance().getApdid();
            }
        });
    }

    @Override
    public void onFail(SSOException e) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onFail.(Lcom/taobao/android/sso/v2/launch/exception/SSOException;)V", new Object[]{this, e});
            return;
        }
        // The toast is shown only when it is enabled and uiHelper exists, but the activity
        // finishes in every case.
        if (showToast && uiHelper != null) {
            uiHelper.toast("手淘授权登录失败", Toast.LENGTH_SHORT);
        }
        finish();
    }

    @Override
    public void alipayAuthSuccess(String authToken) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("alipayAuthSuccess.(Ljava/lang/String;)V", new Object[]{this, authToken});
            return;
        }
        // Only the arrival of the token is logged, never its value, and only in debug builds.
        if (Debuggable.isDebug()) {
            TLog.d("Login.ResultActivity", "authToken received");
        }
        // Exchanges the auth code using the Alipay SSO DES key from the data provider. The
        // activity is not finished here; the registered receiver finishes it if one of its actions
        // is broadcast.
        TBSsoLogin.loginWithAuthCode(this, authToken, DataProviderFactory.getDataProvider().getAlipaySsoDesKey());
    }

    @Override
    public void alipayAuthDidCancel() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("alipayAuthDidCancel.()V", new Object[]{this});
            return;
        }
        // Cancel and failure show the same toast and both finish; only the log tag text tells them
        // apart.
        TLog.i("Login.ResultActivity", "authCancel");
        if (showToast && uiHelper != null) {
            uiHelper.toast("支付宝授权登录失败", Toast.LENGTH_SHORT);
        }
        finish();
    }

    @Override
    public void alipayAuthFailure() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("alipayAuthFailure.()V", new Object[]{this});
            return;
        }
        TLog.i("Login.ResultActivity", "authFailure");
        if (showToast && uiHelper != null) {
            uiHelper.toast("支付宝授权登录失败", Toast.LENGTH_SHORT);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onActivityResult.(IILandroid/content/Intent;)V", new Object[]{this, requestCode, resultCode, data});
            return;
        }
        // Requires request code 257, a result code of 258, 0 or 259, and non-null data; otherwise
        // nothing happens. For example, 257 with 0 and a LoginParam whose externParams maps
        // "_ap_action" to "continueLogin" calls loginAfterH5, while 257 with 258 but null data is
        // ignored.
        if (requestCode == 257 && (resultCode == 258 || resultCode == 0 || resultCode == 259) && data != null) {
            LoginParam loginParam;
            try {
                // A bad extra, such as one of the wrong class, throws here. It is logged and the
                // method returns without resuming the login.
                loginParam = (LoginParam) data.getSerializableExtra("loginParam");
            } catch (Throwable e) {
                TLog.e("Login.ResultActivity", e.toString(), e);
                return;
            }
            if (loginParam != null) {
                if (loginParam.externParams != null) {
                    String action = loginParam.externParams.get("_ap_action");
                    if ("continueLogin".equals(action)) {
                        TBSsoLogin.loginAfterH5(this, loginParam);
                    }
                }
            }
        }
    }

}
