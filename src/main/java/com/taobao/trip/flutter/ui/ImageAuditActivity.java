/*
 * Declares a page that keeps BaseEbkActivity's behaviour and supplies a constant page name and spm
 * string.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

public class ImageAuditActivity extends BaseEbkActivity {
    /**
     * Only forwards to super; no setup of its own.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public String getPageName() {
        return "flutter_image_audit";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.13318095.0.0";
    }
}
