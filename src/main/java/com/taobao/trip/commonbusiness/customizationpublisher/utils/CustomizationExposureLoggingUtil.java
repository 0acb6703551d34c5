/*
 * Reports an exposure event to the user tracker on page "Page_common_publish_tp", passing the spm
 * as both event name and argument and attaching it with the current
 * FliggyPublisherActivity.mEditType as bizType.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.utils;

import android.view.View;

import com.taobao.trip.commonbusiness.commonpublisher.ui.FliggyPublisherActivity;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class CustomizationExposureLoggingUtil {

    public static void exposureLogging(View view,String spm){
        HashMap<String, String> spmParams = new HashMap<>(2);
        spmParams.put("spm", spm);
        spmParams.put("bizType", FliggyPublisherActivity.mEditType);
        UniApi.getUserTracker().trackExposure(spm, "Page_common_publish_tp",spm,spmParams);
    }

}
