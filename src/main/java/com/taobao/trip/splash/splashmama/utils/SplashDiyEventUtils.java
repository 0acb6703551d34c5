/*
 * Sends splash-screen custom tracking events. Each report method builds a new string map from its
 * arguments and passes it to trackEvent together with a fixed event name. trackEvent is the only
 * place that calls the tracker, and it always passes null as the middle argument.
 */
package com.taobao.trip.splash.splashmama.utils;

import mivevan.android.location.countrydetector.CountryDetector;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class SplashDiyEventUtils {

    /**
     * 上报资源下载失败
     * @param msg
     */
    public static void reportDownloadResourceFailed(String msg, String resourceUrl) {
        Map<String, String> extArgs4Track = new HashMap<>();
        extArgs4Track.put("message", msg);
        extArgs4Track.put("resourceUrl", resourceUrl);
        trackEvent("Zenvelix_SplashScreen_Download_Resource_Failed", extArgs4Track);
    }

    /**
     * 上报预测接口 耗时时间
     *
     * @param predictTime
     */
    public static void reportPredictTime(long predictTime) {
        Map<String, String> extArgs4Track = new HashMap<>();
        // Numbers are turned into strings by appending "". For example, a predictTime of 340 is
        // sent as "340".
        extArgs4Track.put("time", predictTime + "");
        // Records the detector's region status next to the timing, again as a string.
        extArgs4Track.put("oversea", CountryDetector.getInstance().getRegionStatus() + "");
        trackEvent("Zenvelix_SplashScreen_Request_Predict_Time", extArgs4Track);
    }

    /**
     * 是否走到了紧急下载的网络请求中
     *
     * @param isSucApi
     */
    public static void reportUrgentEnter(boolean isSucApi) {
        Map<String, String> extArgs4Track = new HashMap<>();
        // The flag is sent as "1" or "0", never as "true" or "false".
        if (isSucApi) {
            extArgs4Track.put("success", "1");
        } else {
            extArgs4Track.put("success", "0");
        }
        trackEvent("Zenvelix_SplashScreen_Enter_Urgent", extArgs4Track);
    }

    /**
     * 上报开屏加载的状态
     * @param state
     * @param rid
     */
    public static void reportDisplayState(int state, String rid) {
        Map<String, String> extArgs4Track = new HashMap<>();
        //状态
        extArgs4Track.put("state", state + "");
        // The rid argument is stored under the key "url".
        extArgs4Track.put("url", rid);
        trackEvent("Zenvelix_SplashScreen_Display_State", extArgs4Track);
    }

    /**
     * 上报开屏加载的状态 失败
     * reason 失败原因
     * @param state
     * @param rid
     */
    public static void reportDisplayStateWithReason(int state, String reason, String rid) {
        Map<String, String> extArgs4Track = new HashMap<>();
        //状态
        extArgs4Track.put("state", state + "");
        extArgs4Track.put("reason", reason);
        extArgs4Track.put("url", rid);
        // Uses the same event name as reportDisplayState. The only difference is the extra
        // "reason" key.
        trackEvent("Zenvelix_SplashScreen_Display_State", extArgs4Track);
    }

    /**
     * 紧急下载接口耗时
     * @param spendTime
     */
    public static void reportUrgentDownloadTime(long spendTime) {
        Map<String, String> extArgs4Track = new HashMap<>();
        extArgs4Track.put("time", spendTime + "");
        trackEvent("Zenvelix_SplashScreen_Request_Urgent_Download_time", extArgs4Track);
    }

    /***
     * 上报自定义事件
     */
    public static void trackEvent(String eventName, Map<String, String> args) {
        // Every report in this class reaches the tracker through this call.
        UniApi.f().trackCommitEvent(eventName, null, args);
    }
}
