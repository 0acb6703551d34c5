/*
 * Fetches CPM ads for a list of pids through an asynchronous Mtop call and reports the result to
 * an UpdateListener, either as a CpmAdvertiseBundle or as an error code and message. request
 * cancels any pending call, starts a fresh bundle and stores the parameters, and
 * AlimamaZzAdListener later reads those same fields from the outer instance to fill the bundle. A
 * successful reply is checked against the number of requested pids unless partial results are
 * allowed, and each ad is converted and keyed by pid. On a flow-limit failure it can fall back to
 * a cached bundle from CpmFlowLimitConf. Listener callbacks and the logging of each reply run on
 * AdThreadExecutor, not on the calling thread.
 */
package com.taobao.alimama.cpm;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.alimama.net.pojo.request.AlimamaZzAdGetRequest;
import com.taobao.alimama.net.pojo.response.AlimamaZzAd;
import com.taobao.alimama.net.pojo.response.AlimamaZzAdGetResponse;
import com.taobao.alimama.net.pojo.response.AlimamaZzAdGetResponseData;
import com.taobao.alimama.threads.AdThreadExecutor;
import com.taobao.alimama.utils.BucketTools;
import com.taobao.alimama.utils.EnvironmentUtils;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.PerformMonitor;
import com.taobao.alimama.utils.SwitchTools;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.munion.taosdk.MunionRequestHelper;
import com.taobao.muniontaobaosdk.util.SdkUtil;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.utils.Global;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.MtopStatistics;
import mtopsdk.network.domain.NetworkStats;

/**
 * One instance serves one request at a time: bundle and requestParams are replaced by each request
 * call and read by the response callback when the reply arrives.
 */
public class CpmAdUpdater {
    /**
     * When this is non-null, each method that checks it passes its arguments to ipc$dispatch and
     * skips its own body; when null, the local code runs.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Handle of the pending Mtop call, kept so cancelRequest can cancel it; null when no call is
     * pending.
     */
    private ApiID apiCall;
    private CpmAdvertiseBundle bundle;
    private Context context;
    /**
     * Optional; onError only reaches useCachedBundle when this is non-null, and useCachedBundle
     * dereferences it without its own check.
     */
    private CpmFlowLimitConf flowLimitConf;
    private UpdateListener listener;
    /**
     * Passed to setBizId on every request; stays 0 when the constructor argument is not a valid
     * integer.
     */
    private int bizId = 0;
    private RequestParams requestParams;
    private String namespace;
    /**
     * When false, a reply or a cached bundle must hold exactly one ad per requested pid, or an
     * error is reported instead.
     */
    private boolean partialAllowed;

    public interface UpdateListener {
        void onAdError(String errorCode, String errorMsg);

        /**
         * usingCachedData is true only when the bundle was copied from the flow-limit cache after
         * a failed request.
         */
        void onBundleReady(CpmAdvertiseBundle bundle, boolean usingCachedData);
    }

