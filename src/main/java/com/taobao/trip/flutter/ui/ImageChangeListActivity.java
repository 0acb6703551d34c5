/*
 * Declares a screen activity that listens to EventCenter events, reports a fixed page name and
 * tracking string, and forwards activity results to the shared ImageProcessUtil. Each overridden
 * method reads the static $ipChange hook. With no hook the built-in body runs; with one, the call
 * goes to ipc$dispatch by descriptor, with its arguments boxed in an Object array. ipc$super lets
 * such a patch reach the BaseEbkActivity versions of onCreate, onDestroy and onActivityResult
 * through private super$ helpers.
 */
package com.taobao.trip.flutter.ui;

import android.content.Intent;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.event.EventCenter;
import com.taobao.trip.flutter.utils.ImageProcessUtil;

public class ImageChangeListActivity extends BaseEbkActivity implements EventCenter.EventListener {
    public static transient volatile IpChange $ipChange;
    /**
     * Simple name of this class, taken once when the class loads.
     */
    private static final String simpleName;

    static {
        // Both calls run once at class load, before any instance is created.
        ReportUtil.a(-394236377);
        ReportUtil.a(-1638795910);
        simpleName = ImageChangeListActivity.class.getSimpleName();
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
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "flutter_image_change_list" : (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "181.12856803.0.0" : (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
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
    public void onEvent(EventCenter.AppEvent appEvent) {
        IpChange ipChange = $ipChange;
        // Without a patch, events reach this listener and are dropped; any handling comes only
        // from an installed patch.
        if (ipChange == null || !(ipChange instanceof IpChange)) {
        } else {
            ipChange.ipc$dispatch("onEvent.(Lcom/taobao/trip/flutter/event/EventCenter$AppEvent;)V", new Object[]{this, appEvent});
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onActivityResult(requestCode, resultCode, intent);
            // Runs after the superclass has seen the result, passing this activity and the
            // unchanged codes and intent to the process-wide ImageProcessUtil instance.
            ImageProcessUtil.getInstance().handleActivityResult(this, requestCode, resultCode, intent);
            return;
        }
        // The int codes are boxed to fit the Object array; ipc$super reads them back through
        // Number.intValue.
        ipChange.ipc$dispatch("onActivityResult.(IILandroid/content/Intent;)V", new Object[]{this, new Integer(requestCode), new Integer(resultCode), intent});
    }

    // Routes hot-patch calls to the superclass implementations by method signature hash.
    public static Object ipc$super(ImageChangeListActivity activity, String s, Object... os) {
        try {
            // Chooses the super$ helper from the String hash of the descriptor. A descriptor whose
            // hash is not listed ends in InstantReloadException, naming the descriptor, its hash
            // and this class.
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
                            s, Integer.valueOf(s.hashCode()), "com/taobao/trip/flutter/ui/ImageChangeListActivity"));
            }
            return null;
        } catch (Throwable undeclared$) {
            // Rethrows anything from the super call or the lookup, checked or not, without
            // wrapping it.
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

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
