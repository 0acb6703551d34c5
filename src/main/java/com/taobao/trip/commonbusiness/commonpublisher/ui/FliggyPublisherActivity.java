package com.taobao.trip.commonbusiness.commonpublisher.ui;

import com.taobao.trip.common.app.BaseActivity;

/**
 * The publisher page. Its edit type and the A.B part of its tracking ids are kept for the
 * components that track clicks and exposures.
 */
public class FliggyPublisherActivity extends BaseActivity {
    public static String mEditType;
    public static String sSpmAB = "181.publisher";

    @Override
    public String getPageName() {
        return "Page_Publisher";
    }

    @Override
    public String getPageSpmCnt() {
        return sSpmAB + ".0.0";
    }
}
