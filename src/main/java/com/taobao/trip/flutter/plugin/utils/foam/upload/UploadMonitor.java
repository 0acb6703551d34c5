/*
 * Collects the measurements of one photo upload as string key/value pairs and sends them as a
 * single tracking event. A caller gets an instance from create, chains the setters, and ends with
 * report; each setter stores one entry and returns the same monitor. Numbers are stored as decimal
 * strings and booleans as "1" or "0", so the event carries only strings. Each method hands the
 * call to the static $ipChange hook's ipc$dispatch when that hook is set.
 */
package com.taobao.trip.flutter.plugin.utils.foam.upload;

import android.text.TextUtils;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class UploadMonitor {
    public static transient volatile IpChange $ipChange;
    /**
     * There is one map per monitor; a key set twice keeps its last value, and report sends
     * whatever the map holds at that moment.
     */
    private Map<String, String> params = new HashMap<>();

    static {
        ReportUtil.a(2012695605);
    }

    /**
     * Returns a fresh monitor with an empty map on each call, so nothing is shared between
     * uploads.
     */
    public static UploadMonitor create(){
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new UploadMonitor() : (UploadMonitor) ipChange.ipc$dispatch("a.()Lcom/taobao/trip/flutter/plugin/utils/foam/upload/UploadMonitor;", new Object[0]);
    }

    public UploadMonitor setBizId(String bizId){
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // An empty or null id is skipped, so the event then has no biz_id key rather than an
            // empty one.
            if(!TextUtils.isEmpty(bizId)){
                params.put("biz_id", bizId);
            }
            return this;
        }
        return (UploadMonitor) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Lcom/taobao/trip/flutter/plugin/utils/foam/upload/UploadMonitor;", new Object[]{this, bizId});
    }

    public UploadMonitor setFindCache(boolean isFind){
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            params.put("find_cache", isFind ? "1" : "0");
            return this;
        }
        return (UploadMonitor) ipChange.ipc$dispatch("a.(Z)Lcom/taobao/trip/flutter/plugin/utils/foam/upload/UploadMonitor;", new Object[]{this, Boolean.valueOf(isFind)});
    }

    public UploadMonitor setPhotoSize(long size){
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The uploader passes the byte length shifted right by 10, so 2,500,000 bytes arrives
            // here as 2441 and is stored as "2441".
            params.put("photo_size", String.valueOf(size));
            return this;
        }
        return (UploadMonitor) ipChange.ipc$dispatch("a.(J)Lcom/taobao/trip/flutter/plugin/utils/foam/upload/UploadMonitor;", new Object[]{this, Long.valueOf(size)});
    }

    public UploadMonitor setCompressSize(long size){
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            params.put("compress_size", String.valueOf(size));
            return this;
        }
        return (UploadMonitor) ipChange.ipc$dispatch("b.(J)Lcom/taobao/trip/flutter/plugin/utils/foam/upload/UploadMonitor;", new Object[]{this, Long.valueOf(size)});
    }

    public UploadMonitor setCompressTime(long time){
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Time values are differences between System.currentTimeMillis readings, so they are
            // in milliseconds.
            params.put("compress_time", String.valueOf(time));
            return this;
        }
        return (UploadMonitor) ipChange.ipc$dispatch("c.(J)Lcom/taobao/trip/flutter/plugin/utils/foam/upload/UploadMonitor;", new Object[]{this, Long.valueOf(time)});
    }

    public UploadMonitor setUploadTime(long time){
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            params.put("upload_time", String.valueOf(time));
            return this;
        }
        return (UploadMonitor) ipChange.ipc$dispatch("d.(J)Lcom/taobao/trip/flutter/plugin/utils/foam/upload/UploadMonitor;", new Object[]{this, Long.valueOf(time)});
    }

    public UploadMonitor setTotalTime(long time){
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            params.put("total_time", String.valueOf(time));
            return this;
        }
        return (UploadMonitor) ipChange.ipc$dispatch("e.(J)Lcom/taobao/trip/flutter/plugin/utils/foam/upload/UploadMonitor;", new Object[]{this, Long.valueOf(time)});
    }

    public UploadMonitor setResult(boolean isSuccess){
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            params.put("result", isSuccess ? "1" : "0");
            return this;
        }
        return (UploadMonitor) ipChange.ipc$dispatch("b.(Z)Lcom/taobao/trip/flutter/plugin/utils/foam/upload/UploadMonitor;", new Object[]{this, Boolean.valueOf(isSuccess)});
    }

    public UploadMonitor setErrorMsg(String errorMsg){
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A null message is stored as a null value, which HashMap accepts.
            params.put("error_msg", errorMsg);
            return this;
        }
        return (UploadMonitor) ipChange.ipc$dispatch("b.(Ljava/lang/String;)Lcom/taobao/trip/flutter/plugin/utils/foam/upload/UploadMonitor;", new Object[]{this, errorMsg});
    }

    public UploadMonitor setErrorType(String errorType){
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            params.put("error_type", errorType);
            return this;
        }
        return (UploadMonitor) ipChange.ipc$dispatch("c.(Ljava/lang/String;)Lcom/taobao/trip/flutter/plugin/utils/foam/upload/UploadMonitor;", new Object[]{this, errorType});
    }

    public void report(){
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The network entry is added at report time, so it reflects the moment the event is
            // sent, not when the monitor was created.
            params.put("net", NetworkUtil.a());
            // All collected entries go out as one commit event under a fixed name with an empty
            // second argument; calling report again sends the map again, with any entries set
            // since then.
            UniApi.getUserTracker().trackCommitEvent("ZenvelixImgUploader", "", params);
        } else {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
        }
    }
}
