/*
 * Decides a boolean feature switch from a JSON rule fetched from TripConfigCenter. getSwitch
 * parses the rule into FilterData, sets its random field to a per-device bucket from 0 to 99, and
 * runs it through four Filter objects (app version, API level, device model, rollout percentage)
 * in the order the constructor adds them. The switch is on only when no filter returns true;
 * matchesAnyFilter stops at the first true. The bucket is kept in shared preferences under
 * "key_version", so a device keeps its bucket until the rule's version string changes. A missing,
 * empty or unparsable rule yields the caller's default.
 */
package com.taobao.trip.common.api.configcenter;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.FSharedPreferences;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.ut.device.UTDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ConfigSwitchManager {

    public static transient volatile IpChange $ipChange;


    /**
     * Same value as the literal namespace the two-argument getSwitch passes on.
     */
    public static final String DEFAUT_NAMESPACE = "zenvelix_switch_config_default";
    private static volatile ConfigSwitchManager instance;
    /**
     * Holds the stored buckets read and written by getRandomBucket.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Evaluation order is the order of the add calls in the constructor.
     */
    private List<Filter> filters = new ArrayList();

    static {
        ReportUtil.a(-1996886559);
    }

    /**
     * Fields are filled from the rule JSON by fastjson, except random, which getSwitch sets
     * itself.
     */
    public static class FilterData implements Serializable {

        public static transient volatile IpChange $ipChange;

        public String[] apiVersion;
        public String[] appVersion;
        public String[] modle;
        /**
         * Percentage of buckets that keep the switch on; being an int, it is 0 when the JSON omits
         * it, and RationFilter then turns the switch off for every device.
         */
        public int ration;
        /**
         * Overwritten with the stored bucket right after parsing, so a value given in the JSON has
         * no effect.
         */
        public int random;
        public String version;

        static {
            ReportUtil.a(-1794900475);
            ReportUtil.a(1028243835);
        }
    }

    /**
     * Returns true when the switch has to be turned off for this device.
     */
    public interface Filter {
        boolean filter(FilterData filterData);
    }

    // Rules starting with "!" exclude the matching value; a plain rule includes it.
    public class AppVersionFilter implements Filter {

        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(1084731986);
            ReportUtil.a(-836243525);
        }

        private AppVersionFilter() {
        }

        @Override
        public boolean filter(FilterData filterData) {
            IpChange ipChange = $ipChange;
            if (!(ipChange instanceof IpChange)) {
                // The first rule that matches the app version decides: "!v" returns true (switch
                // off), plain "v" returns false (switch stays on). Example: rules ["!1.0","2.0"]
                // with version "2.0" give false; version "3.0" matches nothing and falls through
                // to true. A list with only "!" rules therefore turns the switch off for every
                // version, and a null or empty list puts no restriction.
                String[] appVersions = filterData.appVersion;
                if (appVersions != null && appVersions.length != 0) {
                    String appVersion = Utils.GetAllAppVersion(StaticContext.application());
                    for (String rule : appVersions) {
                        if (rule != null && rule.length() != 0) {
                            // A lone "!" fails the length check and is compared literally as a
                            // plain rule.
                            if (rule.startsWith("!") && rule.length() > 1) {
                                if (TextUtils.equals(rule.substring(1), appVersion)) {
                                    return true;
                                }
                            } else if (TextUtils.equals(rule, appVersion)) {
                                return false;
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
            return ((Boolean) ipChange.ipc$dispatch("filter.(Lcom/taobao/trip/common/api/configcenter/ConfigSwitchManager$FilterData;)Z", new Object[]{this, filterData})).booleanValue();
        }
    }

    public class DeviceModelFilter implements Filter {

        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-356062296);
            ReportUtil.a(-836243525);
        }

        private DeviceModelFilter() {
        }

        @Override
        public boolean filter(FilterData filterData) {
            IpChange ipChange = $ipChange;
            if (!(ipChange instanceof IpChange)) {
                // Same first-match rules as the app version filter, applied to Build.MODEL, so
                // model names must match exactly.
                String[] models = filterData.modle;
                if (models != null && models.length != 0) {
                    for (String rule : models) {
                        if (rule != null && rule.length() != 0) {
                            String model = Build.MODEL;
                            UTDevice.getUtdid(StaticContext.application());
                            if (rule.startsWith("!") && rule.length() > 1) {
                                if (TextUtils.equals(rule.substring(1), model)) {
                                    return true;
                                }
                            } else if (TextUtils.equals(rule, model)) {
                                return false;
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
            return ((Boolean) ipChange.ipc$dispatch("filter.(Lcom/taobao/trip/common/api/configcenter/ConfigSwitchManager$FilterData;)Z", new Object[]{this, filterData})).booleanValue();
        }
    }

    public class ApiVersionFilter implements Filter {

        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(328675065);
            ReportUtil.a(-836243525);
        }

        private ApiVersionFilter() {
        }

        @Override
        public boolean filter(FilterData filterData) {
            IpChange ipChange = $ipChange;
            if (!(ipChange instanceof IpChange)) {
                String[] apiVersions = filterData.apiVersion;
                if (apiVersions != null && apiVersions.length != 0) {
                    // Compares decimal strings, so "!23" excludes only API level 23; there is no
                    // range syntax.
                    int sdkInt = Build.VERSION.SDK_INT;
                    for (String rule : apiVersions) {
                        if (rule != null && rule.length() != 0) {
                            if (rule.startsWith("!") && rule.length() > 1) {
                                if (TextUtils.equals(rule.substring(1), String.valueOf(sdkInt))) {
                                    return true;
                                }
                            } else if (TextUtils.equals(rule, String.valueOf(sdkInt))) {
                                return false;
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
            return ((Boolean) ipChange.ipc$dispatch("filter.(Lcom/taobao/trip/common/api/configcenter/ConfigSwitchManager$FilterData;)Z", new Object[]{this, filterData})).booleanValue();
        }
    }

    public class RationFilter implements Filter {

        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-1685098210);
            ReportUtil.a(-836243525);
        }

        private RationFilter() {
        }

        @Override
        public boolean filter(FilterData filterData) {
            IpChange ipChange = $ipChange;
            if (!(ipChange instanceof IpChange)) {
                // Example with ration 30: buckets 0–29 return false (switch on), buckets 30–99
                // return true (off). Ration 0 turns the switch off everywhere, and 100 or more
                // keeps it on everywhere.
                if (filterData.ration >= 100) {
                    return false;
                }
                return filterData.random >= filterData.ration;
            }
            return ((Boolean) ipChange.ipc$dispatch("filter.(Lcom/taobao/trip/common/api/configcenter/ConfigSwitchManager$FilterData;)Z", new Object[]{this, filterData})).booleanValue();
        }
    }

    public static ConfigSwitchManager getInstance() {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // Double-checked locking; instance is volatile so another thread never sees a partly
            // built manager.
            if (instance == null) {
                synchronized (ConfigSwitchManager.class) {
                    if (instance == null) {
                        instance = new ConfigSwitchManager();
                    }
                }
            }
            return instance;
        }
        return (ConfigSwitchManager) ipChange.ipc$dispatch("getInstance.()Lcom/taobao/trip/common/api/configcenter/ConfigSwitchManager;", new Object[0]);
    }

    /**
     * The order here fixes which filter is asked first; all four must return false for the switch
     * to be on.
     */
    private ConfigSwitchManager() {
        this.filters.add(new AppVersionFilter());
        this.filters.add(new ApiVersionFilter());
        this.filters.add(new DeviceModelFilter());
        this.filters.add(new RationFilter());
        this.sharedPreferences = FSharedPreferences.getDefaultSharedPreferences();
    }

    public boolean getSwitch(String key, boolean defaultValue) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // Uses the default namespace for callers that only pass a key.
            return getSwitch("zenvelix_switch_config_default", key, defaultValue);
        }
        return ((Boolean) ipChange.ipc$dispatch("getSwitch.(Ljava/lang/String;Z)Z", new Object[]{this, key, Boolean.valueOf(defaultValue)})).booleanValue();
    }

    public boolean getSwitch(String namespace, String key, boolean defaultValue) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // Empty default so a missing key falls through to defaultValue below.
            String configJson = TripConfigCenter.getInstance().getString(namespace, key, "");
            FilterData filterData = null;
            if (!TextUtils.isEmpty(configJson)) {
                TLog.d("ConfigSwitchManager", configJson);
                try {
                    filterData = JSON.parseObject(configJson, FilterData.class);
                } catch (Throwable throwable) {
                    // nextInt(100) <= 20 holds for 21 of its 100 values, so about a fifth of parse
                    // failures are logged as errors; the debug line is written every time.
                    if (new Random().nextInt(100) <= 20) {
                        TLog.e("ConfigSwitchManager", throwable);
                    }
                    TLog.d("ConfigSwitchManager", "parse error:" + throwable.getMessage());
                }
                if (filterData != null) {
                    // The bucket is tied to key and version; a null version is concatenated as
                    // "null", so it still gets a stable stored bucket.
                    filterData.random = getRandomBucket(key, filterData.version);
                    TLog.d("ConfigSwitchManager", "random:" + filterData.random);
                    // A filter returning true means off, hence the negation.
                    return !matchesAnyFilter(filterData);
                }
            }
            return defaultValue;
        }
        return ((Boolean) ipChange.ipc$dispatch("getSwitch.(Ljava/lang/String;Ljava/lang/String;Z)Z", new Object[]{this, namespace, key, Boolean.valueOf(defaultValue)})).booleanValue();
    }

    private boolean matchesAnyFilter(FilterData filterData) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            int size = this.filters.size();
            for (int i = 0; i < size; i++) {
                Filter filter = this.filters.get(i);
                try {
                    // The first filter to return true ends the loop, so later filters are not
                    // evaluated.
                    if (filter.filter(filterData)) {
                        return true;
                    }
                } catch (Throwable ignored) {
                    // a failing filter is skipped
                }
            }
            return false;
        }
        return ((Boolean) ipChange.ipc$dispatch("a.(Lcom/taobao/trip/common/api/configcenter/ConfigSwitchManager$FilterData;)Z", new Object[]{this, filterData})).booleanValue();
    }

    private int getRandomBucket(String key, String version) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            String storageKey = key + "_" + version;
            // -1 marks a missing entry; stored buckets come from nextInt(100) and are never
            // negative, so a saved value is always reused.
            int bucket = this.sharedPreferences.getInt(storageKey, -1);
            if (bucket < 0) {
                bucket = new Random().nextInt(100);
                // commit writes synchronously, so the bucket is on disk before the filters use it.
                this.sharedPreferences.edit().putInt(storageKey, bucket).commit();
            }
            return bucket;
        }
        return ((Number) ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)I", new Object[]{this, key, version})).intValue();
    }
}
