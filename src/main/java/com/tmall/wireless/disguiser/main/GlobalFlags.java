/*
 * Holds process-wide static settings: on/off switches, identity values such as user, device, token
 * and app key, mock settings, and several lookup sets and maps. Fields are static and most are
 * volatile, so a value set on one thread, such as a background registration, is seen by readers on
 * another. Collections are handed out and replaced by reference rather than copied, so a caller
 * that mutates a returned set or map changes the shared instance. Several accessors are aliases
 * that read or write the same field under different names, and loadMockConfig rebuilds the mock
 * routing map from SharedPreferences.
 */
package com.tmall.wireless.disguiser.main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.util.Globals;
import com.tmall.wireless.disguiser.util.TMDisguiserMockUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class GlobalFlags
{
    /**
     * Starts true; MdsBroadcastReceiver sets it true again after a successful registration.
     */
    private static volatile boolean enabled;
    private static volatile boolean capturing;
    /**
     * flowLimitFlag, captureAllSwitch and resCheckUploadFlag are kept as strings, "false" by
     * default, rather than booleans, so callers compare text.
     */
    private static volatile String flowLimitFlag;
    private static volatile String workNo;
    private static volatile String userId;
    /**
     * Starts as "unknown", the marker DsActionProvider tests to decide whether to fall back to the
     * serial number or a UUID; getUtdid and setUtdid share this same field.
     */
    private static volatile String deviceId;
    private static volatile String token;
    private static volatile String appKey;
    /**
     * Unlike the neighbouring strings, mockHost gets no initial value and stays null until
     * setMockHost is called.
     */
    private static volatile String mockHost;
    private static volatile String env;
    private static volatile String region;
    private static volatile String ttid;
    private static volatile String brand;
    private static volatile String model;
    private static volatile String version;
    private static Set<String> whitelist;
    /**
     * Public and starting at 1; getRequestId hands out 1, 2, 3 and so on, and AtomicInteger wraps
     * to negative values after Integer.MAX_VALUE.
     */
    public static AtomicInteger counter;
    private static Set<String> blacklist;
    /**
     * Maps an api string to the parameter strings of every selected mock configuration for that
     * api; rebuilt wholesale by loadMockConfig or replaced by setPathRules.
     */
    private static Map<String, List<String>> pathRules;
    private static volatile Map<String, JSONObject> jsonCache;
    /**
     * Keyed "api_version", as built by FlowLimitActivity, with the limit weight as value.
     */
    private static volatile Map<String, Integer> limitWeights;
    private static volatile String deviceSerial;
    private static volatile String captureUrl;
    private static volatile String captureAllSwitch;
    private static volatile String resCheckUploadFlag;
    private static volatile String resourceUploadKey;
    private static volatile String taskId;
    private static volatile String caseId;
    private static volatile boolean atsReplayEnabled;
    private static volatile String mockHeader;
    private static volatile String mockHeaders;
    private static volatile String mockApi;
    private static volatile String mockId;
    private static volatile String remoteUrl;
    private static volatile String mockUrl;
    private static volatile String openMtopRecord;
    private static volatile String limitMtops;
    /**
     * Written by both setUploadedMtops and setRecordedMtops.
     */
    private static volatile Set<String> uploadedMtops;
    private static volatile Map<String, JSONObject> mockConfigs;
    
    static {
        ReportUtil.a(-214162330);
        // Apart from userId, mockHost and deviceSerial, which start null, every string field
        // starts non-null and every collection starts empty, so most getters return non-null until
        // a setter passes null in.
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
        GlobalFlags.captureUrl = "";
        GlobalFlags.captureAllSwitch = "false";
        GlobalFlags.resCheckUploadFlag = "false";
        GlobalFlags.resourceUploadKey = "";
        GlobalFlags.taskId = "";
        GlobalFlags.caseId = "";
        GlobalFlags.atsReplayEnabled = true;
        GlobalFlags.mockHeader = "";
        GlobalFlags.mockHeaders = "";
        GlobalFlags.mockApi = "";
        GlobalFlags.mockId = "";
        GlobalFlags.remoteUrl = "";
        GlobalFlags.mockUrl = "";
        GlobalFlags.openMtopRecord = "";
        GlobalFlags.limitMtops = "";
        GlobalFlags.uploadedMtops = new HashSet<String>();
        GlobalFlags.mockConfigs = new HashMap<String, JSONObject>();
    }
    
    public static boolean getEnabled() {
        return GlobalFlags.enabled;
    }
    
    public static void setEnabled(final boolean enabled) {
        GlobalFlags.enabled = enabled;
    }
    
    /**
     * Falls back to "1" when userId is null or empty, whereas getUid returns "" for null and hands
     * back an empty userId unchanged.
     */
    public static String getUserId() {
        if (!TextUtils.isEmpty(GlobalFlags.userId)) {
            return GlobalFlags.userId;
        }
        return "1";
    }
    
    /**
     * Writes the field read by both getUserId and getUid.
     */
    public static void setUid(final String userId) {
        GlobalFlags.userId = userId;
    }
    
    public static String getDeviceId() {
        return GlobalFlags.deviceId;
    }
    
    public static void setDeviceId(final String deviceId) {
        GlobalFlags.deviceId = deviceId;
    }
    
    /**
     * Alias of the device id: setUtdid overwrites the same value DsActionProvider and
     * MdsBroadcastReceiver use for registration.
     */
    public static String getUtdid() {
        return GlobalFlags.deviceId;
    }
    
    public static void setUtdid(final String utdid) {
        GlobalFlags.deviceId = utdid;
    }
    
    public static String getUid() {
        return (GlobalFlags.userId == null) ? "" : GlobalFlags.userId;
    }
    
    public static void setDeviceSerial(final String deviceSerial) {
        GlobalFlags.deviceSerial = deviceSerial;
    }
    
    public static boolean isCaptureEnabled() {
        return GlobalFlags.capturing;
    }
    
    public static void setCaptureEnabled(final boolean capturing) {
        GlobalFlags.capturing = capturing;
    }
    
    /**
     * Same result as isCaptureEnabled.
     */
    public static boolean a() {
        return isCaptureEnabled();
    }
    
    public static String getCaptureUrl() {
        return GlobalFlags.captureUrl;
    }
    
    public static String getCaptureAllSwitch() {
        return GlobalFlags.captureAllSwitch;
    }
    
    public static String getResCheckUploadFlag() {
        return GlobalFlags.resCheckUploadFlag;
    }
    
    /**
     * Sets the same flag getResCheckUploadFlag reads.
     */
    public static void c(final String resCheckUploadFlag) {
        GlobalFlags.resCheckUploadFlag = resCheckUploadFlag;
    }
    
    public static String getResourceUploadKey() {
        return GlobalFlags.resourceUploadKey;
    }
    
    public static String getTaskId() {
        return GlobalFlags.taskId;
    }
    
    public static String getCaseId() {
        return GlobalFlags.caseId;
    }
    
    /**
     * Same value as getCaseId.
     */
    public static String b() {
        return getCaseId();
    }
    
    /**
     * Reads atsReplayEnabled, which starts true.
     */
    public static boolean i() {
        return GlobalFlags.atsReplayEnabled;
    }
    
    public static void setAtsReplayEnabled(final boolean atsReplayEnabled) {
        GlobalFlags.atsReplayEnabled = atsReplayEnabled;
    }
    
    /**
     * Same effect as setAtsReplayEnabled.
     */
    public static void b(final boolean atsReplayEnabled) {
        setAtsReplayEnabled(atsReplayEnabled);
    }
    
    /**
     * From here through getCurrentUrl each getter reads a field under another name (mockHeader,
     * mockHeaders, mockApi, mockId, remoteUrl, mockUrl), paired with the setter that follows it.
     */
    public static String getEagleEyeUserData() {
        return GlobalFlags.mockHeader;
    }
    
    public static void setMockHeader(final String mockHeader) {
        GlobalFlags.mockHeader = mockHeader;
    }
    
    public static String getCustomHeaders() {
        return GlobalFlags.mockHeaders;
    }
    
    public static void setMockHeaders(final String mockHeaders) {
        GlobalFlags.mockHeaders = mockHeaders;
    }
    
    public static String getProxyPath() {
        return GlobalFlags.mockApi;
    }
    
    public static void setMockApi(final String mockApi) {
        GlobalFlags.mockApi = mockApi;
    }
    
    public static String getProxyMockId() {
        return GlobalFlags.mockId;
    }
    
    public static void setMockId(final String mockId) {
        GlobalFlags.mockId = mockId;
    }
    
    public static String getProxyUrl() {
        return GlobalFlags.remoteUrl;
    }
    
    public static void setRemoteUrl(final String remoteUrl) {
        GlobalFlags.remoteUrl = remoteUrl;
    }
    
    public static String getCurrentUrl() {
        return GlobalFlags.mockUrl;
    }
    
    public static void setMockUrl(final String mockUrl) {
        GlobalFlags.mockUrl = mockUrl;
    }
    
    /**
     * getMtopRecordFlag and getMtopUploadFlag both return openMtopRecord, so the two flags can
     * never differ.
     */
    public static String getMtopRecordFlag() {
        return GlobalFlags.openMtopRecord;
    }
    
    public static String getMtopUploadFlag() {
        return GlobalFlags.openMtopRecord;
    }
    
    public static void setOpenMtopRecord(final String openMtopRecord) {
        GlobalFlags.openMtopRecord = openMtopRecord;
    }
    
    public static Set<String> getUploadedMtops() {
        return GlobalFlags.uploadedMtops;
    }
    
    public static void setUploadedMtops(final Set<String> uploadedMtops) {
        GlobalFlags.uploadedMtops = uploadedMtops;
    }
    
    public static void setRecordedMtops(final HashSet<String> recordedMtops) {
        GlobalFlags.uploadedMtops = recordedMtops;
    }
    
    /**
     * Returns the limitMtops string set by setLimitMtops, kept separate from the limitWeights map.
     */
    public static String getTrafficLimitApis() {
        return GlobalFlags.limitMtops;
    }
    
    public static void setLimitMtops(final String limitMtops) {
        GlobalFlags.limitMtops = limitMtops;
    }
    
    /**
     * getMockConfigs and setRemoteMockConfigs share the mockConfigs map.
     */
    public static Map<String, JSONObject> getMockConfigs() {
        return GlobalFlags.mockConfigs;
    }
    
    public static void setRemoteMockConfigs(final Map<String, JSONObject> mockConfigs) {
        GlobalFlags.mockConfigs = mockConfigs;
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
    
    /**
     * Each call returns a distinct value across threads because getAndIncrement is atomic.
     */
    public static int getRequestId() {
        return GlobalFlags.counter.getAndIncrement();
    }
    
    /**
     * Returns the live set; there is no add or remove method here, so callers edit it in place or
     * replace it with setBlacklist.
     */
    public static Set<String> getBlacklist() {
        return GlobalFlags.blacklist;
    }
    
    public static Map<String, List<String>> getMockingMap() {
        return GlobalFlags.pathRules;
    }
    
    /**
     * Without an application from Globals it returns early and leaves pathRules as it was.
     */
    public static void loadMockConfig() {
        final Application application = Globals.getApplication();
        if (application == null) {
            return;
        }
        final SharedPreferences sharedPreferences = application.getSharedPreferences("com.tmall.wireless_disguiser_preference", Context.MODE_PRIVATE);
        // The selected configuration ids are stored as a string set; no selection yields null and
        // ends with an empty pathRules map.
        final Set<String> mockConfigIds = sharedPreferences.getStringSet("key_mock_configurations_selected_id", null);
        final Map<String, List<String>> mockingMap = new HashMap<String, List<String>>();
        if (mockConfigIds != null) {
            for (final String mockConfigId : mockConfigIds) {
                // Each id doubles as the preference key of that configuration's JSON text, from
                // which getJsonValue pulls the "api" and "parameters" fields.
                final String mockConfig = sharedPreferences.getString(mockConfigId, null);
                final String api = TMDisguiserMockUtil.getJsonValue(mockConfig, "api");
                // Configurations without an api are skipped and never appear in the map.
                if (TextUtils.isEmpty(api)) {
                    continue;
                }
                List<String> params = mockingMap.get(api);
                if (params == null) {
                    params = new ArrayList<String>();
                    mockingMap.put(api, params);
                }
                final String parameters = TMDisguiserMockUtil.getJsonValue(mockConfig, "parameters");
                // Example: ids x and y both with api "p.q", parameters "k=1" and none, give
                // {"p.q": ["k=1", ""]}; a null parameters value is stored as "" so list entries
                // are never null, and their order follows the stored set's iteration order.
                params.add((parameters == null) ? "" : parameters);
            }
        }
        // The map is built fully before being assigned, so readers see either the old map or the
        // complete new one.
        GlobalFlags.pathRules = mockingMap;
    }
    
    public static void setPathRules(final Map<String, List<String>> pathRules) {
        GlobalFlags.pathRules = pathRules;
    }
    
    public static void setBlacklist(final Set<String> blacklist) {
        GlobalFlags.blacklist = blacklist;
    }
    
    public static Map<String, JSONObject> getMockCache() {
        return GlobalFlags.jsonCache;
    }
    
    public static void setJsonCache(final Map<String, JSONObject> jsonCache) {
        GlobalFlags.jsonCache = jsonCache;
    }
    
    /**
     * Returns the map last passed to setLimitWeights, which after FlowLimitActivity runs is that
     * activity's own map.
     */
    public static Map<String, Integer> getFlowLimitConfig() {
        return GlobalFlags.limitWeights;
    }
    
    public static void setLimitWeights(final Map<String, Integer> limitWeights) {
        GlobalFlags.limitWeights = limitWeights;
    }
}
