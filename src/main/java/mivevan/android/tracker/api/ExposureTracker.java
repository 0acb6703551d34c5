package mivevan.android.tracker.api;

import android.view.View;

import java.util.Map;

/**
 * Exposure contract. trackExposure has two forms: one names the page and spm directly, the other
 * ties the exposure to a View.
 */
public interface ExposureTracker extends Tracker {
    /**
     * 发送自定义曝光通知
     * @param controlName
     * @param name
     * @param trackProps
     */
    void trackExposureEvent(String controlName, String name, Map<String, String> trackProps);
    
    /**
     * 发送参数曝光中间层
     */
    void trackExposure(String spm, String pageName, String controlName, Map<String, String> trackProps);
    
    /**
     * 发送控件曝光中间层
     * @param controlName 控件名称
     * @param view 曝光的控件
     * @param trackInfo 曝光参数
     */
    void trackExposure(String controlName, View view, Map<String, String> trackInfo);
    
    /**
     * 刷新曝光数据
     */
    void refreshExposureData();
}
