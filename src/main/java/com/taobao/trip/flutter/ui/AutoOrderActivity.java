/*
 * Defines a page activity on top of BaseEbkActivity whose own content is its tracking identity: a
 * fixed page name and a fixed SPM string. Creation passes straight through to the base class. Each
 * overridden method first reads the static $ipChange. If it holds an IpChange, the call goes to
 * ipc$dispatch with a method descriptor and an argument array led by this; otherwise the built-in
 * body runs. ipc$super and superOnCreate give dispatched code a route back to
 * BaseEbkActivity.onCreate.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AutoOrderActivity extends BaseEbkActivity {
    /**
     * Static and volatile, so a value set on any thread redirects the next call on every instance;
     * while it is null the default bodies run.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1746230813);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        // With no IpChange installed, creation is left to BaseEbkActivity, which captures the
        // intent extras and may hide the status bar.
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onCreate(savedInstanceState);
        } else {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
        }
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "flutter_auto_order" : (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "181.14007229.0.0" : (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
    }

    // Lets hot patches reach the superclass implementations.
    public static Object ipc$super(AutoOrderActivity autoOrderActivity, String str, Object... objArr) {
        // Only one hash is accepted, and it leads to superOnCreate. Any other name throws
        // InstantReloadException carrying the string, its hash and this class path.
        if (str.hashCode() != -641568046) {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/taobao/trip/flutter/ui/AutoOrderActivity"));
        }
        // objArr[0] must be the Bundle, or null; a value of another type fails here with
        // ClassCastException.
        autoOrderActivity.superOnCreate((Bundle) objArr[0]);
        return null;
    }

    /**
     * A static method cannot use super, so this instance helper is how ipc$super reaches
     * BaseEbkActivity.onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
