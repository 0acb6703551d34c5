/*
 * Wraps the tracking calls on UniApi.f() for review components. Each method builds a map whose
 * "spm" entry is the given spm, merges any extra args, and passes the map with the view or page
 * name to an exposure or click call.
 */
package com.taobao.trip.commonbusiness.commonrate.utils;

import android.view.View;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class RateUserTrackUtil {
    /**
     * 功能：点评模块组件曝光打点
     */
    public static void exposureLogging(View view, String spm) {
        HashMap<String, String> commonTrack = new HashMap<>(2);
        commonTrack.put("spm", spm);
        UniApi.f().trackExposure(spm, view, commonTrack);
    }

    /**
     * 功能：点评模块组件曝光打点
     */
    public static void exposureLogging(View view, String spm, Map<String, String> args) {
        HashMap<String, String> commonTrack = new HashMap<>(2);
        commonTrack.put("spm", spm);
        // putAll runs after the "spm" entry, so an "spm" key in args replaces it. A null args map
        // throws NullPointerException.
        commonTrack.putAll(args);
        UniApi.f().trackExposure(spm, view, commonTrack);
    }

    public static void uploadClick(View view, String controlName, String spm) {
        HashMap<String, String> commonTrack = new HashMap<>(2);
        commonTrack.put("spm", spm);
        UniApi.f().uploadClickProps(view, controlName, commonTrack, spm);
    }

    public static void uploadClick(View view, String controlName, String spm, Map<String, String> args) {
        HashMap<String, String> commonTrack = new HashMap<>(2);
        commonTrack.put("spm", spm);
        // As with exposure, entries in args override the "spm" value set just above.
        commonTrack.putAll(args);
        UniApi.f().uploadClickProps(view, controlName, commonTrack, spm);
    }

    /**
     * No view is involved here. pageName gets a "Page_" prefix, so "hotel_rate_list" becomes
     * "Page_hotel_rate_list".
     */
    public static void exposureLoggingManual(String spm, String identifier, String pageName) {
        HashMap<String, String> commonTrack = new HashMap<>(2);
        commonTrack.put("spm", spm);
        UniApi.f().trackExposure(spm, "Page_" + pageName, identifier, commonTrack);
    }
}
