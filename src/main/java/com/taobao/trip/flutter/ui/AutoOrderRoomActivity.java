/*
 * Defines a second page activity shaped like the auto-order page but with its own page name and
 * SPM string. Creation is delegated to BaseEbkActivity. Every override checks the shared static
 * $ipChange and, when one is installed, forwards through ipc$dispatch under the method's
 * descriptor instead of running its own body. ipc$super, together with the private superOnCreate,
 * lets that forwarded code still invoke the base-class onCreate.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AutoOrderRoomActivity extends BaseEbkActivity {
    /**
     * One field serves all instances; because it is volatile, a newly assigned IpChange is seen by
     * the next call on any thread.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-850919144);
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
        // The fallback string is what tracking sees for this page unless an installed IpChange
        // returns another value, which is cast to String.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "flutter_auto_order_room" : (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "181.14007237.0.0" : (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
    }

    // Lets hot patches reach the superclass implementations.
    public static Object ipc$super(AutoOrderRoomActivity autoOrderRoomActivity, String str, Object... objArr) {
        // A single accepted hash maps to superOnCreate. Other names end in InstantReloadException
        // rather than being ignored, so a dispatched call to an unlisted super method fails
        // loudly.
        if (str.hashCode() != -641568046) {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/taobao/trip/flutter/ui/AutoOrderRoomActivity"));
        }
        autoOrderRoomActivity.superOnCreate((Bundle) objArr[0]);
        return null;
    }

    /**
     * ipc$super is static and cannot write super.onCreate itself, so it calls this private method
     * on the instance it was given.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
