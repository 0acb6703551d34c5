/*
 * Declares a screen activity that reports a fixed page name and tracking string and passes
 * activity results on to the shared ImageProcessUtil. It otherwise leaves creation and teardown to
 * BaseEbkActivity. Every override reads the static $ipChange hook once. A null hook runs the
 * built-in body; a set hook receives the call through ipc$dispatch with the method descriptor and
 * boxed arguments. When the patch needs the superclass behavior it calls ipc$super, which maps the
 * descriptor's hash to one of the private super$ helpers.
 */
package com.taobao.trip.flutter.ui;

import android.content.Intent;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.utils.ImageProcessUtil;

public class ImageIndexActivity extends BaseEbkActivity {
    public static transient volatile IpChange $ipChange;
    /**
     * Set once at class load from the class object.
     */
    private static final String simpleName;

    static {
        ReportUtil.a(-786310345);
        simpleName = ImageIndexActivity.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onCreate(bundle);
        } else {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, bundle});
        }
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        // Fixed value returned whenever no patch is installed; a patch may return a different
        // String.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "flutter_image_index" : (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "181.12856804.0.0" : (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onDestroy();
        } else {
            ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onActivityResult(requestCode, resultCode, intent);
            // Receives this activity along with the unchanged request code, result code and
            // intent, after the superclass call returns.
            ImageProcessUtil.getInstance().handleActivityResult(this, requestCode, resultCode, intent);
            return;
        }
        ipChange.ipc$dispatch("onActivityResult.(IILandroid/content/Intent;)V", new Object[]{this, new Integer(requestCode), new Integer(resultCode), intent});
    }

    // Routes hot-patch calls to the superclass implementations by method signature hash.
    public static Object ipc$super(ImageIndexActivity activity, String s, Object... os) {
        try {
            // String.hashCode keys the switch. Three descriptors are supported, one per helper
            // below, and each returns null after its helper runs.
            switch (s.hashCode()) {
                case -1504501726:
                    activity.super$onDestroy();
                    break;
                case -641568046:
                    activity.super$onCreate((Bundle) os[0]);
                    break;
                case 1257714799:
                    activity.super$onActivityResult(((Number) os[0]).intValue(), ((Number) os[1]).intValue(),
                            (Intent) os[2]);
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "com/taobao/trip/flutter/ui/ImageIndexActivity"));
            }
            return null;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Never returns normally. The unchecked cast is erased, so the original Throwable is thrown
     * as-is, and callers can write throw rethrow$(...) to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Helpers like this exist because super calls can only be made from inside an instance method,
     * not from the static ipc$super.
     */
    private void super$onDestroy() {
        super.onDestroy();
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void super$onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
