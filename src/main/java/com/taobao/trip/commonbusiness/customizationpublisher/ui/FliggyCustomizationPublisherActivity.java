package com.taobao.trip.commonbusiness.customizationpublisher.ui;

import com.taobao.trip.common.app.BaseActivity;

/**
 * The customization publisher page. mContentId is set when an existing post is edited, and
 * mEditAgainType says what is edited again.
 */
public class FliggyCustomizationPublisherActivity extends BaseActivity {
    public String mContentId;
    public String mEditAgainType;

    @Override
    public String getPageName() {
        return "Page_CustomizationPublisher";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.customization_publisher.0.0";
    }
}
