/*
 * Declares a BaseEbkActivity subclass with a fixed page name, flutter_first_image_edit, and a
 * fixed spm string. onActivityResult lets the base class handle a result and then passes it to the
 * ImageProcessUtil singleton. Each override checks the static $ipChange hook first and forwards
 * its call when the hook is set. ipc$super gives that hook access to the base class's onCreate and
 * onActivityResult.
 */
package com.taobao.trip.flutter.ui;

import android.content.Intent;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.utils.ImageProcessUtil;

/**
 * 首图编辑页面
 */
public class FirstImageEditActivity extends BaseEbkActivity {
    /**
     * A static hook. When non-null, every override here returns what ipc$dispatch returns and
     * skips its own body.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(582661557);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
        }
        return "flutter_first_image_edit";
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
        }
        // A constant spm string, the same for every instance.
        return "181.13317905.0.0";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            // The two int codes are boxed so they can travel in the Object array with this and
            // data.
            ipChange.ipc$dispatch("onActivityResult.(IILandroid/content/Intent;)V", new Object[]{this, new Integer(requestCode), new Integer(resultCode), data});
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Called after the base class handles the result, with this activity, so ImageProcessUtil
        // receives the unchanged codes and data.
        ImageProcessUtil.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    public static Object ipc$super(FirstImageEditActivity activity, String methodSignature, Object... args) {
        try {
            // The signature's hash code chooses between the onCreate and onActivityResult bridges,
            // unboxing the numeric arguments for the latter. Anything else throws
            // InstantReloadException.
            switch (methodSignature.hashCode()) {
                case -641568046:
                    activity.super$onCreate((Bundle) args[0]);
                    break;
                case 1257714799:
                    activity.super$onActivityResult(((Number) args[0]).intValue(), ((Number) args[1]).intValue(),
                            (Intent) args[2]);
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodSignature, Integer.valueOf(methodSignature.hashCode()), "com/taobao/trip/flutter/ui/FirstImageEditActivity"));
            }
            return null;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Casts to an unchecked T so any Throwable leaves ipc$super unwrapped and undeclared.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A static method cannot use super, so this bridge calls super.onActivityResult on the given
     * instance for ipc$super.
     */
    private void super$onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
