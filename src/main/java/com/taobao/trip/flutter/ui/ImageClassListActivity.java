/*
 * Declares a screen activity that reports a fixed page name and tracking string. It hands every
 * activity result to the shared ImageProcessUtil after the superclass has handled it. Each
 * override checks the static $ipChange hook first and runs its built-in body only when no hook is
 * installed; otherwise it forwards the call by descriptor to ipc$dispatch. ipc$super covers only
 * onCreate and onActivityResult, the two overrides that have a superclass body to reach.
 */
package com.taobao.trip.flutter.ui;

import android.content.Intent;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.utils.ImageProcessUtil;

public class ImageClassListActivity extends BaseEbkActivity {
    /**
     * Null until a patch is installed. Each method reads it once into a local, so the check and
     * the dispatch use the same hook.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-476326501);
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
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "flutter_image_class_list" : (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "181.13294986.0.0" : (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onActivityResult(requestCode, resultCode, intent);
            // Called only after the superclass returns, with the same codes and intent and this
            // activity as context.
            ImageProcessUtil.getInstance().handleActivityResult(this, requestCode, resultCode, intent);
            return;
        }
        ipChange.ipc$dispatch("onActivityResult.(IILandroid/content/Intent;)V", new Object[]{this, new Integer(requestCode), new Integer(resultCode), intent});
    }

    // Routes hot-patch calls to the superclass implementations by method signature hash.
    public static Object ipc$super(ImageClassListActivity activity, String s, Object... os) {
        try {
            switch (s.hashCode()) {
                case -641568046:
                    activity.super$onCreate((Bundle) os[0]);
                    break;
                case 1257714799:
                    // Arguments arrive as the boxed Object array built in onActivityResult: slot 0
                    // is the request code, slot 1 the result code, slot 2 the intent.
                    activity.super$onActivityResult(((Number) os[0]).intValue(), ((Number) os[1]).intValue(),
                            (Intent) os[2]);
                    break;
                default:
                    // Any other descriptor, for instance one for onDestroy, which this class does
                    // not override, has no case and fails here.
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "com/taobao/trip/flutter/ui/ImageClassListActivity"));
            }
            return null;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void super$onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
