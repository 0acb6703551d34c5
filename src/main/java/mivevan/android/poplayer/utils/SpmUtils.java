/*
 * Provides static helpers to read and normalise a page spm. getPageSpm asks the Activity through
 * either of two TrackParams interfaces, and pageSpmAvailable checks that the result is non-empty.
 * normalizePageSpm pads a two- or three-segment spm to four segments.
 */
package mivevan.android.poplayer.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import mivevan.android.tracker.page.TrackParams;

import app.bridge.KeyBuilder;

/**
 * 获取SPM工具类
 */
public class SpmUtils {

    public static String getPageSpm(Activity activity){
        String pageSpm = null;
        // The first interface wins when both are implemented; a null activity or one with neither
        // interface yields null.
        if (activity instanceof TrackParams) {
            pageSpm = ((TrackParams) activity).getPageSpmCnt();
        }else if (activity instanceof com.taobao.trip.common.app.track.TrackParams) {
            pageSpm = ((com.taobao.trip.common.app.track.TrackParams) activity).getPageSpmCnt();
        }
        return pageSpm;
    }

    /**
     * 把两段或三段的spm用".0"补齐为四段
     */
    public static String normalizePageSpm(@NonNull String spm) {
        if(TextUtils.isEmpty(spm)){
            return spm;
        }
        // Examples: "a.b" becomes "a.b.0.0" and "a.b.c" becomes "a.b.c.0". A single segment, or
        // four or more, is returned unchanged.
        String[] spmArray = spm.split("\\.");
        if(spmArray.length >=4){
            return spm;
        }else if(spmArray.length ==3){
            return KeyBuilder.concat(spm,".0");
        }else if(spmArray.length ==2){
            return KeyBuilder.concat(spm,".0.0");
        }else {
            return spm;
        }
    }

    /**
     * spm可用判断
     */
    public static boolean pageSpmAvailable(Activity activity) {
        String pageSpm = getPageSpm(activity);
        return !TextUtils.isEmpty(pageSpm);
    }
}
