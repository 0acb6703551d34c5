package mivevan.android.tracker.api;

import android.view.View;

import java.util.Map;

/**
 * Contract for click and page-event tracking. The UT implementation reads page name, spm and
 * properties from the TrackContext set through Tracker, so that context must be set before any
 * call.
 */
public interface ClickTracker extends Tracker {
    /**
     * 发送页面自定义事件埋点（非控件事件）
     * @param pageName 页面名称，为空时取当前页面
     * @param name 事件名称
     * @param trackProps 参数对
     */
    void trackPageEvent(String pageName, String name, Map<String, String> trackProps);
    
    /**
     * 发送按钮事件埋点
     * @param pageName 页面名称
     * @param spm 按钮的spm
     * @param name 按钮名称
     * @param trackProps  参数对
     */
    void trackClick(String pageName, String spm, String name, Map<String, String> trackProps);
    
    /**
     * 自定义按钮事件埋点
     * @param view 触发按钮
     * @param name 按钮名称
     * @param trackInfo 按钮的参数
     * @param spm 按钮的spm
     */
    void uploadClickProps(View view, String name, Map<String, String> trackInfo, String spm);
    
    /**
     * 自定义按钮事件埋点
     * @param view 触发按钮
     * @param name 按钮名称
     * @param trackInfo 按钮的参数
     * @param spm 按钮的spm
     * @param spmCD spmCD
     */
    default void uploadClickPropsWithSpmCD(View view, String name, Map<String, String> trackInfo, String spm, String spmCD) {
    }
}
