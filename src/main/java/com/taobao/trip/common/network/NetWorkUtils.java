/*
 * Answers network and SIM questions for Android callers and fills request headers. The
 * connectivity and telephony helpers each query a system service through the passed Context and
 * keep no state of their own. The HTTPS flag and project id come from a lazily run environment
 * check, which enableHttps and getProjectId share and which runs only once. The app-version header
 * reads a switch that is cached on first use. Header helpers write into a map the caller owns and
 * do nothing when that map is null.
 */
package com.taobao.trip.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.api.IEnvironment;
import com.taobao.trip.common.api.TripSwitcher;
import com.taobao.trip.common.api.UserTrackUtils;
import com.taobao.trip.common.environment.impl.PrecastEnv;
import com.taobao.trip.common.environment.impl.ReleaseEnv;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.login.LoginManager;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 网络辅助类
 */
public class NetWorkUtils {

    /**
     * 中国移动
     */
    public static final int CHINA_MOBILE = 1;

    /**
     * 中国联通
     */
    public static final int CHINA_UNICOM = 2;

    /**
     * 中国电信
     */
    public static final int CHINA_TELECOM = 3;

    /**
     * SIM卡无效
     */
    public static final int SIM_NO = -1;

    /**
     * SIM卡有效
     */
    public static final int SIM_OK = 0;

    /**
     * SIM卡状态未知
     */
    public static final int SIM_UNKNOW = -2;

    public static final String CONN_TYPE_WIFI = "wifi";

    public static final String CONN_TYPE_GPRS = "gprs";

    public static final String CONN_TYPE_NONE = "none";

    public static final String DAILY2_PROJECT_KEY = "tb_eagleeyex_scm_project";

    private static EnvironmentManager environmentManager;

    /**
     * Set in the finally block, so the environment check runs at most once even when it throws;
     * later calls return at the first test without taking the lock.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Boxed so that null means not yet computed; after initEnvironment has run it is never null,
     * because it is assigned true before the lookup that can throw.
     */
    private static Boolean httpsEnabled = null;

    /**
     * Empty for release and precast environments and the global project id otherwise; it stays
     * null if the lookup throws before it is assigned.
     */
    private static String projectId = null;

    /**
     * Double-checked: the unlocked test skips the lock on the common path, and the second test
     * inside the lock stops a thread that waited for the lock from repeating the work.
     */
    private static void initEnvironment() {
        if (initialized.get()) {
            return;
        }
        synchronized (NetWorkUtils.class) {
            if(initialized.get()){
                return;
            }
            // Default applied before the lookup, so a failure inside the try leaves HTTPS on.
            httpsEnabled = true;
            Log.d("enableHttps", "initialized");
            try {
                if(environmentManager == null){
                    environmentManager = EnvironmentManager.getInstance();
                }
                IEnvironment env = environmentManager.getEnvironment();
                // Release and precast environments use HTTPS with an empty project id; any other
                // environment turns HTTPS off and takes its project id from the manager.
                if (env instanceof ReleaseEnv || env instanceof PrecastEnv) {
                    httpsEnabled = true;
                    projectId = "";
                } else {
                    httpsEnabled = false;
                    projectId = environmentManager.getGlobalProjectId();
                }
                Log.d("enableHttps", "enable=" + httpsEnabled);
            } catch (Throwable e) {
                Log.w("StackTrace", e);
            }finally {
               // Marking the check done even on failure means a failed lookup is not retried, and
               // the defaults stay in place while the class is loaded.
               initialized.set(true); 
            }
        }

    }

    public static boolean enableHttps() {
        initEnvironment();
        // Unboxing cannot hit null here, because initEnvironment always assigns the flag before it
        // returns.
        return httpsEnabled;
    }

    public static String getProjectId() {
        initEnvironment();
        return projectId;
    }

    /**
     * 判断网络可用性
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            // Any one connected interface is enough, whether or not it is the active one.
            for (int i = 0; i < info.length; i++) {
                if (info[i].isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 获取网络类型
     */
    public static String GetNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return null;
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        if (networkInfo != null) {
            for (int i = 0; i < networkInfo.length; i++) {

                if (networkInfo[i] != null) {
                    NetworkInfo.State state = networkInfo[i].getState();
                    // Returns the first entry that is connected or still connecting, in the order
                    // the manager lists them.
                    if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                        String extra = networkInfo[i].getExtraInfo();
                        // Subtype and extra info are joined with no separator, and a null extra
                        // shows as the text null; for example type WIFI with an empty subtype and
                        // extra x gives "WIFI x".
                        return networkInfo[i].getTypeName() + " " + networkInfo[i].getSubtypeName()
                                + extra;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get the network info. WIFI or GPRS
     */
    public static String getNetConnType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return CONN_TYPE_NONE;
        // Wi-Fi is checked first, so when both links are up the result is wifi; only CONNECTED
        // counts here, not CONNECTING.
        NetworkInfo netinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netinfo != null) {
            NetworkInfo.State state = netinfo.getState();
            if (NetworkInfo.State.CONNECTED == state) {
                return CONN_TYPE_WIFI;
            }
        }

        // Every connected mobile data link is reported as gprs, whatever its generation.
        netinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netinfo != null) {
            NetworkInfo.State state = netinfo.getState();
            if (NetworkInfo.State.CONNECTED == state) {
                return CONN_TYPE_GPRS;
            }
        }
        return CONN_TYPE_NONE;
    }

