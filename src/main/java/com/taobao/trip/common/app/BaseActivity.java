package com.taobao.trip.common.app;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * The page activity base under its older name; everything comes from
 * mivevan.android.page.BaseActivity.
 */
public abstract class BaseActivity extends mivevan.android.page.BaseActivity {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1429722758);
    }
}
