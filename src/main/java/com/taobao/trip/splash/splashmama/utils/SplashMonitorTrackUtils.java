/*
 * Builds a single resource-exception alarm event for the splash page. reportMonitorAlarm puts
 * fixed business fields, the caller's code and error, and the region status into a flat map. It
 * then packs environment, network and install facts into one JSON string and the caller's extra
 * map into another. The result is committed as "fz_alarm_report" on "Page_Splash".
 */
package com.taobao.trip.splash.splashmama.utils;

import anet.channel.status.NetworkStatusHelper;

import anetwork.channel.monitor.NetworkQualityMonitor;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.FoldDeviceUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.location.countrydetector.CountryDetector;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源异常埋点
 */
public class SplashMonitorTrackUtils {
    public static void reportMonitorAlarm(String code, String error, Map<String, String> extMsg) {
        // A null extMsg becomes an empty map, so putAll below still works and extraMsg is sent as
        // "{}".
        if (extMsg == null) {
            extMsg = new HashMap<>();
        }
        Map<String, String> arg4Track = new HashMap<>();
        arg4Track.put("biz", "homepage");
        arg4Track.put("bizDesc", "resource_exception");
        arg4Track.put("spm-cnt", "181.11187363.0.0");
        arg4Track.put("code", code);
        arg4Track.put("errorMsg", error);
        arg4Track.put("inter", String.valueOf(CountryDetector.getInstance().getRegionStatus()));

        // 环境、网络与安装信息汇总为一个 json 串
        JSONObject extraArg = new JSONObject();
        extraArg.put("env", String.valueOf(UniApi.getEnvironment().getEnvConstant()));
        // The network details are collected into their own object, netJ.
        NetworkStatusHelper.NetworkStatus netType = NetworkStatusHelper.getStatus();
        JSONObject netJ = new JSONObject();
        netJ.put("status", netType.getType());
        netJ.put("subtype", NetworkStatusHelper.getNetworkSubType());
        // The APN and carrier are read only when there is a connection and it is mobile. They are
        // left out on Wi-Fi or when offline.
        if(netType!= NetworkStatusHelper.NetworkStatus.NO && netType.isMobile()){
            netJ.put("apn", NetworkStatusHelper.getApn());
            netJ.put("carrier", NetworkStatusHelper.getCarrier());
        }
        // The proxy key is present only when a proxy is in use.
        if(NetworkStatusHelper.isProxy()){
            netJ.put("proxy", NetworkStatusHelper.getProxyType());
        }
        netJ.put("quality", NetworkQualityMonitor.getGlobalNetworkQuality());/*综合网络质量*/
        netJ.put("bandwidth", NetworkQualityMonitor.getInstance().getGlobalCurrentBandwidth());
        // netJ is stored as a JSON string inside extraArg. extraArg is then turned into a string
        // itself, so netStatus arrives encoded twice inside extra_arg1.
        extraArg.put("netStatus", netJ.toJSONString());
        extraArg.put("isNewInstall", VersionUtils.isFirstInstall(StaticContext.getContext()));
        extraArg.put("isUpgradeInstall", VersionUtils.isUpgraded(StaticContext.getContext()));
        extraArg.put("isFoldDevice", FoldDeviceUtils.isFoldDevice(StaticContext.getContext()));
        arg4Track.put("extra_arg1", extraArg.toJSONString());
        JSONObject extraMsgJson = new JSONObject();
        // Copies the caller's entries into JSON so they travel as one field rather than as
        // top-level keys.
        extraMsgJson.putAll(extMsg);
        arg4Track.put("extraMsg", extraMsgJson.toJSONString());
        UniApi.getUserTracker().trackCommitEvent("fz_alarm_report", "Page_Splash", arg4Track);
    }
}
