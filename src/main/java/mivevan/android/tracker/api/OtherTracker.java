package mivevan.android.tracker.api;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Properties;

/**
 * Miscellaneous tracking contract: custom events, performance, errors, prompts, trigger names, and
 * page and session properties.
 */
public interface OtherTracker extends Tracker {
    /**
     * 非跟页面相关的埋点事件
     * @param eventId 事件名称
     * @param pageName 事件所属页面，可为null
     * @param trackInfo 参数对
     */
    void trackCommitEvent(String eventId, String pageName, Map<String, String> trackInfo);
    
    /**
     * 发送性能埋点
     * @param pageType 页面标识
     * @param costTime 耗时（ms）
     */
    void trackPagePerformance(String pageType, long costTime);
    
    /**
     * 支付结果埋点
     * @param sourceId 页面名称
     * @param success 支付是否成功
     */
    void trackPayResult(String sourceId, boolean success);
    
    /**
     * 创单结果埋点
     * @param sourceId 页面名称
     * @param success 创单是否成功
     */
    void trackCreateOrderResult(String sourceId, boolean success);
    
    /**
     * 错误信息上报
     * @param moduleName 模块名称
     * @param errorCode 错误码
     * @param extraInfo 附加信息
     * @param throwable 错误对象，为null时只上报告警
     */
    void reportError(String moduleName, String errorCode, Map<String, String> extraInfo, Throwable throwable);
    
    /**
     * 自定义Prompt事件打点
     * @param showType form/popup/toast
     * @param errorCode 错误码，为空时取FZ_NA_A_04，不以FZ_开头时补全为FZ_{H5|FL|NA}_A_{errorCode}
     * @param content Prompt打点，后台展示的文字
     * @param extraInfo 附加信息，序列化后放入extra_info
     */
    void trackPromptEvent(@NonNull String showType, @NonNull String errorCode, @NonNull String content,
                          @Nullable Map<String, String> extraInfo);
    
    /**
     * The severity is given as FItraceLevel, not as a raw int.
     */
    void traceLog(String className, String msg, FItraceLevel fItraceLevel);
    
    /**
     * 用当前页面的spm-cnt和传入的spmC、spmD组装成新的spm并返回
     * @param spmC spm的C段
     * @param spmD spm的D段
     * @return 新的build出来的spm
     */
    String getSpmWithSpmCD(String spmC, String spmD);
    
    /**
     * Levels rise in declaration order, and getValue returns 0 for EVENT up to 3 for FATAL.
     */
    enum FItraceLevel {
        EVENT(0),
        WARNING(1),
        ERROR(2),
        FATAL(3);
        
        private int level;
        
        FItraceLevel(int level) {
            this.level = level;
        }
        
        public int getValue() {
            return level;
        }
    }

    /**
     * The three trigger names form a hierarchy. In OtherTrackerImpl, setting one level clears the
     * levels below it, so set trigger first, then sub, then third.
     */
    String getTriggerName();

    String getSubTriggerName();

    String getThirdTriggerName();

    // 设置T3 大分支
    void setTriggerName(String triggerName);

    // T3 小分支
    void setSubTriggerName(String subTriggerName);

    // T3 子分支
    void setThirdTriggerName(String thirdTriggerName);
    
    /**
     * 上传页面属性信息
     * @param pageObject     页面Activity
     * @param newProps       要更新的页面属性
     */
    default void trackPageProperties(Object pageObject, Map<String, String> newProps) {
    }
    
    /**
     * 更新Session的属性
     * @param properties
     */
    void updateSessionProperties(Properties properties);
    
    /**
     * 把前面页面的spm-url作为link_spm写入当前页面属性
     * @param pageObject 当前页面
     */
    void updatePageLinkSpm(Object pageObject);
    
    /**
     * 数据看板 记录唯一id
     * @param view 根view
     * @param uniId 唯一id
     */
    void bindSpmForDataBoard(View view, String uniId);
    
    /**
     * In OtherTrackerImpl this acts only on an Activity launched with a positive _fli_nav_time
     * long extra. It writes the elapsed ms as page property navtime_<eventname>.
     */
    void trackEventSinceNav(Object pageObject, String eventname);
}
