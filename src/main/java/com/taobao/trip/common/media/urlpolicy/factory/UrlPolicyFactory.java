/*
 * Turns a NetworkType into a freshly built UrlPolicy subclass and records that policy's quality in
 * the shared UrlPolicyConfig.currentQuality before returning it. Every call builds a new instance;
 * when $ipChange is set, the call goes to its ipc$dispatch instead.
 */
package com.taobao.trip.common.media.urlpolicy.factory;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.media.urlpolicy.NetworkType;
import com.taobao.trip.common.media.urlpolicy.UrlPolicy;

/**
 * <pre>
 * 策略生产工厂
 */

public class UrlPolicyFactory {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(2058323508);
    }

    public static UrlPolicy create(NetworkType networkType){
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange){
            return (UrlPolicy)change.ipc$dispatch("create.(Lcom/taobao/trip/common/media/urlpolicy/NetworkType;)Lcom/taobao/trip/common/media/urlpolicy/UrlPolicy;",new Object[]{networkType});
        }
        UrlPolicy urlPolicy = null;
        // Switching on a null networkType throws NullPointerException before any policy is built.
        switch (networkType){
            case NETWORK_TYPE_2G:
                urlPolicy = new UrlPolicy2G();
                break;
            case NETWORK_TYPE_3G:
                urlPolicy = new UrlPolicy3G();
                break;
            case NETWORK_TYPE_4G:
                urlPolicy = new UrlPolicy4G();
                break;
            case NETWORK_TYPE_WIFI:
                urlPolicy = new UrlPolicyWifi();
                break;
            // Reached only by NETWORK_TYPE_DEFAULT, which therefore gets the same UrlPolicy2G as
            // the 2G case.
            default:
                urlPolicy = new UrlPolicy2G();
                break;
        }
        //记录最新创建的策略的质量
        UrlPolicyConfig.currentQuality = urlPolicy.getQuality();
        return urlPolicy;
    }
}
