package com.taobao.trip.h5container.ui.records.ucsdk;

import com.taobao.trip.h5container.ui.records.TripWebview;
import com.uc.webview.export.extension.UCClient;

/**
 * The UC core's page-event client of one TripWebview. The UC-only events (embedded views,
 * permission prompts, load milestones) keep UCClient's default handling.
 */
public class H5UCClient extends UCClient {
    private final TripWebview webview;

    public H5UCClient(TripWebview webview) {
        this.webview = webview;
    }
}
