/*
 * Builds and sends the POST request that downloads detail data for a list of config groups.
 * syncByDefault passes each requested name through ConfigStatusUtil's queue. It turns each
 * remaining name into a ConfigGroup that carries the locally cached id and version, then
 * serializes the set to JSON. doSyncAction wraps that JSON with the token, pending receipts and
 * the app version into an async Mtop call, and ConfigDetailRequestListener handles the reply.
 * sentGroupNames is written by syncByDefault right before doSyncAction reads it, so the two must
 * run in that order.
 */
package com.taobao.wswitch.net.request;

import com.alibaba.fastjson.JSON;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.Config;
import com.taobao.wswitch.model.ConfigDetailInputDO;
import com.taobao.wswitch.model.ConfigGroup;
import com.taobao.wswitch.util.ConfigStatusUtil;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.ReceiptUtil;
import com.taobao.wswitch.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.MtopConvert;

/**
 * 配置下载请求类
 */
public class ConfigDetaiInitRequest {
    /**
     * Retry count for the token/detail chain, handed on to ConfigDetailRequestListener, which
     * compares it with 2.
     */
    private int loopTime = 0;
    private String appVersion = "";
    private final String[] requestGroupNames;

    /**
     * Assigned only when at least one group is about to be sent, then read by doSyncAction.
     */
    private String[] sentGroupNames;

    private final String configToken;

    static {
        ReportUtil.a(-1318685905);
    }

    /**
     * requestGroupNames is not copied; the listener gets only the names this instance enqueued.
     */
    public ConfigDetaiInitRequest(String[] requestGroupNames, String configToken, int loopTime, String appVersion) {
        this.requestGroupNames = requestGroupNames;
        this.configToken = configToken;
        this.loopTime = loopTime;
        this.appVersion = appVersion;
    }

    /**
     * Returns a new descriptor in every case; when ConfigContainer holds no Config for the name,
     * only the name is set and id and version stay unset.
     */
    private ConfigGroup initRequestConfigGroups(String groupName) {
        ConfigGroup configGroup = new ConfigGroup();
        configGroup.setName(groupName);
        Config cfg = ConfigContainer.getInstance().getConfigByGroupName(groupName);
        if (cfg != null) {
            configGroup.setId(cfg.getId());
            // The numeric version becomes a string by concatenation, e.g. version 12 is sent as
            // "12".
            configGroup.setVersion(cfg.getVersion() + "");
        }
        return configGroup;
    }

    /**
     * 同步配置数据入口
     */
    public synchronized void syncByDefault() {
        // A null or empty name array sends nothing and logs nothing.
        if (requestGroupNames != null && requestGroupNames.length > 0) {
            try {
                Set<ConfigGroup> configGroups = new HashSet<ConfigGroup>();
                Set<String> sentNames = new HashSet<String>();
                for (String gName : requestGroupNames) {
                    // Blank names are skipped, and so are names for which enqueueIfAbsent returns
                    // true. The listener dequeues only the names enqueued here once a response arrives.
                    if (StringUtils.isEmpty(gName) || ConfigStatusUtil.enqueueIfAbsent(null, gName, null)) {
                        continue;
                    }
                    ConfigGroup cg = initRequestConfigGroups(gName);
                    if (cg != null) {
                        configGroups.add(cg);
                        sentNames.add(gName);
                    }
                }
                // If every name was skipped, no request is made and sentGroupNames keeps whatever
                // value it had before.
                if (configGroups.size() > 0) {
                    sentGroupNames = sentNames.toArray(new String[0]);
                    doSyncAction(JSON.toJSONString(configGroups));
                }
            } catch (Throwable e) {
                // Any throwable from enqueuing, lookup or JSON serialization is logged here and
                // not rethrown.
                LogUtil.Loge("ConfigContainer", "syncByDefault failed", e);
            }
        }
    }

    private void doSyncAction(String configGroupJson) {
        // Mtop接口请求
        ConfigDetailInputDO cdido = new ConfigDetailInputDO(configGroupJson, configToken);
        // 设置Mtop请求数据
        cdido.setReceipt(ReceiptUtil.getAndClearReceiptInfoListInJson());
        // A blank appVersion leaves the field unset on the request input.
        if (!StringUtils.isBlank(appVersion)) {
            cdido.setAppVersion(appVersion);
        }

        // The input object is converted to an MtopRequest and sent with POST.
        MtopRequest request = MtopConvert.inputDoToMtopRequest(cdido);
        MtopNetworkProp prop = new MtopNetworkProp();
        prop.setMethod(MethodEnum.POST);
        MtopProxy mtopProxy = new MtopProxy(request, prop, null, null);
        mtopProxy.setContext(new Object());
        // The listener gets only the names enqueued above, not the skipped ones.
        ConfigDetailRequestListener ctrl = new ConfigDetailRequestListener(sentGroupNames, loopTime, appVersion);
        mtopProxy.setCallback(ctrl);
        // asyncApiCall returns before the reply arrives; the result is handled later in
        // ConfigDetailRequestListener.onFinished.
        mtopProxy.asyncApiCall();
        LogUtil.Logw("ConfigContainer", "ConfigDetaiInitRequest.doSyncAction,appVersion:" + appVersion + ",gNames:" + configGroupJson);
    }

}
