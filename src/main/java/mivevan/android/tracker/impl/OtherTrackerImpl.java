/*
 * Sends miscellaneous analytics events through the UT analytics default tracker, and reports
 * errors either to the crash report adapter or to AppMonitor.Alarm. Most event methods build a
 * property map and pass it to sendHit, which copies the shared TrackContext properties and lets
 * per-call values override them. The TrackContext given to setTrackContext is the shared state:
 * trigger names are stored in its properties and so travel with later hits, and it supplies spm
 * and page data. It has to be set first, since the trigger and spm methods dereference it directly
 * and sendHit only logs the failure when it is missing.
 */
package mivevan.android.tracker.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.motu.crashreportadapter.AdapterExceptionModule;
import com.alibaba.motu.crashreportadapter.MotuReportAdapteHandler;
import com.alibaba.motu.crashreportadapter.module.AggregationType;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.google.auto.service.AutoService;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.OtherTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.tracker.page.TrackParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;

@AutoService(OtherTracker.class)
public class OtherTrackerImpl implements OtherTracker {
    
    /**
     * Looked up from GetIt once when the instance is created; used for debug output and for the
     * errors caught in trackCommitEvent and updatePageLinkSpm.
     */
    private Logger logger = GetIt.getService(Logger.class);
    private TrackContext trackContext;
    
