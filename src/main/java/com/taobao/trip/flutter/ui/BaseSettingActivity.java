/*
 * Defines a settings page activity on top of BaseEbkActivity that declares itself an
 * EventCenter.EventListener. It supplies a fixed page name and SPM string, and it passes creation
 * and destruction through to the base classes. As in its sibling pages, each override defers to
 * the static $ipChange when one is installed. ipc$super routes dispatched super calls for onCreate
 * and onDestroy through private helpers.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.event.EventCenter;

public class BaseSettingActivity extends BaseEbkActivity implements EventCenter.EventListener {

    /**
     * Read once at the top of each override; while it is null the built-in bodies below run.
     */
    public static transient volatile IpChange $ipChange;
    private static final String simpleName = BaseSettingActivity.class.getSimpleName();

    static {
        ReportUtil.a(1747454397);
        ReportUtil.a(-1638795910);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onCreate(savedInstanceState);
        } else {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
        }
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "flutter_base_setting" : (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "181.13166746.0.0" : (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Without an installed IpChange, destruction simply falls through to the inherited
            // implementation.
            super.onDestroy();
        } else {
            ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
        }
    }

    @Override
    public void onEvent(EventCenter.AppEvent appEvent) {
        IpChange ipChange = $ipChange;
        // The built-in body does nothing, so an event reaches code only when an IpChange is
        // installed; the event is passed along with this as the second argument.
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onEvent.(Lcom/taobao/trip/flutter/event/EventCenter$AppEvent;)V", new Object[]{this, appEvent});
        }
    }

    // Lets hot patches reach the superclass implementations.
    public static Object ipc$super(BaseSettingActivity baseSettingActivity, String str, Object... objArr) {
        // Two hashes are accepted, one leading to superOnDestroy and one to superOnCreate. Any
        // other name throws InstantReloadException with the string, its hash and this class path.
        int hashCode = str.hashCode();
        if (hashCode == -1504501726) {
            baseSettingActivity.superOnDestroy();
            return null;
        } else if (hashCode != -641568046) {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/taobao/trip/flutter/ui/BaseSettingActivity"));
        } else {
            baseSettingActivity.superOnCreate((Bundle) objArr[0]);
            return null;
        }
    }

    /**
     * Needed because ipc$super is static and so cannot call super.onDestroy on the instance
     * itself.
     */
    private void superOnDestroy() {
        super.onDestroy();
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
