/*
 * Receives an external scheme link, forwards it to the app's launch activity and then finishes
 * itself. IntentParser converts the link into a JSON message, which is attached to the launch
 * intent together with a smart_scheme flag. IntentParser.isSmartScheme and the nav helpers that
 * read these extras act on them later.
 */
package com.taobao.trip.splash.scheme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import mivevan.android.launcher.LauncherActivity;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.TLog;

public class SchemeActivity extends Activity {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-362973747);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onCreate(savedInstanceState);
            Intent mintent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (mintent == null) {
                TLog.e("SchemeActivity", "initflow_main_after_home.json intent for package " + getPackageName() + " is null!");
                // When the package manager gives no launch intent, LauncherActivity is targeted
                // directly.
                mintent = new Intent(this, LauncherActivity.class);
            }
            // With CLEAR_TOP and SINGLE_TOP, an existing instance of the target is reused and the
            // activities above it are cleared, so no second copy is stacked.
            mintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            String message = IntentParser.getMessageFromActivity(this);
            Log.d("SchemeActivity", "smartbanner:" + message);
            // Set on every forwarded intent whatever key the message gets, so isSmartScheme is
            // true for any launch through here.
            mintent.putExtra("smart_scheme", true);
            IntentParser.attachMessage(mintent, message);
            startActivity(mintent);
            // Finishing right after starting keeps this activity out of the back stack.
            finish();
            return;
        }
        ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
    }

    // Lets patched code reach the superclass implementations by signature hash.
    public static Object ipc$super(SchemeActivity activity, String signature, Object... args) {
        try {
            switch (signature.hashCode()) {
                case -641568046:
                    activity.super$onCreate((Bundle) args[0]);
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            signature, Integer.valueOf(signature.hashCode()), "com/taobao/trip/splash/scheme/SchemeActivity"));
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * The generic cast lets any throwable, checked or not, escape unchecked; the RuntimeException
     * return type lets callers write "throw rethrow$(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
