// Stand-in for the Alipay identity verification engine (a remote service): it collects no environment data and every verification ends unverified; a check never passes by itself.
package com.alipay.mobile.verifyidentity.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.verifyidentity.callback.VIListenerByVerifyId;
import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;

public class VerifyIdentityEngine {
    private static volatile VerifyIdentityEngine instance;

    private VerifyIdentityEngine() {
    }

    public static VerifyIdentityEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (VerifyIdentityEngine.class) {
                if (instance == null) {
                    instance = new VerifyIdentityEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Environment data for the verification server: none here.
     */
    public String getEnvData(Bundle params) {
        return "";
    }

    public void unifiedStartByVerifyId(final String verifyId, String verifyData, String bizName, Bundle extParams,
                                       final VIListenerByVerifyId listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onVerifyResult(verifyId, null, null,
                        new VerifyIdentityResult("-1", "verify identity service unavailable"));
            }
        });
    }
}
