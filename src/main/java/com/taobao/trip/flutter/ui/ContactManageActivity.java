/*
 * Defines a contact-management page activity on BaseEbkActivity with a fixed page name and SPM
 * string. It differs from its siblings by routing the back key to EbkAppPlugin instead of the
 * default behaviour. onCreate and onDestroy pass through to the base classes. Each override first
 * consults the static $ipChange and forwards to ipc$dispatch when one is set. ipc$super offers
 * dispatched code the base-class onCreate and onDestroy through private helpers.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter_plugins.EbkAppPlugin;

public class ContactManageActivity extends BaseEbkActivity {

    /**
     * Shared across instances and volatile, so a new IpChange affects the next call anywhere; null
     * keeps the defaults.
     */
    public static transient volatile IpChange $ipChange;
    private static final String simpleName = ContactManageActivity.class.getSimpleName();

    static {
        ReportUtil.a(-89833629);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Creation adds nothing of its own, so BaseEbkActivity's setup of extras and the
            // status bar applies unchanged.
            super.onCreate(savedInstanceState);
        } else {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
        }
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "flutter_contact_manage" : (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "181.13144182.0.0" : (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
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

    // Back presses are handed to the Flutter side instead of closing the activity here.
    @Override
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // super.onBackPressed is not called, so this activity does not finish by itself on a
            // back press; closing it must come from whatever notifyBackPress leads to.
            EbkAppPlugin.instance.notifyBackPress();
        } else {
            ipChange.ipc$dispatch("onBackPressed.()V", new Object[]{this});
        }
    }

    // Lets hot patches reach the superclass implementations.
    public static Object ipc$super(ContactManageActivity contactManageActivity, String str, Object... objArr) {
        // Only onDestroy and onCreate have super routes here. onBackPressed has none, so a
        // dispatched call asking for its super version throws InstantReloadException.
        int hashCode = str.hashCode();
        if (hashCode == -1504501726) {
            contactManageActivity.superOnDestroy();
            return null;
        } else if (hashCode != -641568046) {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/taobao/trip/flutter/ui/ContactManageActivity"));
        } else {
            contactManageActivity.superOnCreate((Bundle) objArr[0]);
            return null;
        }
    }

    /**
     * ipc$super is static and cannot call super.onDestroy directly, so it goes through this
     * instance method.
     */
    private void superOnDestroy() {
        super.onDestroy();
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
