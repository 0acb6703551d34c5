// Stand-in for the real-person identity verification SDK (a remote service): there is no verification service here, so every verification finishes as not verified; a check never passes by itself.
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPVerify {
    private static RPEnv env;

    public static void init(Context context, RPEnv rpEnv) {
        env = rpEnv;
    }

    public static void start(Context context, String token, RPEventListener listener) {
        answerNotVerified(listener);
    }

    public static void startByNative(Context context, String token, RPEventListener listener) {
        answerNotVerified(listener);
    }

    private static void answerNotVerified(final RPEventListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(RPResult.AUDIT_NOT, new RPDetail("-1", "identity verification service unavailable"));
            }
        });
    }
}
