/*
 * Keeps a cached copy of the poplayer configuration in a SharedPreferences file and reconciles it
 * with a remote config string that H5Utils.getString reads under "trip_poplayer". Both sides use
 * one JSON shape. Their "poplayer_config" array lists entry keys, and each key maps to one entry
 * holding a "topPage" string of comma-separated page names. Cached entries can also hold "uuid"
 * and "times". getConfigByPageName finds the entry for a page and prefers the cached copy when it
 * equals the remote one. compareSpConfigAndTripCenterConfig merges the remote side into the cache
 * and records a times value. One lazily created instance owns the preferences handle.
 */
package com.taobao.trip.h5container.ui.poplayer;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.FSharedPreferences;
import com.taobao.trip.h5container.util.H5Utils;

public class PoplayerConfigManager {
    /**
     * When this static field is non-null, every method except the constructor passes its name and
     * arguments to ipc$dispatch. It then returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Backed by the "poplayer_preference" file. This class writes only the "poplayer_config" key,
     * but delConfig empties the whole file.
     */
    public SharedPreferences mSharedPref;

    static {
        ReportUtil.a(-1119672859);
    }

    private PoplayerConfigManager() {
        mSharedPref = FSharedPreferences.getSharedPreferences("poplayer_preference");
    }

    private static PoplayerConfigManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PoplayerConfigManager getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (PoplayerConfigManager) ipChange.ipc$dispatch("getInstance.()Lcom/taobao/trip/h5container/ui/poplayer/PoplayerConfigManager;", new Object[0]);
        }

        if (instance == null)
            instance = new PoplayerConfigManager();
        return instance;
    }

    /**
     * save poplayer config
     * @param config config string to save
     */
    public void saveConfig(String config) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("saveConfig.(Ljava/lang/String;)V", new Object[]{this, config});
            return;
        }

        // A null or empty string is skipped, so an existing cached value is never overwritten with
        // nothing. commit() writes synchronously and its boolean result is discarded.
        if (!TextUtils.isEmpty(config)) {
            mSharedPref.edit().putString("poplayer_config", config).commit();
        }
    }

    /**
     * get poplayer config
     */
    public String getConfig() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getConfig.()Ljava/lang/String;", new Object[]{this});
        }

        // Returns "" when nothing is cached, and callers test for that with TextUtils.isEmpty.
        return mSharedPref.getString("poplayer_config", "");
    }

    /**
     * delete poplayer config
     */
    public void delConfig() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("delConfig.()V", new Object[]{this});
        } else {
            // clear() removes every key in the preferences file, not only "poplayer_config".
            mSharedPref.edit().clear().commit();
        }

    }

    public String getConfigFromCenterController() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getConfigFromCenterController.()Ljava/lang/String;", new Object[]{this});
        }

        // Reads the remote config under "trip_poplayer", passing "" as the default.
        return H5Utils.getString("trip_poplayer", "");
    }


    /**
     * according to pageName return config
     */
    public PoplayerConfig getConfigByPageName(String pageName) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (PoplayerConfig) ipChange.ipc$dispatch("getConfigByPageName.(Ljava/lang/String;)Lcom/taobao/trip/h5container/ui/poplayer/PoplayerConfig;", new Object[]{this, pageName});
        }

        // Stays null unless a matching entry is found and the config chosen for it reports
        // isCheck() true.
        PoplayerConfig poplayerConfig = null;

        String config = getConfigFromCenterController();
        String spConfig = getConfig();

        // The result may be null, which the check before the key loop tests.
        JSONObject tripCenterJsonObject = JSON.parseObject(config);
        JSONObject spJsonObject = null;
        // When the cache is empty, the remote string is saved and read back, so the first lookup
        // seeds the cache. If the remote string is also empty, saveConfig skips it and getConfig
        // returns "" again.
        if (!TextUtils.isEmpty(spConfig)) {
            spJsonObject = JSON.parseObject(spConfig);
        } else {
            saveConfig(config);
            spJsonObject = JSON.parseObject(getConfig());
        }

        // Keys are visited in the order of the remote "poplayer_config" array. The first key whose
        // topPage list contains pageName decides the result.
        if (tripCenterJsonObject != null && tripCenterJsonObject.containsKey("poplayer_config")) {
            JSONArray tripJsonArray = tripCenterJsonObject.getJSONArray("poplayer_config");
            if (tripJsonArray != null && tripJsonArray.size() > 0) {
                for (int i = 0; i < tripJsonArray.size(); i++) {
                    String key = tripJsonArray.getString(i);
                    if (tripCenterJsonObject.containsKey(key)) {
                        String configobject = tripCenterJsonObject.getString(key);
                        if (!TextUtils.isEmpty(configobject)) {
                            JSONObject configObj = JSON.parseObject(configobject);
                            String topPages = configObj.getString("topPage");
                            // The match is exact and case-sensitive. For example, topPage
                            // "home,detail" splits into ["home","detail"], and pageName "detail"
                            // matches at index 1.
                            String[] pageNames = topPages.split(",");
                            if (pageNames != null && pageNames.length > 0) {
                                for (int j = 0; j < pageNames.length; j++) {
                                    String name = pageNames[j];
                                    if (!TextUtils.isEmpty(name) && name.equals(pageName)) {
                                        PoplayerConfig tripConfig = JSON.parseObject(configObj.toString(), PoplayerConfig.class);
                                        // This continue moves on to the next page name of the same
                                        // entry, not to the next key.
                                        if (tripConfig == null || spJsonObject == null) {
                                            continue;
                                        }
                                        String configobjectTemp = spJsonObject.getString(key);
                                        if (!TextUtils.isEmpty(configobjectTemp)) {
                                            PoplayerConfig spConfigobj = JSON.parseObject(configobjectTemp, PoplayerConfig.class);
                                            // When the cached entry equals the remote one, the
                                            // cached object is used, but only if it is checked. If
                                            // it is unchecked, the result is null with no fallback
                                            // to the remote entry. When the entry differs or fails
                                            // to parse, the remote entry is used if it is checked.
                                            if (spConfigobj != null && spConfigobj.equals(tripConfig)) {
                                                if (spConfigobj.isCheck()) {
                                                    poplayerConfig = spConfigobj;
                                                }
                                            } else if (tripConfig.isCheck()) {
                                                poplayerConfig = tripConfig;
                                            }

                                        } else {
                                            if (tripConfig.isCheck()) {
                                                poplayerConfig = tripConfig;
                                            }
                                        }
                                        // Returns on the first page-name match even when the
                                        // result is null, so later keys are never searched.
                                        return poplayerConfig;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return poplayerConfig;
    }

    /**
     * topPageName and uuid must be non-null because equals and equalsIgnoreCase are called on
     * them. There are three cases. If both strings are non-empty, the remote side is merged into
     * the cache. If the cache is empty, the remote string is copied in. If only the remote string
     * is empty, the preferences are cleared.
     */
    public void compareSpConfigAndTripCenterConfig(String topPageName, int times, String uuid) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("compareSpConfigAndTripCenterConfig.(Ljava/lang/String;ILjava/lang/String;)V", new Object[]{this, topPageName, times, uuid});
            return;
        }

        //read sharedPreferences + uuid cache times
        String config = PoplayerConfigManager.getInstance().getConfig();
        String tripCenterconfig = PoplayerConfigManager.getInstance().getConfigFromCenterController();
        if (!TextUtils.isEmpty(config) && !TextUtils.isEmpty(tripCenterconfig)) {
            JSONObject spJsonObject = JSON.parseObject(config);
            JSONObject tripJsonObject = JSON.parseObject(tripCenterconfig);

            JSONArray jsonArray = tripJsonObject.getJSONArray("poplayer_config");
            if (jsonArray != null && jsonArray.size() > 0) {
                // The cached key list is overwritten with the remote list before the entries
                // themselves are reconciled.
                spJsonObject.put("poplayer_config", jsonArray);

                boolean done = false;
                for (int i = 0; i < jsonArray.size(); i++) {
                    String key = jsonArray.getString(i);
                    if (tripJsonObject.containsKey(key)) {
                        // A key that is new to the cache gets the remote entry string as it is.
                        if (!spJsonObject.containsKey(key)) {
                            spJsonObject.put(key, tripJsonObject.getString(key));
                        } else {
                            //get trip center config
                            PoplayerConfig configTrip = JSON.parseObject(tripJsonObject.getString(key), PoplayerConfig.class);
                            //get sharedPreference config
                            PoplayerConfig configSP = JSON.parseObject(spJsonObject.getString(key), PoplayerConfig.class);
                            // When both entries parse and differ, the remote entry is serialized
                            // and replaces the cached one. Equal entries keep their cached form.
                            if (configTrip != null && configSP != null && !configTrip.equals(configSP)) {
                                spJsonObject.put(key, JSON.toJSONString(configTrip).toString());
                            }
                        }
                    } else {
                        // A key that is listed remotely but has no remote entry is dropped from
                        // the cache.
                        if (spJsonObject.containsKey(key)) {
                            spJsonObject.remove(key);
                        }
                    }

                    // Only the first entry, in list order, whose whole topPage string equals
                    // topPageName and whose uuid matches case-insensitively gets its times set.
                    // For example, an entry with topPage "home,detail" matches "home,detail" but
                    // not "home". The done flag stops any later entry from being updated.
                    if (!done) {
                        if (!TextUtils.isEmpty(key)) {
                            String currentConfig = spJsonObject.getString(key);
                            if (!TextUtils.isEmpty(currentConfig)) {
                                JSONObject currentConf = JSON.parseObject(currentConfig);
                                String spTopPageName = currentConf.getString("topPage");
                                String spUUID = currentConf.getString("uuid");
                                if (topPageName.equals(spTopPageName) && uuid.equalsIgnoreCase(spUUID)) {
                                    currentConf.put("times", times);
                                    // The entry is stored back as a JSONObject rather than a
                                    // string. Later getString calls render it back to JSON text.
                                    spJsonObject.put(key, currentConf);
                                    done = true;
                                }
                            }
                        }
                    }
                }
            }
            // The merged object is always rewritten, even when the remote list was empty and
            // nothing changed.
            PoplayerConfigManager.getInstance().saveConfig(spJsonObject.toJSONString().toString());
        } else if (TextUtils.isEmpty(config)) {
            PoplayerConfigManager.getInstance().saveConfig(tripCenterconfig);
        } else if (TextUtils.isEmpty(tripCenterconfig)) {
            //delete SP config
            PoplayerConfigManager.getInstance().delConfig();
        }
    }

    /**
     * Returns the entry named by the first key in the given string's "poplayer_config" array. It
     * returns null when the string is empty, parses to null, lacks the array, has an empty array,
     * or has no object under that key.
     */
    public PoplayerConfig getPoplayerConfigByConfig(String config) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (PoplayerConfig) ipChange.ipc$dispatch("getPoplayerConfigByConfig.(Ljava/lang/String;)Lcom/taobao/trip/h5container/ui/poplayer/PoplayerConfig;", new Object[]{this, config});
        }

        PoplayerConfig currentPoplayerConfig = null;
        if (!TextUtils.isEmpty(config)) {
            JSONObject configObj = JSON.parseObject(config);
            if (configObj != null) {
                JSONArray pageArr = configObj.getJSONArray("poplayer_config");
                if (pageArr != null && pageArr.size() > 0) {
                    JSONObject currentPageObj = configObj.getJSONObject(pageArr.getString(0));
                    if (currentPageObj != null) {
                        currentPoplayerConfig = JSON.parseObject(currentPageObj.toJSONString(), PoplayerConfig.class);
                    }
                }
            }
        }
        return currentPoplayerConfig;
    }
}
