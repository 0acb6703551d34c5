/*
 * Sends one exposure tracking event for the common publish page, passing the given spm along with
 * the current static edit type read from the publisher activity.
 */
package com.taobao.trip.commonbusiness.commonpublisher.utils;

import android.view.View;

import com.taobao.trip.commonbusiness.commonpublisher.ui.FliggyPublisherActivity;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

import app.bridge.MapFactory;

public class ExposureLoggingUtil {

    public static void exposureLogging(View view, String spm) {
        HashMap hashMap = MapFactory.newSingleEntryMap(2, "spm", spm);
        hashMap.put("bizType", FliggyPublisherActivity.mEditType);
        UniApi.f().trackExposure(spm, "Page_common_publish", spm, hashMap);

    }
}
