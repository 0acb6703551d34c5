package com.tmall.wireless.disguiser.main;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class GlobalFlags
{
    private static volatile boolean enabled;
    private static volatile boolean capturing;
    private static volatile String flowLimitFlag;
    private static volatile String workNo;
    private static volatile String userId;
    private static volatile String deviceId;
    private static volatile String token;
    private static volatile String appKey;
    private static volatile String mockHost;
    private static volatile String env;
    private static volatile String region;
    private static volatile String ttid;
    private static volatile String brand;
    private static volatile String model;
    private static volatile String version;
    private static Set<String> whitelist;
    public static AtomicInteger counter;
    private static Set<String> blacklist;
    private static Map<String, List<String>> pathRules;
    private static volatile Map<String, JSONObject> jsonCache;
    private static volatile Map<String, Integer> limitWeights;
    
    static {
        ReportUtil.a(-214162330);
        GlobalFlags.enabled = true;
        GlobalFlags.capturing = true;
        GlobalFlags.flowLimitFlag = "false";
        GlobalFlags.workNo = "";
        GlobalFlags.deviceId = "unknown";
        GlobalFlags.token = "";
        GlobalFlags.appKey = "";
        GlobalFlags.env = "";
        GlobalFlags.region = "";
        GlobalFlags.ttid = "";
        GlobalFlags.brand = "";
        GlobalFlags.model = "";
        GlobalFlags.version = "";
        GlobalFlags.whitelist = new HashSet<String>();
        GlobalFlags.counter = new AtomicInteger(1);
        GlobalFlags.blacklist = new HashSet<String>();
        GlobalFlags.pathRules = new HashMap<String, List<String>>();
        GlobalFlags.jsonCache = new HashMap<String, JSONObject>();
        GlobalFlags.limitWeights = new HashMap<String, Integer>();
    }
    
    public static boolean getEnabled() {
        return GlobalFlags.enabled;
    }
    
    public static void setEnabled(final boolean enabled) {
        GlobalFlags.enabled = enabled;
    }
    
    public static String getUserId() {
        if (!TextUtils.isEmpty(GlobalFlags.userId)) {
            return GlobalFlags.userId;
        }
        return "1";
    }
    
    public static void setUserId(final String userId) {
        GlobalFlags.userId = userId;
    }
    
    public static String getDeviceId() {
        return GlobalFlags.deviceId;
    }
    
    public static void setDeviceId(final String deviceId) {
        GlobalFlags.deviceId = deviceId;
    }
    
    public static boolean getCapturing() {
        return GlobalFlags.capturing;
    }
    
    public static void setCapturing(final boolean capturing) {
        GlobalFlags.capturing = capturing;
    }
    
    public static void setFlowLimitFlag(final String flowLimitFlag) {
        GlobalFlags.flowLimitFlag = flowLimitFlag;
    }
    
    public static String getFlowLimitFlag() {
        return GlobalFlags.flowLimitFlag;
    }
    
    public static String getWorkNo() {
        return GlobalFlags.workNo;
    }
    
    public static void setWorkNo(final String workNo) {
        GlobalFlags.workNo = workNo;
    }
    
    public static String getToken() {
        return GlobalFlags.token;
    }
    
    public static void setToken(final String token) {
        GlobalFlags.token = token;
    }
    
    public static String getAppKey() {
        return GlobalFlags.appKey;
    }
    
    public static void setAppKey(final String appKey) {
        GlobalFlags.appKey = appKey;
    }
    
    public static String getMockHost() {
        return GlobalFlags.mockHost;
    }
    
    public static void setMockHost(final String mockHost) {
        GlobalFlags.mockHost = mockHost;
    }
    
    public static String getEnv() {
        return GlobalFlags.env;
    }
    
    public static void setEnv(final String env) {
        GlobalFlags.env = env;
    }
    
    public static String getRegion() {
        return GlobalFlags.region;
    }
    
    public static void setRegion(final String region) {
        GlobalFlags.region = region;
    }
    
    public static String getTtid() {
        return GlobalFlags.ttid;
    }
    
    public static void setTtid(final String ttid) {
        GlobalFlags.ttid = ttid;
    }
    
    public static String getBrand() {
        return GlobalFlags.brand;
    }
    
    public static void setBrand(final String brand) {
        GlobalFlags.brand = brand;
    }
    
    public static String getModel() {
        return GlobalFlags.model;
    }
    
    public static void setModel(final String model) {
        GlobalFlags.model = model;
    }
    
    public static Set<String> getWhitelist() {
        return GlobalFlags.whitelist;
    }
    
    public static void setWhitelist(final Set<String> whitelist) {
        GlobalFlags.whitelist = whitelist;
    }
    
    public static String getVersion() {
        return GlobalFlags.version;
    }
    
    public static void setVersion(final String version) {
        GlobalFlags.version = version;
    }
    
    public static int nextSequence() {
        return GlobalFlags.counter.getAndIncrement();
    }
    
    public static Set<String> getBlacklist() {
        return GlobalFlags.blacklist;
    }
    
    public static Map<String, List<String>> getPathRules() {
        return GlobalFlags.pathRules;
    }
    
    public static void setPathRules(final Map<String, List<String>> pathRules) {
        GlobalFlags.pathRules = pathRules;
    }
    
    public static void setBlacklist(final Set<String> blacklist) {
        GlobalFlags.blacklist = blacklist;
    }
    
    public static Map<String, JSONObject> getJsonCache() {
        return GlobalFlags.jsonCache;
    }
    
    public static void setJsonCache(final Map<String, JSONObject> jsonCache) {
        GlobalFlags.jsonCache = jsonCache;
    }
    
    public static Map<String, Integer> getLimitWeights() {
        return GlobalFlags.limitWeights;
    }
    
    public static void setLimitWeights(final Map<String, Integer> limitWeights) {
        GlobalFlags.limitWeights = limitWeights;
    }
}
