/*
 * Gathers a Flutter-side error into a BizErrorModule and submits it to BizErrorReporter. Callers
 * chain the setters, each of which writes one field and returns the same builder, and then call
 * report. report fills an empty message, id or detail with a fixed placeholder. It also stamps a
 * fixed error type, the aggregation type, the app version and the calling thread before
 * submitting. Every public method first hands the call to $ipChange when that is set.
 */
package com.taobao.trip.flutter.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.Utils;

import java.util.Map;

public class FlutterErrorBuilder {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1161764999);
    }

    /**
     * One module per builder. report changes it in place, so a builder reused after report keeps
     * the earlier values and placeholders.
     */
    private BizErrorModule errorModule;

    public FlutterErrorBuilder() {
        errorModule = new BizErrorModule();
    }

    public FlutterErrorBuilder setMessage(String message) {
        if($ipChange != null){
            return (FlutterErrorBuilder)$ipChange.ipc$dispatch("a.(Ljava/lang/String;)Lcom/taobao/trip/flutter/utils/FlutterErrorBuilder;", new Object[]{this, message});
        }
        errorModule.d = message;
        return this;
    }

    public FlutterErrorBuilder setId(String id) {
        if($ipChange != null){
            return (FlutterErrorBuilder)$ipChange.ipc$dispatch("b.(Ljava/lang/String;)Lcom/taobao/trip/flutter/utils/FlutterErrorBuilder;", new Object[]{this, id});
        }
        errorModule.c = id;
        return this;
    }

    public FlutterErrorBuilder setDetail(String detail) {
        if($ipChange != null){
            return (FlutterErrorBuilder)$ipChange.ipc$dispatch("c.(Ljava/lang/String;)Lcom/taobao/trip/flutter/utils/FlutterErrorBuilder;", new Object[]{this, detail});
        }
        errorModule.j = detail;
        return this;
    }

    public FlutterErrorBuilder setExtras(Map map) {
        if($ipChange != null){
            return (FlutterErrorBuilder)$ipChange.ipc$dispatch("a.(Ljava/util/Map;)Lcom/taobao/trip/flutter/utils/FlutterErrorBuilder;", new Object[]{this, map});
        }
        // The map is turned into a JSON string at this point, so later changes to the map do not
        // reach the report.
        errorModule.f = JSON.toJSONString(map);
        return this;
    }

    public void report() {
        if($ipChange != null){
            $ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so an unset or blank value gets its
        // placeholder.
        if (TextUtils.isEmpty(errorModule.d)) {
            errorModule.d = "defult_flutter_error";
        }
        if (TextUtils.isEmpty(errorModule.c)) {
            errorModule.c = "defult_flutter_id";
        }
        if (TextUtils.isEmpty(errorModule.j)) {
            errorModule.j = "defult_error_detail";
        }
        errorModule.b = AggregationType.CONTENT;
        errorModule.a = "FLUTTER_EXCEPTION";
        errorModule.e = Utils.GetAppVersion(StaticContext.context());
        // This records the thread that calls report, which may not be the thread where the error
        // occurred.
        errorModule.l = Thread.currentThread();
        errorModule.k = null;
        BizErrorReporter.a().a(StaticContext.context(), errorModule);
    }

}
