/*
 * Decides, each time the actor processes a message, which sales channel this install belongs to
 * and whether to ask the server for its CPS info or send a B2C trace report over the fusion bus.
 * The channel id is the ttid's prefix before '@'. It is replaced by the fixed YunOS channel when a
 * config stored in DBManager and the device checks in fromYunOSChannel agree. A private
 * SharedPreferences file named after TAG carries state between runs: the last ttid, a
 * should-report flag, per-channel trace timestamps, the YunOS pid and a protect-channel entry.
 * processFusionMessage sets the bus and preferences that both request methods use, and the
 * response callbacks write the state that limits later requests to one per ten days.
 */
package com.taobao.trip.commonbusiness.actor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ta.utdid2.device.UTDevice;
import com.taobao.trip.commonbusiness.config.Preferences;
import com.taobao.trip.commonbusiness.netrequest.AppB2cTraceNet;
import com.taobao.trip.commonbusiness.netrequest.GetCpsInfoNet;
import com.taobao.trip.commonservice.evolved.db.DBManager;

import com.taobao.trip.common.util.SystemProperties;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

import mtopsdk.mtop.global.SDKUtils;

public class AppB2cTraceActor extends FusionActor {
    /**
     * 864,000,000 ms is 10 days (10 x 86,400,000). A channel is traced again only once this much
     * time has passed since its stored timestamp, or when the clock is behind that timestamp.
     */
    private static final long MAX_OVERTIME = 864000000;
    /**
     * Preferences key holding "channel&endMillis". It is written from a CPS reply with a positive
     * protectTime and read in processFusionMessage.
     */
    private static final String PROTEXT_TIME_CHANNEL = "protect_time_channel";
    private static final String SP_KEY_ALI_YUN_OS_PID = "ali_yun_os_pid";
    private static final String SP_KEY_ALI_YUN_OS_TIME = "ali_yun_os_lasttime";
    private static final String TAG = "AppB2cTraceActor";
    private static final String TMS_KEY_CPS_TYPE = "cps_type";
    private static final String TMS_KEY_YUN_OS_CPS_CONFIG = "yun_os_cps_config";
    private static final String TMS_KEY_YUN_OS_VERSION = "min_yun_os_version";
    /**
     * This channel gets the dedicated pid and time keys instead of a timestamp stored under its
     * own id.
     */
    private static final String YUN_OS_FINAL_CHANNEL_ID = "701172";
    private DBManager mDbService;
    private FusionBus mFusionBus;
    private SharedPreferences mPreferences;
    /**
     * Protect channel chosen by the last processFusionMessage run that used one; the value is kept
     * across calls.
     */
    private String mProtectChannelId = "";

