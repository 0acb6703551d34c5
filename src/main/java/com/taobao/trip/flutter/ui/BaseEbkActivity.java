/*
 * Provides the shared base for the Flutter page activities in this package. It saves the intent
 * extras before the platform create step and hides the status bar when immersive mode is enabled.
 * On each resume it publishes a page name to UserTrackUtils for mtop, taken from the
 * "ActivityName" argument or else the runtime class name. It also forwards permission results to
 * PermissionsHelper. Subclasses supply getPageName and getPageSpmCnt for TrackParams. The shared
 * $ipChange and ipc$super dispatch work as in the subclasses, with three super routes here.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.UserTrackUtils;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.common.app.track.TrackParams;
import com.taobao.trip.common.app.widget.StatusBarUtils;

import java.util.Map;

public abstract class BaseEbkActivity extends BaseActivity implements TrackParams {

    public static transient volatile IpChange $ipChange;

    /**
     * Holds the launching intent's extras, refreshed on every onCreate; it is null when the intent
     * carried no extras.
     */
    private Bundle extras;

    static {
        ReportUtil.a(527848411);
        ReportUtil.a(1408602130);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The extras are read before super.onCreate, so the field is already set while the
            // superclass's create logic runs.
            this.extras = getIntent().getExtras();
            super.onCreate(savedInstanceState);
            // The status bar is hidden only when StatusBarUtils reports immersive mode enabled;
            // otherwise the window keeps its normal status bar.
            if (StatusBarUtils.immersiveEnable()) {
                StatusBarUtils.hideStatusBar(getWindow());
            }
        } else {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
        }
    }

    @Override
    protected void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onResume();
            // Running after super.onResume means that each return to the foreground re-publishes
            // this page's name, replacing whatever page was reported before.
            reportPageNameForMtop();
            return;
        }
        ipChange.ipc$dispatch("onResume.()V", new Object[]{this});
    }

    // Reports the page name for mtop, preferring the "ActivityName" argument over the class name.
    private void reportPageNameForMtop() {
        IpChange ipChange = $ipChange;
        String pageName;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Bundle arguments = getArguments();
            // Example: arguments holding ActivityName "Orders" yield "Orders". With null
            // arguments, or a missing or empty value, the name is the runtime class, such as
            // com.taobao.trip.flutter.ui.AutoOrderActivity for that subclass, not BaseEbkActivity.
            if (arguments == null || TextUtils.isEmpty(arguments.getString("ActivityName"))) {
                pageName = getClass().getName();
            } else {
                pageName = arguments.getString("ActivityName");
            }
            UserTrackUtils.setPageNameForMtop(pageName);
            return;
        }
        ipChange.ipc$dispatch("a.()V", new Object[]{this});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // PermissionsHelper receives the same request code and arrays after the superclass has
            // handled them, with this activity passed as the last argument.
            PermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
            return;
        }
        // requestCode is boxed as an Integer for dispatch; ipc$super unboxes it again through
        // Number.
        ipChange.ipc$dispatch("onRequestPermissionsResult.(I[Ljava/lang/String;[I)V", new Object[]{this, new Integer(requestCode), permissions, grantResults});
    }

    /**
     * A result handed back to this page as a map; pages that take one override this.
     */
    public void onPageResult(Map map) {
    }

    // Lets hot patches reach the superclass implementations.
    public static Object ipc$super(BaseEbkActivity baseEbkActivity, String str, Object... objArr) {
        int hashCode = str.hashCode();
        // Three hashes are routed: one to superOnResume, one to superOnCreate and one to
        // superOnRequestPermissionsResult. Any other name throws InstantReloadException.
        if (hashCode == -1512649357) {
            baseEbkActivity.superOnResume();
            return null;
        } else if (hashCode == -641568046) {
            baseEbkActivity.superOnCreate((Bundle) objArr[0]);
            return null;
        } else if (hashCode != 602429250) {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/taobao/trip/flutter/ui/BaseEbkActivity"));
        } else {
            // The arguments arrive boxed, in the same order that onRequestPermissionsResult packs
            // them: the code as a Number, then the permissions array, then the results array.
            baseEbkActivity.superOnRequestPermissionsResult(((Number) objArr[0]).intValue(), (String[]) objArr[1], (int[]) objArr[2]);
            return null;
        }
    }

    /**
     * These private helpers exist because static ipc$super cannot call super directly; each one
     * reaches the BaseActivity version.
     */
    private void superOnResume() {
        super.onResume();
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void superOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
