/*
 * Provides the app's runtime environment: the active environment, app keys, and the device, umid
 * and channel ids. The constructor reads the "env" setting through getConfig and matches it to an
 * EnvConstant. It then copies meta-data values into AppConfiguration's annotated static fields.
 * Config values come from the trip shared preferences and are cached in a concurrent map, which
 * putConfig updates along with the preferences. umid, deviceId and ttid are loaded lazily and kept
 * once non-empty.
 */
package mivevan.android.environment;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.auto.service.AutoService;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.mtl.channel.ChannelHelper;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.utils.EnvUtils;
import mivevan.android.environment.utils.ZipCommentTtid;
import mivevan.android.getit.GetIt;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

@Singleton
@AutoService(Environment.class)
public class EnvironmentImpl implements Environment {
    /**
     * Captured at construction. If it is null, getUmid and getDeviceId skip loading and return
     * whatever the field holds.
     */
    private Context context = StaticContext.getContext();
    /**
     * Once a key is cached, getConfig returns the cached value and no longer reads the
     * preferences. Only putConfig replaces a cached value.
     */
    private Map<String, String> configCache = new ConcurrentHashMap();
    private EnvConstant envConstant;
    private String deviceId;
    private String umid;

    private String ttid;

    public EnvironmentImpl() {
        try {
            // This works inside the constructor because field initializers, including configCache,
            // run before the constructor body.
            String env = this.getConfig("env");
            if (!TextUtils.isEmpty(env)) {
                if (EnvConstant.RELEASE.name().equalsIgnoreCase(env)) {
                    this.envConstant = EnvConstant.RELEASE;
                } else if (EnvConstant.DAILY.name().equalsIgnoreCase(env)) {
                    this.envConstant = EnvConstant.DAILY;
                } else if (EnvConstant.DAILY2.name().equalsIgnoreCase(env)) {
                    this.envConstant = EnvConstant.DAILY2;
                } else if (EnvConstant.INVALIDE.name().equalsIgnoreCase(env)) {
                    this.envConstant = EnvConstant.INVALIDE;
                } else if (EnvConstant.MOCK.name().equalsIgnoreCase(env)) {
                    this.envConstant = EnvConstant.MOCK;
                } else if (EnvConstant.PRECAST.name().equalsIgnoreCase(env)) {
                    this.envConstant = EnvConstant.PRECAST;
                } else if (EnvConstant.RELEASE_BETA.name().equalsIgnoreCase(env)) {
                    this.envConstant = EnvConstant.RELEASE_BETA;
                } else if (EnvConstant.SPEC.name().equalsIgnoreCase(env)) {
                    this.envConstant = EnvConstant.SPEC;
                } else {
                    // Matching ignores case. For example, "daily" selects DAILY, while a name that
                    // matches no constant falls back to RELEASE.
                    this.envConstant = EnvConstant.RELEASE;
                }
            } else {
                this.envConstant = EnvConstant.RELEASE;
            }

            loadAppConfig(this.envConstant);
        } catch (Throwable t) {
            // Any throwable here leaves RELEASE, including one from loadAppConfig.
            // AppConfiguration fields set before the failure keep their new values.
            this.envConstant = EnvConstant.RELEASE;
        }

    }