    /**
     * 获取代理【10.0.0.172:80、10.0.0.200:80 】
     */
    public static String getProxy(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // Only the active, available network is inspected, and its extra info holds the
                // access point name that is compared below.
                if (networkInfo.isAvailable()) {
                    String nap = networkInfo.getExtraInfo();
                    // The match is exact and case-sensitive; any other name, or a null one, falls
                    // through to a null result meaning no proxy.
                    if (nap != null && ("cmwap".equals(nap) || "uniwap".equals(nap))) {
                        return "10.0.0.172:80";
                    } else if (nap != null && "ctwap".equals(nap)) {
                        return "10.0.0.200:80";
                    }
                }
            }
        }
        return null;
    }

    public static int getSimState(Context context) {
        TelephonyManager telManager = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager != null) {
            int stateI = telManager.getSimState();
            // Any other SIM state, such as locked or not ready, stays unknown.
            int state = SIM_UNKNOW;
            if (stateI == TelephonyManager.SIM_STATE_READY)
                state = SIM_OK;
            else if (stateI == TelephonyManager.SIM_STATE_ABSENT)
                state = SIM_NO;
            return state;
        }
        return SIM_UNKNOW;
    }

    /**
     * Returns SIM_NO when the SIM is not ready or telephony is missing, SIM_UNKNOW when the
     * operator name is empty or not recognised, and otherwise one of the carrier constants.
     */
    public static int getNSP(Context context, StringBuffer carryOperatorName) {

        int simState = NetWorkUtils.getSimState(context);
        // The test is against SIM_OK, so an unknown SIM state is also reported as SIM_NO.
        if (simState != 0) {
            return SIM_NO;
        }
        // 中国移动：46000、46002，中国联通：46001，中国电信：46003
        TelephonyManager telManager = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager == null) {
            return SIM_NO;
        }
        String operName = "";
        // 运营商名称
        operName = telManager.getNetworkOperatorName();
        if (operName == null || operName.length() == 0) {
            return SIM_UNKNOW;
        }
        // The optional buffer is overwritten with the raw operator name only once a non-empty name
        // is known; the earlier returns leave it unchanged.
        if (carryOperatorName != null) {
            carryOperatorName.delete(0, carryOperatorName.length());
            carryOperatorName.append(operName);
        }
        int ret = SIM_UNKNOW;
        // Matching compares the whole string and ignores case, so a name with extra words around a
        // known one falls through to SIM_UNKNOW.
        if (operName.compareToIgnoreCase("中国移动") == 0
                || operName.compareToIgnoreCase("CMCC") == 0
                || operName.compareToIgnoreCase("China Mobile") == 0
                || operName.compareToIgnoreCase("46000") == 0
                || operName.compareToIgnoreCase("46002") == 0) {
            ret = CHINA_MOBILE;
        } else if (operName.compareToIgnoreCase("中国电信") == 0
                || operName.compareToIgnoreCase("China Telecom") == 0
                || operName.compareToIgnoreCase("46003") == 0
                || operName.compareToIgnoreCase("China Telcom") == 0) {
            ret = CHINA_TELECOM;
        } else if (operName.compareToIgnoreCase("中国联通") == 0
                || operName.compareToIgnoreCase("China Unicom") == 0
                || operName.compareToIgnoreCase("46001") == 0
                || operName.compareToIgnoreCase("CU-GSM") == 0) {
            ret = CHINA_UNICOM;
        }
        return ret;
    }

    public static void setDynamicAppVersion(Map<String, String> header){
        // The switch is read once and cached in the static field, so later changes to the switch
        // are not seen while the class stays loaded.
        if (skipDynamicAppVersion == null) {
            skipDynamicAppVersion = TripSwitcher.isSwitchOn(skipDynamicAppVersionKey);
        }
        if (skipDynamicAppVersion) {
            TLog.w("NetWorkUtils", "SKIP_DYNAMIC_APP_VERSION");
        } else {
            if (header != null) {
                // Replaces any existing value under this key with the combined app version built
                // from the application context.
                header.put("t-app-ver", Utils.GetAllAppVersion(StaticContext.context()));
            }
        }
    }

    /**
     * Null until setDynamicAppVersion first runs.
     */
    private static Boolean skipDynamicAppVersion = null;
    private static String skipDynamicAppVersionKey = "skip_dynamic_app_version";

    public static void appendZenvelixHeaders(Map<String, String> header){
        if (header != null) {
            // Each header is added only when its value is non-empty, so an empty user id or nick
            // leaves any existing value for that key in the map untouched.
            String zenvelixUid = LoginManager.getInstance().getUserId();
            String zenvelixNick = LoginManager.getInstance().getUserNick();
            if (!TextUtils.isEmpty(zenvelixUid)) {
                header.put("zenvelix-uid", zenvelixUid);
            }
            if (!TextUtils.isEmpty(zenvelixNick)) {
                header.put("zenvelix-nick", zenvelixNick);
            }
            String pageName = UserTrackUtils.getPageNameForTrack();
            if(!TextUtils.isEmpty(pageName)){
                header.put("x-zenvelix-page-name",pageName);
            }
        }
    }

}
