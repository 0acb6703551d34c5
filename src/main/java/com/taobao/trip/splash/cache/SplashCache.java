/*
 * Process-wide store for splash data, backed by the private SharedPreferences file
 * "trip_splash_cache_pf". It holds the splash config, the splash items, keyed strings and a
 * FileIndex loaded from the "file_index" key. getInstance creates the single instance and
 * initializes it. Until a non-null Context yields preferences, every getter returns "" and every
 * setter does nothing. Index edits stay in memory until refreshIndexCache writes them back.
 */
package com.taobao.trip.splash.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.trip.splash.utils.TLogger;

public class SplashCache {
    private static SplashCache instance;
    private Context context;
    private static boolean initialized = false;
    private FileIndex fileIndex;

    private SharedPreferences preferences;

    /**
     * Initialization is retried on each call while it has not succeeded, so a first call with a
     * null Context can be repaired by a later call with a real one.
     */
    public static synchronized SplashCache getInstance(Context context) {
        if (instance == null) {
            instance = new SplashCache(context);
        }
        if(!initialized){
            instance.init(context);
        }
        return instance;
    }

    private SplashCache(Context context) {
        this.context = context;
    }

    private void init(Context context){
        this.context = context;
        if (this.context != null) {
            preferences = this.context.getSharedPreferences("trip_splash_cache_pf", Context.MODE_PRIVATE);
        }
        if(preferences != null){
            //获取当前索引信息
            String fileIndexJsonString = preferences.getString("file_index", "{}");
            fileIndex = new FileIndex(fileIndexJsonString);
            // The flag is set only once preferences exist, and every public method checks it
            // before touching preferences or fileIndex.
            initialized = true;
        }
    }


    public void putCache(String key, String value) {
        if (initialized) {
            // commit writes synchronously, so the value is stored when this returns; the setters
            // below do the same.
            preferences.edit().putString(key, value).commit();
        }
    }

    public void setSplashConfig(String splashConfig) {
        if (initialized) {
            TLogger.debug("SplashTrip", "setSplashConfigString:" + splashConfig);
            preferences.edit().putString("splash_config", splashConfig).commit();
        }
    }

    public String getSplashConfig() {
        if (initialized) {
            return preferences.getString("splash_config","");
        }
        return "";
    }

    public void setSplashItems(String splashItems) {
        if (initialized) {
            TLogger.debug("SplashTrip", "setSplashItemsString:" + splashItems);
            preferences.edit().putString("spalsh_items", splashItems).commit();
        }
    }
    
    public String getSplashItems() {
        if (initialized) {
            return preferences.getString("spalsh_items", "");
        }
        return "";
    }

    /**
     * The value stored under key by putCache, or "" when there is none.
     */
    public String getCache(String key) {
        if (initialized) {
            return preferences.getString(key, "");
        }
        return "";
    }

    /**
     * The local file of a downloaded resource, or "" when it has none.
     */
    public String getFilePath(String resUrl) {
        if (initialized) {
            return fileIndex.getFilePath(resUrl);
        }
        return "";
    }

    public void putFileIndex(String resUrl, String filePath){
        if(initialized){
            fileIndex.putFileIndex(resUrl, filePath);
        }
    }
    
    public void putFileIndexWithNetwork(String resUrl, String filePath, String networkType){
        if(initialized){
            fileIndex.putFileIndexWithNetwork(resUrl, filePath, networkType);
        }
    }
    
    /**
     * Writes the whole in-memory index over the previous "file_index" value. Call it after
     * putFileIndex or clearExpiredIndex so that a later process start reads the changes.
     */
    public void refreshIndexCache(){
        if(initialized){
            String fileIndexString =  fileIndex.toJsonString();
            TLogger.debug("SplashTrip","refresh IndexCache:" + fileIndexString);
            putCache("file_index", fileIndexString);
        }
    }
    
    public void clearExpiredIndex(){
        if(initialized){
            fileIndex.clearExpiredIndex();
        }
    }

}