    /**
     * Context properties go in first and trackInfo is laid over them, so a call value wins over a
     * page property with the same key: context trigger=home plus trackInfo trigger=search sends
     * search. Any failure, including a missing trackContext, is written to the log and swallowed,
     * so callers never see an exception from here.
     */
    private void sendHit(String eventId, String pageName, Map<String, String> trackInfo) {
        try {
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventId);
            HashMap<String, String> propertyMap = new HashMap<String, String>(trackContext.getProperties());
            if (trackInfo != null && trackInfo.size() > 0) {
                propertyMap.putAll(trackInfo);
            }
            if (pageName != null) {
                builder.setEventPage(pageName);
            }
            builder.setProperties(propertyMap);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable ee) {
            Log.w("StackTrace", ee);
        }
    }
    
    @Override
    public void trackPromptEvent(@NonNull String show_type, @NonNull String error_code, @NonNull String content,
                                 @Nullable Map<String, String> extraInfo) {
        // startMap keeps the caller's reference so that extra_info is serialized from the argument
        // as passed in; when extraInfo is null no extra_info key is added.
        Map<String, String> startMap = extraInfo;
        extraInfo = CollectionUtils.copyMap(extraInfo);
        extraInfo.put("show_type", show_type);
        extraInfo.put("content", content);
        
        String spmCnt = "";
        String spmUrl = "";
        String pageName = "";

        if (TextUtils.isEmpty(error_code)) {
            // 为空时取默认错误码
            error_code = "FZ_NA_A_04";
        }
        
        Activity activity = RunningPageStack.getTopActivity();
        // Codes not already in the FZ_ form are wrapped with a source taken from the top
        // activity's simple class name: code 123 becomes FZ_H5_A_123 with ActWebviewActivity on
        // top, FZ_FL_A_123 with TripFlutterActivity, and FZ_NA_A_123 with any other activity or
        // none. The default code already starts with FZ_ and is kept as is.
        if (!error_code.startsWith("FZ_")) {
            String source = "NA";
            if (activity != null) {
                String className = activity.getClass().getSimpleName();
                if (TextUtils.equals(className, "ActWebviewActivity")) {
                    source = "H5";
                } else if (TextUtils.equals(className, "TripFlutterActivity")) {
                    source = "FL";
                }
            }
            error_code = String.format("FZ_%s_A_%s", source, error_code);
        }
        extraInfo.put("error_code", error_code);
        
        // 获取spmUrl spmCnt pageName
        if (activity != null) {
            // Page data comes from the top activity only when it implements TrackParams; the
            // spm-url for that activity is asked of the UT tracker.
            if (activity instanceof TrackParams) {
                spmCnt = ((TrackParams) activity).getPageSpmCnt();
                spmUrl = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(activity);
                pageName = ((TrackParams) activity).getPageName();
            }
        }
        // If the activity gave no spm-cnt, all three values are replaced from the context, so any
        // spmUrl and pageName taken from the activity are dropped as well.
        if (trackContext != null && TextUtils.isEmpty(spmCnt)) {
            spmCnt = trackContext.getSpmCnt();
            spmUrl = trackContext.getPageSpmUrl();
            pageName = trackContext.getPageName();
        }
        extraInfo.put("spm_url", spmUrl);
        extraInfo.put("spm_cnt", spmCnt);

        if (startMap != null) {
            extraInfo.put("extra_info", JSON.toJSONString(startMap));
        }
        // pageName becomes the event page of the hit; when it is still the empty string rather
        // than null, sendHit sets that empty page name as well.
        trackCommitEvent("prompt_event", pageName, extraInfo);
    }
    
    @Override
    public void reportError(String moduleName, String errorCode, Map<String, String> extraInfo, Throwable throwable) {
        // With a throwable, the error goes through the crash report adapter together with its
        // stack trace. Without one, only a JSON form of extraInfo and the text
        // moduleName_errorCode are handed to AppMonitor.Alarm; for example module pay with code
        // E01 gives pay_E01.
        if (throwable != null) {
            HashMap<String, String> extraInfoPrivate = extraInfo != null
                    ? new HashMap<String, String>(extraInfo) : new HashMap<String, String>();
            Context context = StaticContext.getContext();
            
            Log.e("TLog", "reportError:" + errorCode, throwable);
            AdapterExceptionModule adapterExceptionModule = new AdapterExceptionModule();

            adapterExceptionModule.a = "FZ_ERROR_CODE";
            adapterExceptionModule.b = AggregationType.STACK;
            adapterExceptionModule.c = errorCode;
            adapterExceptionModule.i = throwable;
            adapterExceptionModule.j = Thread.currentThread();
            adapterExceptionModule.d = null;
            adapterExceptionModule.e = null;

            // The pages are moved onto a temporary stack and popped again, which reverses their
            // order so the text runs from the bottom of the stack to the top: pages A, B, C pushed
            // in that order give Page Stack: -> A -> B -> C.
            Stack<String> pageStack = RunningPageStack.getRunningPages();
            Stack<String> pageStackTemp = new Stack<String>();
            String stackInfo = "Page Stack:";
            while (pageStack.size() > 0) {
                pageStackTemp.push(pageStack.pop());
            }
            while (pageStackTemp.size() > 0) {
                stackInfo += " -> " + pageStackTemp.pop();
            }
            adapterExceptionModule.f = stackInfo + "\n";
            adapterExceptionModule.g = new HashMap<String, Object>(extraInfoPrivate);

            MotuReportAdapteHandler motuReportAdapteHandler = new MotuReportAdapteHandler();
            motuReportAdapteHandler.a(context, adapterExceptionModule);
        } else {
            // 使用 moduleName_errorCode 作为错误码
            String module = "error_code";
            String monitorPoint = "normal";
            String arg = (extraInfo != null) ? JSON.toJSONString(extraInfo) : "";
            String errorMsg = moduleName + "_" + errorCode;
            AppMonitor.Alarm.b(module, monitorPoint, arg, errorMsg, "");
        }
    }
    
    @Override
    public String getSpmWithSpmCD(String spmC, String spmD) {
        // Uses the context's current spm-cnt as the base for the new spm; trackContext must be set
        // or this throws.
        return UserTrackUtils.buildSpm(this.trackContext.getSpmCnt(), spmC, spmD);
    }
    
    @Override
    public String getSubTriggerName() {
        return trackContext.getProperty("sub_trigger");
    }
    
    @Override
    public String getThirdTriggerName() {
        return trackContext.getProperty("third_trigger");
    }
    
    @Override
    public String getTriggerName() {
        return trackContext.getProperty("trigger");
    }
    
    /**
     * Trigger levels form a hierarchy in the context properties: setting sub_trigger clears
     * third_trigger, setting trigger clears both lower levels, and setting third_trigger clears
     * nothing. A stale lower branch therefore never survives a change above it.
     */
    @Override
    public void setSubTriggerName(String subTriggerName) {
        trackContext.putProperty("sub_trigger", subTriggerName);
        trackContext.removeProperty("third_trigger");
    }
    
    @Override
    public void setThirdTriggerName(String thirdTriggerName) {
        trackContext.putProperty("third_trigger", thirdTriggerName);
    }
    
    @Override
    public void setTrackContext(TrackContext trackContext) {
        this.trackContext = trackContext;
    }
    
    @Override
    public void setTriggerName(String triggerName) {
        trackContext.putProperty("trigger", triggerName);
        trackContext.removeProperty("sub_trigger");
        trackContext.removeProperty("third_trigger");
    }
    
    @Override
    public void trackCommitEvent(String eventId, String pageName, Map<String, String> trackInfo) {
        // In a debuggable build an exception from sendHit is not caught here and reaches the
        // caller; in other builds it is logged through logger.
        if (EnvironUtils.isDebuggable()) {
            sendHit(eventId, pageName, trackInfo);
        } else {
            try {
                sendHit(eventId, pageName, trackInfo);
            } catch (Throwable throwable) {
                logger.e("Tracker.OtherTrackerImpl", throwable.toString());
            }
        }
    }
    
    @Override
    public void trackCreateOrderResult(String sourceId, boolean success) {
        // An empty sourceId sends nothing. Otherwise a PagePerformance hit carries
        // page=<sourceId>_createorder_success or _fail, for example detail_createorder_fail, with
        // no event page.
        if (TextUtils.isEmpty(sourceId)) {
            return;
        }
        String result = "success";
        if (!success) {
            result = "fail";
        }
        
        Map<String, String> pageMap = new HashMap<String, String>();
        pageMap.put("page", sourceId + "_createorder_" + result);
        sendHit("PagePerformance", null, pageMap);
    }
    
    @Override
    @SuppressLint({"DefaultLocale"})
    public void trackEventSinceNav(Object fragObj, String eventName) {
        // Only activities launched with a positive _fli_nav_time intent extra are measured; other
        // objects, empty names and missing or non-positive start times return silently.
        if (!(fragObj instanceof Activity)) {
            return;
        }
        
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        
        Activity activity = (Activity)fragObj;
        
        if (!activity.getIntent().hasExtra("_fli_nav_time")) {
            return;
        }
        
        long start = activity.getIntent().getLongExtra("_fli_nav_time", -1);
        if (start <= 0) {
            return;
        }
        
        // Elapsed time since that start: a start of 1000 and a current time of 1350 give
        // navtime_load=350 for event load. The value goes to updatePageProperties for the page
        // instead of through sendHit, so context properties are not merged in.
        long cost = System.currentTimeMillis() - start;
        Map<String, String> trackProps = new HashMap<String, String>();
        trackProps.put("navtime_" + eventName, String.valueOf(cost));
        logger.d("trackEventSinceNav", String.format("%s=%d", eventName, cost));
    
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(fragObj, trackProps);
    }
    
    @Override
    public void trackPagePerformance(String pageType, long costTime) {
        if (TextUtils.isEmpty(pageType)) {
            return;
        }
        
        // Costs above 35000 ms are dropped, while exactly 35000 is still sent, together with the
        // page type as page.
        if (costTime > 35000L) {
            return;
        }
        
        Map<String, String> pageMap = new HashMap<String, String>();
        pageMap.put("page", pageType);
        pageMap.put("cost", Long.toString(costTime));
        sendHit("PagePerformance", null, pageMap);
    }
    
    @Override
    public void trackPayResult(String sourceId, boolean success) {
        if (TextUtils.isEmpty(sourceId)) {
            return;
        }
        String result = "success";
        if (!success) {
            result = "fail";
        }
        
        Map<String, String> pageMap = new HashMap<String, String>();
        // Same shape as trackCreateOrderResult with _pay_ in place of _createorder_, for example
        // detail_pay_success.
        pageMap.put("page", sourceId + "_pay_" + result);
        sendHit("PagePerformance", null, pageMap);
    }
    
    /**
     * 取页面栈中倒数第三个(及倒数第四个)页面的spm-url，
     * 用"|"拼成link_spm写入当前页面属性
     */
    @Override
    public void updatePageLinkSpm(Object fragObj) {
        try {
            Stack<Activity> stack = RunningPageStack.getActivityStack();
            // Needs more than three activities. With five, index 2 is read and then index 1, and
            // linkSpm is the spm of index 1, then |, then the spm of index 2. With four, only
            // index 1 is used, and with three or fewer nothing is written. If the third-from-top
            // spm is empty nothing is written, even when the fourth has one.
            if (stack.size() > 3) {
                Activity activity = stack.get(stack.size() - 3);
                
                // 取倒数第三个页面的spm
                String spm = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(activity);
                if (!TextUtils.isEmpty(spm)) {
                    ArrayList<String> array = new ArrayList<String>();
                    array.add(spm);
                    
                    //再取倒数第四个页面的spm，放在最前
                    if (stack.size() > 4) {
                        Activity activity3 = stack.get(stack.size() - 4);
                        String spm3 = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(activity3);
                        if (!TextUtils.isEmpty(spm3)) {
                            array.add(0, spm3);
                        }
                    }
                    
                    String linkSpm = TextUtils.join("|", array);
                    logger.d("updatePageLinkSpm", String.format("%s linkSpm=%s, spmUrl=%s", fragObj.getClass().getName(), linkSpm, spm));
                    
                    Map<String, String> extra = new HashMap<String, String>();
                    extra.put("link_spm", linkSpm);
                    UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(fragObj, extra);
                }
            }
        } catch (Throwable e) {
            // Failures are only logged; an exception before updatePageProperties leaves the page
            // properties unchanged.
            logger.e("updatePageLinkSpm", e.getMessage(), e);
        }
    }
    
    @Override
    public void updateSessionProperties(Properties properties) {
        // The Properties are turned into a map by TrackConvertUtils before being handed to the UT
        // session.
        UTAnalytics.getInstance().updateSessionProperties(TrackConvertUtils.propertiesToMap(true, properties));
    }
    @Override
    public void bindSpmForDataBoard(View view, String uniId) {
    }
    
    @Override
    public void traceLog(String className, String msg, FItraceLevel level) {
    }
}