    /**
     * Builds a trace request with a zero buyerId, the device utdid, the given pid and fixed
     * invoker and b2c ids, then dispatches it on mFusionBus, which processFusionMessage sets. The
     * success callback writes the time that processFusionMessage compares with MAX_OVERTIME. A
     * failure only logs, so the stored time stays as it was and the next qualifying run sends
     * again.
     */
    private void sendAppB2cTrace(final String channelId, String pid) {
        Context context = StaticContext.getContext();
        AppB2cTraceNet.AppB2cTraceRequest appB2cTraceRequest = new AppB2cTraceNet.AppB2cTraceRequest();
        appB2cTraceRequest.buyerId = 0;
        appB2cTraceRequest.uTdId = UTDevice.b(context);
        appB2cTraceRequest.pid = pid;
        appB2cTraceRequest.invokerId = "17";
        appB2cTraceRequest.b2cId = 30945035L;
        FusionMessage mTopNetTaskMessage = new MTopNetTaskMessage(appB2cTraceRequest, AppB2cTraceNet.AppB2cTraceResponse.class) {
            private static final long serialVersionUID = -265257731461368632L;

            @Override
            public Object convertToNeedObject(Object obj) {
                if (obj instanceof AppB2cTraceNet.AppB2cTraceResponse) {
                    return ((AppB2cTraceNet.AppB2cTraceResponse) obj).getData();
                }
                return null;
            }
        };
        mTopNetTaskMessage.setFusionCallBack(new FusionCallBack() {
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                UniApi.getLogger().d(AppB2cTraceActor.TAG, "appB2cTrace.getErrorCode=" + fusionMessage.getErrorCode());
                UniApi.getLogger().d(AppB2cTraceActor.TAG, "appB2cTrace.getErrorMsg=" + fusionMessage.getErrorMsg());
                UniApi.getLogger().d(AppB2cTraceActor.TAG, "appB2cTrace.getErrorDesp=" + fusionMessage.getErrorDesp());
            }

            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                Object responseData = fusionMessage.getResponseData();
                // Without response data nothing is stored, so the throttle time does not move
                // forward.
                if (responseData != null) {
                    UniApi.getLogger().d(AppB2cTraceActor.TAG, "appB2cTrace.data=" + responseData.toString());
                    if (mPreferences != null) {
                        SharedPreferences.Editor edit = mPreferences.edit();
                        long correctionTimeMillis = SDKUtils.getCorrectionTimeMillis();
                        // The YunOS channel stores its pid along with the time, which lets
                        // processFusionMessage skip the CPS request on later runs. Any other
                        // channel stores only the server-corrected time under its own id.
                        if (AppB2cTraceActor.YUN_OS_FINAL_CHANNEL_ID.equals(channelId)) {
                            edit.putString("ali_yun_os_pid", pid);
                            edit.putLong("ali_yun_os_lasttime", correctionTimeMillis);
                        } else {
                            edit.putLong(channelId, correctionTimeMillis);
                        }
                        Preferences.EditorCompat.getInstance().apply(edit);
                        UniApi.getLogger().d(AppB2cTraceActor.TAG, "saveAliyunosPid,channelId=" + channelId + ",pid=" + pid + ",lastTime=" + correctionTimeMillis);
                    }
                }
            }
        });
        this.mFusionBus.dispatch(mTopNetTaskMessage);
    }

    /**
     * Asks the server whether, and with which pid, the given channel should be traced. A
     * CpsInfoData reply drives four independent steps below; any other reply does nothing beyond
     * the log line.
     */
    private void requestCpsInfo(String channel) {
        GetCpsInfoNet.GetCpsInfoRequest getCpsInfoRequest = new GetCpsInfoNet.GetCpsInfoRequest();
        getCpsInfoRequest.deviceId = UTDevice.b(StaticContext.getContext());
        getCpsInfoRequest.channel = channel;
        FusionMessage mTopNetTaskMessage = new MTopNetTaskMessage(getCpsInfoRequest, GetCpsInfoNet.GetCpsInfoResponse.class) {
            private static final long serialVersionUID = -4951758247884631241L;

            @Override
            public Object convertToNeedObject(Object obj) {
                if (obj instanceof GetCpsInfoNet.GetCpsInfoResponse) {
                    return ((GetCpsInfoNet.GetCpsInfoResponse) obj).getData();
                }
                return null;
            }
        };
        mTopNetTaskMessage.setFusionCallBack(new FusionCallBack() {
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                UniApi.getLogger().d(AppB2cTraceActor.TAG, "getCpsInfo.getErrorCode=" + fusionMessage.getErrorCode());
                UniApi.getLogger().d(AppB2cTraceActor.TAG, "getCpsInfo.getErrorMsg=" + fusionMessage.getErrorMsg());
                UniApi.getLogger().d(AppB2cTraceActor.TAG, "getCpsInfo.getErrorDesp=" + fusionMessage.getErrorDesp());
            }

            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                Object responseData = fusionMessage.getResponseData();
                UniApi.getLogger().d(AppB2cTraceActor.TAG, "getCpsInfo.getResponseData=" + String.valueOf(responseData));
                if (responseData instanceof GetCpsInfoNet.CpsInfoData) {
                    GetCpsInfoNet.CpsInfoData cpsInfoData = (GetCpsInfoNet.CpsInfoData) responseData;
                    // Only an enabled reply that asks for a report sends the trace, using the
                    // reply's pid and the channel passed in, which may be the protect channel.
                    if (cpsInfoData.enable && cpsInfoData.shouldReport) {
                        AppB2cTraceActor.this.sendAppB2cTrace(channel, cpsInfoData.pid);
                    }
                    // A reply that neither asks for a report nor carries a pid stores false under
                    // TAG. processFusionMessage uses that flag for non-YunOS channels with no
                    // trace time yet, so such a channel stops requesting until the ttid changes.
                    if (!cpsInfoData.shouldReport && TextUtils.isEmpty(cpsInfoData.pid) && mPreferences != null) {
                        SharedPreferences.Editor edit = mPreferences.edit();
                        edit.putBoolean(AppB2cTraceActor.TAG, false);
                        Preferences.EditorCompat.getInstance().apply(edit);
                    }
                    if (mPreferences != null) {
                        UniApi.getEnv();
                        String ttid = UniApi.getEnv() != null ? UniApi.getEnv().getTtid() : "";
                        // Storing the current ttid here means a ttid change triggers requests only
                        // until one reply has been handled.
                        if (!TextUtils.equals(mPreferences.getString("ttid", ""), ttid)) {
                            SharedPreferences.Editor edit2 = mPreferences.edit();
                            edit2.putString("ttid", ttid);
                            Preferences.EditorCompat.getInstance().apply(edit2);
                        }
                    }
                    // protectTime counts days: 3 gives 3 x 86,400,000 = 259,200,000 ms added to
                    // the server-corrected time. Zero or a negative value leaves any earlier entry
                    // in place.
                    int protectDays = cpsInfoData.protectTime;
                    if (protectDays > 0 && mPreferences != null) {
                        SharedPreferences.Editor edit3 = mPreferences.edit();
                        // Stored as "channel&millis", where millis is the end of the protect period:
                        // the current time plus the days converted to milliseconds, computed as a
                        // long.
                        edit3.putString(AppB2cTraceActor.PROTEXT_TIME_CHANNEL, cpsInfoData.channel + "&" + (SDKUtils.getCorrectionTimeMillis() + protectDays * 24L * 60 * 60 * 1000));
                        Preferences.EditorCompat.getInstance().apply(edit3);
                    }
                }
            }
        });
        this.mFusionBus.dispatch(mTopNetTaskMessage);
    }

    /**
     * cpsType is the configured cps type and minVersion the minimum version, used only by type
     * "2". Unknown types yield false.
     */
    public boolean fromYunOSChannel(String cpsType, String minVersion) {
        // Starts from true and clears the result in each failing case. Type empty or "1" passes
        // when the VM name contains lemur in any case, or when ro.yunos.version is non-blank; a
        // read that throws counts as absent.
        PackageInfo packageInfo = null;
        boolean result = true;
        if (TextUtils.isEmpty(cpsType) || "1".equals(cpsType)) {
            String yunOsVersion = null;
            String vmName = null;
            try {
                yunOsVersion = SystemProperties.get("ro.yunos.version");
                vmName = SystemProperties.get("java.vm.name");
            } catch (Exception e) {
                // properties not readable, treated as absent
            }
            if ((vmName == null || !vmName.toLowerCase().contains("lemur")) && (yunOsVersion == null || yunOsVersion.trim().length() <= 0)) {
                result = false;
            }
        } else if ("2".equals(cpsType)) {
            String yunOsVersion = "";
            try {
                yunOsVersion = SystemProperties.get("ro.yunos.version");
            } catch (Exception e) {
                // property not readable, treated as absent
            }
            if (TextUtils.isEmpty(yunOsVersion) || TextUtils.isEmpty(minVersion)) {
                result = false;
            } else {
                // Versions are compared part by part as integers, a missing part counting as 0:
                // "5.1.0" passes a minimum of "5.0.2". Any non-digit makes the result false.
                String[] minParts = minVersion.split("\\.");
                String[] currentParts = yunOsVersion.split("\\.");
                try {
                    int cmp = 0;
                    // cmp is fixed at the first unequal part, but the loop still parses every
                    // part, so a malformed later part still fails. Current 3.0 against a minimum
                    // of 3.0.1 compares 0 with 1 at the third part, which makes cmp negative and
                    // the result false.
                    for (int k = 0; k < Math.max(minParts.length, currentParts.length); k++) {
                        int minPart = k < minParts.length ? Integer.parseInt(minParts[k]) : 0;
                        int currentPart = k < currentParts.length ? Integer.parseInt(currentParts[k]) : 0;
                        if (cmp == 0) {
                            cmp = Integer.compare(currentPart, minPart);
                        }
                    }
                    if (cmp < 0) {
                        result = false;
                    }
                } catch (NumberFormatException e) {
                    Log.w("StackTrace", e);
                    result = false;
                }
            }
        } else if ("3".equals(cpsType)) {
            // Type "3" passes only when the installed package has the system flag or the
            // updated-system flag. A package that cannot be found fails.
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 8192);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("StackTrace", e);
            }
            if (packageInfo != null) {
                int flags = packageInfo.applicationInfo.flags;
                // system app or updated system app
                if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            // Any other type value fails.
            result = false;
        }
        return result;
    }

    /**
     * Sets the bus, database and preferences again on every call; sendAppB2cTrace and
     * requestCpsInfo use them, so they depend on this having run.
     */
    public boolean processFusionMessage(FusionMessage fusionMessage) {
        this.mFusionBus = FusionBus.getInstance();
        this.mDbService = DBManager.getInstance();
        this.mPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String channelId;
        if (UniApi.getEnv() == null) {
            channelId = "";
        } else {
            String ttid = UniApi.getEnv().getTtid();
            String[] parts;
            // The channel is the text before the first '@', so "abc@x" gives abc. A ttid without
            // '@', or one starting with '@' such as "@x" (its split yields an empty first part),
            // falls back to the whole ttid.
            if (!TextUtils.isEmpty(ttid) && ttid.contains("@") && (parts = ttid.split("@")) != null && parts.length > 0) {
                channelId = parts[0];
            } else {
                channelId = "";
            }
            if (TextUtils.isEmpty(channelId)) {
                channelId = ttid;
            }
            if (!YUN_OS_FINAL_CHANNEL_ID.equals(channelId)) {
                // The stored CPS config is a JSON object with cps_type and min_yun_os_version.
                // Missing or unparsable config leaves both empty, which fromYunOSChannel treats as
                // type "1".
                String valueFromKey = this.mDbService.getValueFromKey(TMS_KEY_YUN_OS_CPS_CONFIG);
                String cpsType;
                String minYunOsVersion;
                if (!TextUtils.isEmpty(valueFromKey)) {
                    Map config = null;
                    try {
                        config = (Map) JSON.parse(valueFromKey);
                    } catch (Exception e) {
                        Log.w("StackTrace", e);
                    }
                    if (config != null) {
                        cpsType = (String) config.get(TMS_KEY_CPS_TYPE);
                        minYunOsVersion = (String) config.get(TMS_KEY_YUN_OS_VERSION);
                    } else {
                        cpsType = "";
                        minYunOsVersion = "";
                    }
                } else {
                    cpsType = "";
                    minYunOsVersion = "";
                }
                if (fromYunOSChannel(cpsType, minYunOsVersion)) {
                    channelId = YUN_OS_FINAL_CHANNEL_ID;
                }
            }
        }
        // The YunOS channel is driven by the stored pid. Without one, the CPS request obtains a
        // pid and its trace stores it; with one, the trace is resent directly without the CPS
        // request.
        if (YUN_OS_FINAL_CHANNEL_ID.equals(channelId)) {
            if (this.mPreferences != null) {
                String pid = this.mPreferences.getString(SP_KEY_ALI_YUN_OS_PID, "");
                if (TextUtils.isEmpty(pid)) {
                    requestCpsInfo(channelId);
                } else {
                    long lastTime = this.mPreferences.getLong(SP_KEY_ALI_YUN_OS_TIME, 0);
                    long correctionTimeMillis = SDKUtils.getCorrectionTimeMillis();
                    // Resends after more than 10 days, or when the corrected clock is behind the
                    // stored time. A time stored 11 days ago gives 950,400,000 > 864,000,000.
                    if (correctionTimeMillis - lastTime > MAX_OVERTIME || correctionTimeMillis < lastTime) {
                        sendAppB2cTrace(channelId, pid);
                    }
                }
            }
        } else {
            UniApi.getEnv();
            String ttid = UniApi.getEnv() != null ? UniApi.getEnv().getTtid() : "";
            String oldTtid;
            boolean shouldReport;
            long lastTime;
            if (this.mPreferences != null) {
                oldTtid = this.mPreferences.getString("ttid", "");
                // Missing preferences behave like a first run: reporting allowed, no old ttid and
                // no trace time.
                shouldReport = this.mPreferences.getBoolean(TAG, true);
                lastTime = this.mPreferences.getLong(channelId, 0);
            } else {
                shouldReport = true;
                oldTtid = "";
                lastTime = 0;
            }
            long correctionTimeMillis = SDKUtils.getCorrectionTimeMillis();
            // A channel with a trace time uses the same 10-day rule. One without a trace time uses
            // the stored should-report flag, which stays true unless a CPS reply cleared it.
            boolean expired = lastTime > 0
                    ? correctionTimeMillis - lastTime > MAX_OVERTIME || correctionTimeMillis < lastTime
                    : shouldReport;
            // Logs the old and new ttid and the seconds elapsed; with no trace time, that figure
            // is just the current time in seconds.
            UniApi.getLogger().d(TAG, "oldTTID=" + oldTtid + ",newTTID=" + ttid + ",已经过了=" + ((correctionTimeMillis - lastTime) / 1000) + "秒");
            // A request is made when the ttid differs from the one a CPS reply last stored, or
            // when the channel is expired.
            if (!TextUtils.equals(oldTtid, ttid) || expired) {
                boolean useProtectChannel = false;
                if (this.mPreferences != null) {
                    String protectTimeChannel = this.mPreferences.getString(PROTEXT_TIME_CHANNEL, "");
                    if (!TextUtils.isEmpty(protectTimeChannel)) {
                        // The entry has the form channel&endMillis; entries with fewer than two
                        // parts are ignored.
                        String[] split = protectTimeChannel.split("&");
                        if (split != null && split.length >= 2) {
                            String protectChannel = split[0];
                            long parseLong = Long.parseLong(split[1]);
                            long currentTimeMillis = SDKUtils.getCorrectionTimeMillis();
                            long protectLastTime = this.mPreferences.getLong(protectChannel, 0);
                            // The protect channel replaces the current one only while its end time
                            // is still ahead, it has a trace time of its own, and that time is
                            // more than 10 days old.
                            if (protectLastTime > 0 && parseLong - currentTimeMillis > 0
                                    && currentTimeMillis - protectLastTime > MAX_OVERTIME) {
                                this.mProtectChannelId = protectChannel;
                                useProtectChannel = true;
                            }
                        }
                    }
                }
                if (useProtectChannel) {
                    requestCpsInfo(this.mProtectChannelId);
                } else {
                    requestCpsInfo(channelId);
                }
            }
        }
        // Returns false on every path.
        return false;
    }
}
