// Stand-in for single sign-on through the Taobao or Alipay app: neither app is here, so no intent is ever their
// answer and every sign-on handed in fails.
package com.taobao.android.sso.v2.launch;

import android.content.Intent;

import com.alipay.auth.mobile.api.IAlipayAuthEventHandler;
import com.taobao.android.sso.v2.launch.exception.SSOException;

public class SsoLogin {

    /**
     * Whether the intent is the Alipay app's answer to an authorization request; there is no
     * Alipay app here.
     */
    public static boolean isAlipayAuthCallBack(Intent intent) {
        return false;
    }

    public static void handleAlipaySSOIntent(Intent intent, IAlipayAuthEventHandler handler) {
        handler.alipayAuthFailure();
    }

    public static void handleResultIntent(ILoginListener listener, Intent intent) {
        listener.onFail(new SSOException("no single-sign-on app"));
    }
}
