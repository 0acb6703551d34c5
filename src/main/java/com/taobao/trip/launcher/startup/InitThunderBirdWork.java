/*
 * A launch-time task whose execute runs initThunderBird unless the static $ipChange field is set,
 * in which case the call goes to ipc$dispatch with a signature string and the instance. Both
 * methods read $ipChange once into a local, so the null check and the dispatch use the same value
 * even if another thread replaces the field.
 */
package com.taobao.trip.launcher.startup;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.AppLaunchedCallback;

/**
 * Startup task whose execute forwards to initThunderBird(), which has no local body, so without
 * $ipChange this task does nothing.
 */
public class InitThunderBirdWork extends AppLaunchedCallback {
    public static transient volatile IpChange $ipChange;
    private static final String TAG = InitThunderBirdWork.class.getSimpleName();

    static {
        ReportUtil.a(-954675340);
    }

    @Override
    public void execute(Context context) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            change.ipc$dispatch("execute.(Landroid/content/Context;)V", new Object[]{this, context});
        } else {
            initThunderBird();
        }
    }

    private void initThunderBird() {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            change.ipc$dispatch("a.()V", new Object[]{this});
        }
    }
}
