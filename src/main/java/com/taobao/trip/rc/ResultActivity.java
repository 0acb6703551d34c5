/*
 * Thin subclass of ResultBaseActivity whose four lifecycle and result callbacks each pass straight
 * to the base class. When the static $ipChange is set, each call and its arguments go to
 * ipc$dispatch instead, and the base method is not invoked from here.
 */
package com.taobao.trip.rc;

import android.content.Intent;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.ResultBaseActivity;

public class ResultActivity extends ResultBaseActivity {
    /**
     * Static and volatile, so a value assigned on another thread is seen by the next callback;
     * null means every method runs its local body.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1542626451);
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
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onResume();
        } else {
            ipChange.ipc$dispatch("onResume.()V", new Object[]{this});
        }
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // The int codes are boxed into Integer objects because ipc$dispatch takes an Object
            // array, and this comes first to match the instance-method signature string.
            ipChange.ipc$dispatch("onActivityResult.(IILandroid/content/Intent;)V", new Object[]{this, new Integer(requestCode), new Integer(resultCode), data});
        }
    }
}
