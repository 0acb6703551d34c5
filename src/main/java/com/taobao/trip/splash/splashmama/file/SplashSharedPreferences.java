/*
 * Reads and writes splash state as JSON strings in three named preference stores: show counts, the
 * cached seat with its bids, and a stored oaid string. Each method first checks that StaticContext
 * yields a context, and returns null or does nothing when it does not. Reads turn a missing, empty
 * or unparsable entry into null, so callers such as SplashFileManager only need to test for null.
 */
package com.taobao.trip.splash.splashmama.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.splash.splashmama.model.SplashCountModel;
import com.taobao.trip.splash.splashmama.model.SplashItem2;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class SplashSharedPreferences {

    /**
     * Exceptions from StaticContext are logged and turn into a null context.
     */
    private static Context getAppContext() {
        Context context = null;
        try {
            context = StaticContext.getContext();
        } catch (Exception e) {
            UniApi.getLogger().d("HomeSharedPreferences", "" + e.getMessage());
        }
        return context;
    }

    public static SplashCountModel getCountModel() {
        SharedPreferences prefs = getAppContext() == null ? null :
                FSharedPreferences.getPreferences("zenvelix_splash_count_file");
        if (prefs == null) {
            return null;
        }
        // A missing key yields the empty default, which is then reported as null.
        String json = prefs.getString("zenvelix_splash_count", "");
        if (TextUtils.isEmpty(json)){
            return null;
        }
        try{
            return JSON.parseObject(json, SplashCountModel.class);
        }catch (Exception e){
            UniApi.getLogger().e("SplashManager", e);
        }
        return null;
    }

    public static SplashItem2.SeatBean getSeatBean() {
        SharedPreferences prefs = getSplashPreferences();
        if (prefs == null) {
            return null;
        }
        String json = prefs.getString("zenvelix_splash_item", "");
        if (TextUtils.isEmpty(json)){
            return null;
        }
        try{
            // Parse errors are dropped silently here, while getCountModel logs them.
            return JSON.parseObject(json, SplashItem2.SeatBean.class);
        }catch (Exception e){
        }
        return null;
    }
    private static SharedPreferences getSplashPreferences() {
        if (getAppContext() == null) {
            return null;
        }
        return FSharedPreferences.getPreferences("zenvelix_splash_file");
    }



    public static String getOaid() {
        SharedPreferences prefs = getAppContext() == null ? null :
                FSharedPreferences.getPreferences("zenvelix_splash_identify");
        if (prefs == null) {
            return null;
        }
        // Returns an empty string when nothing was saved, but null when there is no context.
        return prefs.getString("zenvelix_splash_oaid", "");
    }

    public static void saveCountModel(SplashCountModel model) {
        if (model == null) {
            return;
        }
        SharedPreferences prefs = getAppContext() == null ? null :
                FSharedPreferences.getPreferences("zenvelix_splash_count_file");
        if (prefs == null) {
            return;
        }
        String json = null;
        try {
            json = JSON.toJSONString(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If serialization threw, json is null, and putString with null removes the key, so the
        // next getCountModel returns null.
        prefs.edit().putString("zenvelix_splash_count", json).apply();
    }

    public static void saveSeatBean(SplashItem2.SeatBean seatBean) {
        SharedPreferences prefs = getSplashPreferences();
        if (prefs == null) {
            return;
        }
        prefs.edit().putString("zenvelix_splash_item", JSON.toJSONString(seatBean)).apply();
    }
    public static void clearSeatBean() {
        SharedPreferences prefs = getSplashPreferences();
        if (prefs == null) {
            return;
        }
        // commit writes synchronously, so the seat is gone once this returns; the save methods use
        // apply, which updates memory at once and writes to disk in the background.
        prefs.edit().remove("zenvelix_splash_item").commit();
    }

    public static void saveOaid(String oaid) {
        SharedPreferences prefs = getAppContext() == null ? null :
                FSharedPreferences.getPreferences("zenvelix_splash_identify");
        if (prefs == null) {
            return;
        }

        prefs.edit().putString("zenvelix_splash_oaid", oaid).apply();
    }

}
