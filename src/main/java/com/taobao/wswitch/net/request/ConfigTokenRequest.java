/*
 * Requests a new config token from the server and routes the reply to TokenRequestListener. The
 * listener carries the group names, retry count and app version, so it can resume the detail
 * download once the token arrives.
 */
package com.taobao.wswitch.net.request;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wswitch.model.ConfigTokenInputDO;
import com.taobao.wswitch.util.StringUtils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.MtopConvert;

public class ConfigTokenRequest {
    /**
     * Static, so one lock is shared by every caller in the process.
     */
    private final static Lock lock;

    static {
        ReportUtil.a(1733062177);
        lock = new ReentrantLock();
    }

    public static void synConfigTokenRequest(final String[] gNames, int loopTime, String appVersion) {
        //防止用户大量刷
        if (lock.tryLock()) {
            try {
                ConfigTokenInputDO cfgTokenInputDO = new ConfigTokenInputDO();
                if (!StringUtils.isBlank(appVersion)) {
                    cfgTokenInputDO.setAppVersion(appVersion);
                }
                MtopRequest request = MtopConvert.inputDoToMtopRequest(cfgTokenInputDO);
                MtopNetworkProp prop = new MtopNetworkProp();
                prop.setMethod(MethodEnum.POST);
                MtopProxy mtopProxy = new MtopProxy(request, prop, null, null);
                mtopProxy.setContext(new Object());
                DefaultMtopCallback ctrl = new TokenRequestListener(gNames, loopTime, appVersion);
                mtopProxy.setCallback(ctrl);
                mtopProxy.asyncApiCall();
            } finally {
                // Released as soon as asyncApiCall returns, so the lock guards only building and
                // queuing the request, not the network round trip.
                lock.unlock();
            }
        }
    }
}
