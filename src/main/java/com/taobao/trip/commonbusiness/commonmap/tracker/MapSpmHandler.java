/*
 * Static helpers that pass a clicked view, an spm string, a property map and extra spm parts
 * straight through to UniApi.f(), changing no argument.
 */
package com.taobao.trip.commonbusiness.commonmap.tracker;

import android.view.View;

import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class MapSpmHandler {
    public static void uploadClickProps(View view, String spm, Map<String, String> props, String cdSpmSource) {
        UniApi.f().uploadClickProps(view, spm, props, cdSpmSource);
    }
    /**
     * Same forwarding, but the extra spm parts go as two strings, spmAB and spmCD, to
     * uploadClickPropsWithSpmCD instead of one cdSpmSource.
     */
    public static void uploadClickPropsCD(View view, String spm, Map<String, String> props, String spmAB, String spmCD) {
        UniApi.f().uploadClickPropsWithSpmCD(view, spm, props, spmAB, spmCD);
    }
}
