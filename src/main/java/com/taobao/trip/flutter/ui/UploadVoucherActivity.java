/*
 * Defines a page on BaseEbkActivity with fixed page name and SPM strings. It forwards every
 * activity result to the shared ImageProcessUtil instance after the base class has handled it.
 */
package com.taobao.trip.flutter.ui;

import android.content.Intent;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.trip.flutter.utils.ImageProcessUtil;

public class UploadVoucherActivity extends BaseEbkActivity{

    public transient static volatile IpChange $ipChange;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "flutter_upload_voucher";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.13443912.0.0";
    }

    /**
     * The base class sees the result first. The same request code, result code and data are then
     * passed on, unchanged, to ImageProcessUtil together with this activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImageProcessUtil.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

}
