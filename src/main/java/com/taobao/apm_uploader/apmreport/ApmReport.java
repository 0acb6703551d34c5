/*
 * Turns Flutter page metrics and errors into calls on two monitoring libraries. Both page
 * reporters run one sequence on the adapter fetched for pageLoadKey: b_ with that key, a stage
 * entry stamped with SystemClock.uptimeMillis, string-valued fields under the flutter_ keys, then
 * k_. reportError fills a BizErrorModule and passes it, with the caller's context, to
 * BizErrorReporter.
 */
package com.taobao.apm_uploader.apmreport;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.monitor.performance.APMAdapterFactoryProxy;
import com.taobao.monitor.performance.IWXApmAdapter;

public class ApmReport {
    static {
        ReportUtil.a(-411476120);
    }

    /**
     * The key names are public and non-final, so assigning any of them changes what every later
     * report sends.
     */
    public static String pageLoadKey= "pageLoad";
    public static String pageTimeStagesKey="flutter_pageTimeStages";
    public static String pageNameKey="flutter_pageName";
    public static String firstLoadKey="flutter_isFirstLoad";
    public static String pageCountKey="flutter_pageCount";
    public static String interactionTimeKey="flutter_interactionTime";
    public static String firstFrameTimeKey="flutter_firstFrameTime";
    public static String firstContentfulTimeKey="flutter_firstContentfulTime";


    public static String scrollInfoStagesKey="flutter_scrollInfoStages";
    public static String fpsAverageKey="flutter_fpsAverage";
    public static String slowTimeKey="flutter_slowTime";
    public static String scrollTimeKey="flutter_scrollTime";
    public static void reportPageScroll(String pageName,String fps,double slowTime,double scrollTime){
        IWXApmAdapter adapter = APMAdapterFactoryProxy.a().a(pageLoadKey);
        adapter.b_(pageLoadKey);
        // Uptime is measured in milliseconds since boot, excluding deep sleep, and is taken when
        // this method runs, not when the scroll happened.
        adapter.a(scrollInfoStagesKey, SystemClock.uptimeMillis());
        adapter.a(pageNameKey, pageName);
        adapter.a(fpsAverageKey, fps);
        // Numbers are converted to text first; Double.toString gives, for example, "16.0" for 16
        // and "1.0E7" for 10,000,000.
        adapter.a(slowTimeKey, Double.toString(slowTime));
        adapter.a(scrollTimeKey, Double.toString(scrollTime));
        adapter.k_();
    }
    /**
     * Same sequence as reportPageScroll, but under the timing stage key and with integer and
     * boolean values converted to text.
     */
    public static void reportPageTime(String pageName,int pageCount,boolean isFirstLoad,int interactionTime,int firstFrameTime,int firstContentfulTime){
        IWXApmAdapter adapter = APMAdapterFactoryProxy.a().a(pageLoadKey);
        adapter.b_(pageLoadKey);
        adapter.a(pageTimeStagesKey, SystemClock.uptimeMillis());
        adapter.a(pageNameKey, pageName);
        adapter.a(firstLoadKey, Boolean.toString(isFirstLoad));
        adapter.a(pageCountKey, Integer.toString(pageCount));
        adapter.a(interactionTimeKey, Integer.toString(interactionTime));
        adapter.a(firstFrameTimeKey, Integer.toString(firstFrameTime));
        adapter.a(firstContentfulTimeKey, Integer.toString(firstContentfulTime));
        adapter.k_();
    }

    public static void reportError(Context context,String errorMsg,String pageName,String stack_exception,String bizType){
        BizErrorModule convertModule = new BizErrorModule();
        convertModule.b = AggregationType.CONTENT;//设置聚合模式
        convertModule.a = bizType; // 设置业务类型
        convertModule.d = errorMsg; // 设置错误码
        convertModule.f = pageName; // 设置错误Tag
        convertModule.j = stack_exception; // 设置错误栈
        // Field e gets a constant string regardless of the caller's input.
        convertModule.e = "1.0.0.0";
        convertModule.l = Thread.currentThread(); // 设置当前线程
        BizErrorReporter.a().a(context, convertModule);
    }
}
