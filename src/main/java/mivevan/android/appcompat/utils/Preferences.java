/*
 * Typed getters and setters over one SharedPreferences instance from FSharedPreferences, exposed
 * as a lazily created singleton. Fixed keys hold update-related version strings, a
 * working-directory flag and a boolean, with defaults of "0", "", 1 and false when unset. String
 * lists are stored as one JSON array string, written by putStringList or putStringArray and read
 * back by getStringList. Every write goes through apply(), so it reaches disk asynchronously but
 * is visible at once to later reads of the same SharedPreferences.
 */
package mivevan.android.appcompat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import mivevan.android.appcompat.FSharedPreferences;

import java.util.List;

import mtopsdk.mtop.global.SDKConfig;

/**
 * Description: 配置单元
 */
@Deprecated
public class Preferences {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static Preferences instance;
    /**
     * Field initializers run at construction, so the preferences are fetched on the first
     * getInstance call; this single editor is shared by all fixed-key setters.
     */
    private SharedPreferences prefs=  FSharedPreferences.getTripPreferences();
    private SharedPreferences.Editor editor=prefs.edit();

    private Preferences() {
    }

    public static Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    /**
     * Returns the same singleton as getInstance.
     */
    public static Preferences getPreferences(Context context) {
        return getInstance(context);
    }

    /**
     * Null when the key is not stored.
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Both overloads store the non-empty elements as one JSON array string under the tag.
     */
    public void setStringArrayPref(String tag, String[] stringArray) {
        putStringArray(tag, stringArray);
    }

    public void setStringArrayPref(String tag, List<String> list) {
        putStringList(tag, list);
    }

    public void setWorkerDbFlightVersion(String value) {
        editor.putString("update_worker_db_flight_version", value);
        editor.apply();
    }

    public void setWorkerDbVersion(String value) {
        editor.putString("update_worker_db_version", value);
        editor.apply();
    }

    public void setWorkerDvVersion(String value) {
        editor.putString("update_worker_dv_version", value);
        editor.apply();
    }

    public String getAgooDeviceId() {
        // A stored id wins; a missing or empty value falls back to the SDK's global device id,
        // which is not written back.
        String channelID = prefs.getString("agoo_device_id", null);
        if (TextUtils.isEmpty(channelID)) {
            channelID = SDKConfig.getInstance().getGlobalDeviceId();
        }
        return channelID;
    }

    public boolean isUpdateServiceCore() {
        return prefs.getBoolean("update_service_core", false);
    }

    /**
     * 在不确定的环境下，获取一组sp中的String数组
     */
    public List<String> getStringList(String tag) {
        List<String> result = null;
        // Returns null when the tag is absent or its value does not parse as a JSON array of
        // strings; a parse error is only logged.
        String localString = prefs.getString(tag, null);

        try {
            if (localString != null) {
                result = JSON.parseArray(localString, String.class);
            }
        } catch (Exception localException) {
            Log.w("", localException);
        }

        return result;
    }

    public String getUpdateAppVersion() {
        // Unlike the other version getters, this one defaults to the empty string.
        return prefs.getString("update_app_version", "");
    }

    public String getUpdatorBundleVersion() {
        return prefs.getString("update_updator_bundle_version", "0");
    }

    public String getUpdatorCoreVersion() {
        return prefs.getString("update_updator_core_version", "0");
    }

    public String getUpdatorDbVersion() {
        return prefs.getString("update_updator_db_version", "0");
    }

    public String getUpdatorDvVersion() {
        return prefs.getString("update_updator_dv_version", "0");
    }

    public int getUpdateServiceWorkingDirFlg() {
        // Defaults to 1 when never set.
        return prefs.getInt("update_service_working_dir_flg", 1);
    }

    public String getWorkerBundleVersion() {
        return prefs.getString("update_worker_bundle_version", "0");
    }

    public String getWorkerCoreVersion() {
        return prefs.getString("update_worker_core_version", "0");
    }

    public String getWorkerDbFlightVersion() {
        return prefs.getString("update_worker_db_flight_version", "0");
    }

    public String getWorkerDbVersion() {
        return prefs.getString("update_worker_db_version", "0");
    }

    public String getWorkerDvVersion() {
        return prefs.getString("update_worker_dv_version", "0");
    }

    public void setUpdateServiceCore(boolean value) {
        editor.putBoolean("update_service_core", value);
        editor.apply();
    }

    public void putStringList(String tag, List<String> list) {
        // A fresh editor per call keeps list writes apart from the shared editor; the list must be
        // non-null, since its size is read directly.
        SharedPreferences.Editor close = prefs.edit();
        JSONArray arrays = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            // Null and empty elements are dropped: ["a", "", "b"] is stored as ["a","b"], so the
            // list read back can be shorter.
            if (!TextUtils.isEmpty(list.get(i)))
                arrays.add(list.get(i));
        }
        close.putString(tag, arrays.toString());
        close.apply();
    }

    public void putStringArray(String tag, String[] stringArray) {
        SharedPreferences.Editor close = prefs.edit();
        JSONArray arrays = new JSONArray();
        // A null array stores null, which SharedPreferences treats as removing the key, so
        // getStringList then returns null.
        if (stringArray == null) {
            close.putString(tag, null);
            close.apply();
            return;
        }
        for (int i = 0; i < stringArray.length; i++) {
            if (!TextUtils.isEmpty(stringArray[i]))
                arrays.add(stringArray[i]);
        }
        close.putString(tag, arrays.toString());
        close.apply();
    }

    public void setUpdateAppVersion(String value) {
        editor.putString("update_app_version", value);
        editor.apply();
    }

    public void setUpdatorBundleVersion(String value) {
        editor.putString("update_updator_bundle_version", value);
        editor.apply();
    }

    public void setUpdatorCoreVersion(String value) {
        editor.putString("update_updator_core_version", value);
        editor.apply();
    }

    public void setUpdatorDbVersion(String value) {
        editor.putString("update_updator_db_version", value);
        editor.apply();
    }

    public void setUpdatorDvVersion(String value) {
        editor.putString("update_updator_dv_version", value);
        editor.apply();
    }

    public void setUpdateServiceWorkingDirFlg(int value) {
        editor.putInt("update_service_working_dir_flg", value);
        editor.apply();
    }

    public void setWorkerBundleVersion(String value) {

        editor.putString("update_worker_bundle_version", value);
        editor.apply();
    }

    public void setWorkerCoreVersion(String value) {
        editor.putString("update_worker_core_version", value);
        editor.apply();
    }
}