    private static void loadAppConfig(EnvConstant envConstant) {
        Field[] fields = AppConfiguration.class.getFields();
        String santinizedEnvName = envConstant.name().toLowerCase();

        for (Field field : fields) {
            Config appInfoConfig = field.getAnnotation(Config.class);
            if (appInfoConfig != null) {
                String metakey = appInfoConfig.value();
                if (!TextUtils.isEmpty(metakey)) {
                    String metaValue = MetaData.getMetaValue(String.format("", metakey, santinizedEnvName));
                    if (TextUtils.isEmpty(metaValue)) {
                        metaValue = MetaData.getMetaValue(metakey);
                    }

                    if (!TextUtils.isEmpty(metaValue)) {
                        field.setAccessible(true);

                        try {
                            // Passing null as the target works only for static fields. For an
                            // instance field, Field.set throws NullPointerException, which this
                            // catch does not handle, so it reaches the constructor's catch.
                            field.set(null, metaValue);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    @Override
    public EnvConstant getEnvConstant() {
        return this.envConstant;
    }

    @Override
    public String getAgooKey() {
        return AppConfiguration.AGOO_KEY;
    }

    @Override
    public String getConfig(String key) {
        if (this.configCache.containsKey(key)) {
            // containsKey followed by get is reliable here because ConcurrentHashMap never holds
            // null values.
            return (String) this.configCache.get(key);
        } else {
            String value = null;
            SharedPreferences tripPref = FSharedPreferences.getTripPreferences();
            // Defaults for missing keys: spdyOpen gives "true", printLog gives "false", and every
            // other key gives "".
            switch (key) {
                case "spdyOpen":
                    value = tripPref.getString("spdyOpen", "true");
                    break;
                case "printLog":
                    value = tripPref.getString("printLog", "false");
                    break;
                case "projectId":
                    value = tripPref.getString("projectId", "");
                    break;
                default:
                    value = tripPref.getString(key, "");
            }

            // ConcurrentHashMap rejects null values, so a null result is returned without being
            // cached.
            if (value != null) {
                this.configCache.put(key, value);
            }

            return value;
        }
    }

    @Override
    public String getUmid() {
        // An empty stored value leaves umid empty, so each later call reads the preferences again.
        if (TextUtils.isEmpty(this.umid) && this.context != null) {
            SharedPreferences tripPref = FSharedPreferences.getTripPreferences();
            if (tripPref != null) {
                this.umid = tripPref.getString("umid", "");
            }
        }

        GetIt.getService(Logger.class).d("EnvironmentImpl", new StringBuilder("getUmid:").append(this.umid).toString());
        return this.umid;
    }

    @Override
    public void putConfig(String key, String value) {
        if (key != null && value != null) {
            // commit writes synchronously before the cache is updated. A null key or value is
            // ignored, since the map cannot hold nulls.
            FSharedPreferences.getTripPreferences().edit().putString(key, value).commit();
            this.configCache.put(key, value);
        }

    }

    @Override
    public String getDeviceId() {
        Logger log = GetIt.getService(Logger.class);
        if (TextUtils.isEmpty(this.deviceId) && this.context != null) {
            SharedPreferences tripPref = FSharedPreferences.getTripPreferences();
            if (tripPref != null) {
                // The id is stored as JSON under "deviceId_jsoniInfo".
                String deviceInfo = tripPref.getString("deviceId_jsoniInfo", "");
                log.d("EnvironmentImpl", "getDeviceid:deviceInfo:" + deviceInfo);
                if (!TextUtils.isEmpty(deviceInfo)) {
                    try {
                        JSONObject deviceInfoJson = new JSONObject(deviceInfo);
                        // optString returns "" when the field is missing, which leaves deviceId
                        // empty so later calls retry. A parse error sets deviceId to null.
                        this.deviceId = deviceInfoJson.optString("deviceId");
                    } catch (java.lang.Exception e) {
                        log.w("EnvironmentImpl", e);
                        this.deviceId = null;
                    }
                }
            }
        }

        log.d("EnvironmentImpl", new StringBuilder("getDeviceid:").append(this.deviceId).toString());
        return this.deviceId;
    }

    @Override
    public String getAppKey() {
        return AppConfiguration.APP_KEY;
    }

    @Override
    public String getAppSecret() {
        return AppConfiguration.APP_SECRET;
    }

    @Override
    public String getTtid() {
        if (TextUtils.isEmpty(this.ttid)) {
            String ttid = ChannelHelper.a(context);
            if (TextUtils.isEmpty(ttid)) {
                ttid = "";
            } else {
                if ("".equals(ttid)) {
                    String ttidFromCache = PreferenceManager.getDefaultSharedPreferences(context).getString("ttid_dahanghai_key", "");
                    String appVersion = PreferenceManager.getDefaultSharedPreferences(context).getString("ttid_dahanghai_appVersion", "");
                    String curAppVersion = VersionUtils.getVersionName(context);
                    // The cached id lives under two default-preference keys. The security store is
                    // read again only when the cached id is empty or the saved app version differs
                    // from the current one, so an app update forces a re-read.
                    if (TextUtils.isEmpty(ttidFromCache) || !TextUtils.equals(appVersion, curAppVersion)) {
                        String tempTtid = null;
                        try {
                            // 从 SecurityData 里读取TTID
                            SecurityGuardManager staticStoreCom = SecurityGuardManager.getInstance(context);
                            IStaticDataStoreComponent dataStore =
                                    staticStoreCom == null ? null : staticStoreCom.getStaticDataStoreComp();
                            // Each step checks for null, so a missing manager or component passes
                            // null as the key to readTtid.
                            String ext = dataStore == null ? null : dataStore.getExtraData("laiwangsecurity");
                            tempTtid = ZipCommentTtid.readTtid(context, ext);

                        } catch (Throwable t) {
                            // On failure, tempTtid stays null and the original ttid is kept.
                            UniApi.getLogger().e("EnvUtils", t.toString());
                        }
                        // Only a non-empty result is saved, together with the current version
                        // name.
                        if (!TextUtils.isEmpty(tempTtid)) {
                            ttid = tempTtid;
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putString("ttid_dahanghai_key", tempTtid).apply();
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putString("ttid_dahanghai_appVersion", curAppVersion).apply();

                        }
                    } else {
                        UniApi.getLogger().d("dahanghai", "get ttid: " + ttidFromCache);

                        ttid = ttidFromCache;
                    }

                }
            }

            ttid = EnvUtils.resolveChannelId(ttid);
            String realTtid = ttid + "@travel_android_" + VersionUtils.getVersionName(context);
            if (TextUtils.equals(ttid, "")) {
                // An empty resolved id is returned without being cached, so the next call tries
                // again.
                return realTtid;
            }
            this.ttid = realTtid;
        }
        return this.ttid;
    }

    @Override
    public String getUtdid() {
        return UTUtdid.i(context).g();
    }

    @Override
    public String getApdid() {
        // Always returns null.
        return null;
    }
}
