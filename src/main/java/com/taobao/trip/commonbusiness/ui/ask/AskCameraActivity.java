/*
 * Activity subclass whose dialog-close callback has an empty body, so every request code, result
 * code and intent it receives is ignored.
 */
package com.taobao.trip.commonbusiness.ui.ask;

import android.content.Intent;

import com.taobao.trip.common.app.TripBaseActivity;

import mivevan.android.router.OnCloseDialogFragment;

public class AskCameraActivity extends TripBaseActivity implements OnCloseDialogFragment {

    @Override
    public void onCloseDialogFragment(int requestCode, int resultCode, Intent data) {

    }

}