    static {
        ReportUtil.markClassLoaded(-1462929167);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for text such as "abc", so
     * both give bizId 0.
     */
    public CpmAdUpdater(Application application, String namespace, String bizId) {
        this.context = application;
        this.namespace = namespace;
        try {
            this.bizId = Integer.parseInt(bizId);
        } catch (NumberFormatException e) {
            this.bizId = 0;
        }
    }

    public void setListener(UpdateListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/alimama/cpm/CpmAdUpdater$UpdateListener;)V", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    public void setPartialAllowed(boolean partialAllowed) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Z)V", new Object[]{this, new Boolean(partialAllowed)});
            return;
        }
        this.partialAllowed = partialAllowed;
    }

    public void setFlowLimitConf(CpmFlowLimitConf flowLimitConf) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/alimama/cpm/CpmFlowLimitConf;)V", new Object[]{this, flowLimitConf});
            return;
        }
        this.flowLimitConf = flowLimitConf;
    }

    /**
     * Returns the smallest cachetime among the ads multiplied by 1000, for example ads with
     * cachetime 60 and 30 give 30000; a null or empty collection gives 0.
     */
    private long calculateCacheTime(Collection<CpmAdvertise> advertises) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("a.(Ljava/util/Collection;)J", new Object[]{this, advertises})).longValue();
        }
        if (advertises == null || advertises.size() == 0) {
            return 0L;
        }
        long minTtl = Long.MAX_VALUE;
        for (CpmAdvertise advertise : advertises) {
            if (advertise.cachetime < minTtl) {
                minTtl = advertise.cachetime;
            }
        }
        // Still at the start value only when no ad has a cachetime below Long.MAX_VALUE, which is
        // treated as no cache time.
        if (minTtl == Long.MAX_VALUE) {
            return 0L;
        }
        return 1000 * minTtl;
    }

    /**
     * Does nothing when no call is pending; otherwise cancels it and clears the handle so a second
     * call is a no-op.
     */
    public void cancelRequest() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        if (this.apiCall != null) {
            this.apiCall.cancelApiCall();
            this.apiCall = null;
        }
    }

    public void request(@NonNull RequestParams requestParams) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/alimama/cpm/CpmAdUpdater$RequestParams;)V", new Object[]{this, requestParams});
            return;
        }
        // The pending call is cancelled before its fields are replaced, because its callback would
        // otherwise fill the new bundle.
        cancelRequest();
        this.requestParams = requestParams;
        // Every request gets a new bundle, so ads from an earlier reply are never mixed in; the
        // map is sized to the pid count and keyed by pid.
        this.bundle = new CpmAdvertiseBundle();
        this.bundle.userNick = requestParams.userNick;
        this.bundle.advertises = new HashMap<>(requestParams.pids.length);
        // The extras go through buildParams, which works on a copy, so requestParams.extras keeps
        // the caller's original scene.
        AlimamaZzAdGetRequest request = MunionRequestHelper.getZzAdGetRequest(this.context, requestParams.userNick, requestParams.pids, buildParams(requestParams.extras));
        TaoLog.Logd("AlimamaSdk", "Start request : " + JSON.toJSONString(request));
        PerformMonitor.of("cpm_request").markStep("start_real_mtop_request");
        // The returned ApiID is stored so a later request or cancelRequest can cancel this call.
        this.apiCall = Mtop.instance(Global.getApplication()).build(request, null).setBizId(this.bizId).addListener(new AlimamaZzAdListener()).asyncRequest();
    }

    /**
     * Runs the success logging on AdThreadExecutor with the URL-encoded response body; if reading
     * or encoding fails, for example a null body makes new String throw, the body is logged as an
     * empty string.
     */
    private void logSuccessAsync(final MtopResponse response) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Lmtopsdk/mtop/domain/MtopResponse;)V", new Object[]{this, response});
            return;
        }
        AdThreadExecutor.execute(new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                String data = "";
                try {
                    data = URLEncoder.encode(new String(response.getBytedata()), "utf-8");
                } catch (Exception e) {
                }
                // The scene is read when the task runs, from whatever requestParams holds at that
                // moment.
                KeySteps.record("mtop_request_success", "scene=" + CpmAdUpdater.this.requestParams.extras.get("scene"), "namespace=" + CpmAdUpdater.this.namespace, "data=" + data);
            }
        });
    }

    /**
     * Same body handling as logSuccessAsync, but the retCode and retMsg are added and the one set
     * of parameters goes to both UserTrackLogs and KeySteps.
     */
    private void logFailureAsync(final MtopResponse response) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b.(Lmtopsdk/mtop/domain/MtopResponse;)V", new Object[]{this, response});
            return;
        }
        AdThreadExecutor.execute(new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                String data = "";
                try {
                    data = URLEncoder.encode(new String(response.getBytedata()), "utf-8");
                } catch (Exception e) {
                }
                String[] params = {"scene=" + CpmAdUpdater.this.requestParams.extras.get("scene"), "namespace=" + CpmAdUpdater.this.namespace, "error_code=" + response.getRetCode(), "error_msg=" + response.getRetMsg(), "data=" + data};
                UserTrackLogs.trackAdLog("mtop_request_fail", params);
                KeySteps.record("mtop_request_fail", params);
            }
        });
    }

    /**
     * Uses the cached bundle when it exists and either partial results are allowed or it holds as
     * many ads as pids were requested; for 3 pids, a cache of 2 ads and partialAllowed false, the
     * error is reported instead.
     */
    private void useCachedBundle() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        if (this.flowLimitConf.getCachedBundle() != null && (this.partialAllowed || this.flowLimitConf.getCachedBundle().advertises.size() == this.requestParams.pids.length)) {
            // The cached ads are copied into the fresh bundle with a new timestamp, so the cached
            // bundle object itself is not handed to the listener.
            this.bundle.timeStamp = System.currentTimeMillis();
            for (CpmAdvertise advertise : this.flowLimitConf.getCachedBundle().advertises.values()) {
                this.bundle.advertises.put(advertise.pid, advertise);
            }
            notifyBundleReady(this.bundle, true);
            return;
        }
        notifyError("AD_FETCH_ERROR", "返回广告数据不完整或者为空");
    }

    /**
     * The listener is read when the task runs, so one set or cleared after this call decides
     * whether the callback happens.
     */
    private void notifyBundleReady(final CpmAdvertiseBundle bundle, final boolean usingCachedData) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/alimama/cpm/CpmAdvertiseBundle;Z)V", new Object[]{this, bundle, new Boolean(usingCachedData)});
            return;
        }
        AdThreadExecutor.execute(new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                } else if (CpmAdUpdater.this.listener != null) {
                    CpmAdUpdater.this.listener.onBundleReady(bundle, usingCachedData);
                }
            }
        });
    }

    /**
     * Posted to AdThreadExecutor like notifyBundleReady; nothing is reported when no listener is
     * set at run time.
     */
    private void notifyError(final String errorCode, final String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, errorCode, errorMsg});
            return;
        }
        AdThreadExecutor.execute(new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                } else if (CpmAdUpdater.this.listener != null) {
                    CpmAdUpdater.this.listener.onAdError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * The length of pids sets the expected number of ads, and the scene entry in extras is used
     * both for logging and to tag each returned ad.
     */
    public static class RequestParams {
        public static transient volatile IpChange $ipChange;
        public Map<String, String> extras;
        public String[] pids;
        public String userNick;

        static {
            ReportUtil.markClassLoaded(1874229858);
        }

        public RequestParams(@NonNull String userNick, @NonNull String[] pids, @NonNull Map<String, String> extras) {
            this.userNick = userNick;
            this.pids = pids;
            this.extras = extras;
        }
    }

    /**
     * Copies params and, when the scene_bucket_switch is on, replaces scene with "bk=<bucket ids
     * joined by ;>,rs=<original scene>", each part passed through SdkUtil.formatValue; with the
     * switch off the copy equals the input.
     */
    private Map<String, String> buildParams(Map<String, String> params) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Map) ipChange.ipc$dispatch("a.(Ljava/util/Map;)Ljava/util/Map;", new Object[]{this, params});
        }
        HashMap<String, String> map = new HashMap<>(params);
        if (SwitchTools.isEnabled("scene_bucket_switch")) {
            map.put("scene", String.format("bk=%s,rs=%s", SdkUtil.formatValue(TextUtils.join(";", BucketTools.getBucketIds())), SdkUtil.formatValue(params.get("scene"))));
        }
        return map;
    }

    /**
     * Inner class, so it reads bundle, requestParams and partialAllowed from the outer instance at
     * reply time; its private constructor means only CpmAdUpdater creates it.
     */
    public class AlimamaZzAdListener implements MtopCallback.MtopFinishListener {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.markClassLoaded(786013418);
            ReportUtil.markClassLoaded(-1507658996);
        }

        private AlimamaZzAdListener() {
        }

        @Override
        public void onFinished(MtopFinishEvent event, Object context) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("onFinished.(Lmtopsdk/mtop/common/MtopFinishEvent;Ljava/lang/Object;)V", new Object[]{this, event, context});
                return;
            }
            MtopResponse response = event.getMtopResponse();
            if (response.isApiSuccess()) {
                // The parsed object may be null or hold no data; onSuccess turns both cases into
                // AD_FETCH_ERROR.
                BaseOutDo data = MtopConvert.jsonToOutputDO(response.getBytedata(), AlimamaZzAdGetResponse.class);
                onSuccess(event.getMtopResponse(), data);
                return;
            }
            onError(response);
        }

        private void onSuccess(MtopResponse response, BaseOutDo object) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("onSuccess.(Lmtopsdk/mtop/domain/MtopResponse;Lmtopsdk/mtop/domain/BaseOutDo;)V", new Object[]{this, response, object});
                return;
            }
            MtopStatistics mtopStatistics = response.getMtopStat();
            if (mtopStatistics != null) {
                NetworkStats stats = mtopStatistics.getNetworkStats();
                // Process and send-wait times are recorded as -1 when the statistics carry no
                // network stats.
                PerformMonitor.of("cpm_request").addValue("mtop_net_total_time", Long.valueOf(mtopStatistics.netTotalTime)).addValue("mtop_total_time", Long.valueOf(mtopStatistics.totalTime)).addValue("mtop_process_time", Long.valueOf(stats == null ? -1L : stats.processTime)).addValue("mtop_send_wait_time", Long.valueOf(stats != null ? stats.sendWaitTime : -1L));
            }
            // Tracked before the payload is validated, so a reply with empty data still counts as
            // a request success here.
            UserTrackLogs.trackAdLog("mtop_request_success", "scene=" + CpmAdUpdater.this.requestParams.extras.get("scene"), "namespace=" + CpmAdUpdater.this.namespace);
            if (object == null || object.getData() == null) {
                CpmAdUpdater.this.notifyError("AD_FETCH_ERROR", "返回广告数据不完整或者为空");
                return;
            }
            AlimamaZzAdGetResponseData data = (AlimamaZzAdGetResponseData) object.getData();
            // For 3 requested pids and a model of 2 ads, this fails when partialAllowed is false
            // and otherwise yields a bundle of 2 ads.
            if (data.model == null || (!CpmAdUpdater.this.partialAllowed && data.model.size() != CpmAdUpdater.this.requestParams.pids.length)) {
                CpmAdUpdater.this.notifyError("AD_FETCH_ERROR", "返回广告数据不完整或者为空");
                return;
            }
            CpmAdUpdater.this.bundle.timeStamp = System.currentTimeMillis();
            for (AlimamaZzAd zzAd : data.model) {
                CpmAdvertise ad = CpmAdvertise.from(zzAd);
                // Ads are tagged with the scene from the caller's extras, not the bucket-prefixed
                // value sent in the request.
                ad.addExtra("scene", CpmAdUpdater.this.requestParams.extras.get("scene"));
                // Ads are keyed by pid, so two ads with the same pid leave only the later one in
                // the bundle.
                CpmAdUpdater.this.bundle.advertises.put(ad.pid, ad);
            }
            CpmAdvertiseBundle cpmAdvertiseBundle = CpmAdUpdater.this.bundle;
            CpmAdUpdater cpmAdUpdate = CpmAdUpdater.this;
            // The bundle's cache time is the shortest ad cache time, in milliseconds.
            cpmAdvertiseBundle.cacheTimeInMillis = cpmAdUpdate.calculateCacheTime(cpmAdUpdate.bundle.advertises.values());
            CpmAdUpdater cpmAdUpdate2 = CpmAdUpdater.this;
            cpmAdUpdate2.notifyBundleReady(cpmAdUpdate2.bundle, false);
            // The detailed success log is queued after the listener notification, on the same
            // executor.
            CpmAdUpdater.this.logSuccessAsync(response);
        }

        private void onError(MtopResponse response) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("onError.(Lmtopsdk/mtop/domain/MtopResponse;)V", new Object[]{this, response});
                return;
            }
            CpmAdUpdater.this.logFailureAsync(response);
            // Falls back to the cache only when flowLimitConf is set, the app is running inside
            // Taobao, and the reply is either the flow-limit retCode or HTTP 420; any other
            // failure passes the server's retCode and retMsg to the listener.
            if (CpmAdUpdater.this.flowLimitConf != null && EnvironmentUtils.isInTaobao() && ("ANDROID_SYS_API_FLOW_LIMIT_LOCKED".equals(response.getRetCode()) || response.getResponseCode() == 420)) {
                CpmAdUpdater.this.useCachedBundle();
            } else {
                CpmAdUpdater.this.notifyError(response.getRetCode(), response.getRetMsg());
            }
        }
    }
}
