/*
 * Sends commit events through the shared user tracker: a screenshot-upload result flag, and a
 * watermark-fetch failure with its content and reason.
 */
package mivevan.android.zenvelixWaterMark;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class TrackUtils {
    // 截屏上报
    public static void reportScreenshotUpload(boolean success) {
        HashMap<String,String> map=new HashMap<String,String>();
        // Encoded as the string "1" or "0" because the event map holds only strings.
        map.put("success",success?"1":"0");
        UniApi.getUserTracker().trackCommitEvent("mitan.screenshot_upload",null, map);
    }

    // 水印获取失败上报
    public static void reportWatermarkGet(String s, String exception) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("success", "0");
        map.put("content", s);
        map.put("failReason", exception);
        UniApi.getUserTracker().trackCommitEvent("mitan.watermark_get", null, map);

    }
}
