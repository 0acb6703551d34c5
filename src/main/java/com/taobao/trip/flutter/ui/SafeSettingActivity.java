/*
 * Defines a page on top of BaseEbkActivity that supplies its own page name and page SPM
 * identifier. Its lifecycle methods only delegate to the base class.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.IpChange;

public class SafeSettingActivity extends BaseEbkActivity {

    public transient static volatile IpChange $ipChange;
    private static final String logTag = SafeSettingActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Returns a constant, so every instance reports the same page name.
     */
    @Override
    public String getPageName() {
        return "flutter_safe_setting";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.13166735.0.0";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
