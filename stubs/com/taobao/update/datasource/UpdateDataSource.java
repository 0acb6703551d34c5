// Stand-in for the app-update SDK's update source (asks the update server for updates and hands them to the
// registered updaters): there is no update server here, so no query finds an update; updaters are only registered.
package com.taobao.update.datasource;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateDataSource {
    private static final String TAG = "UpdateDataSource";
    public static final UpdateDataSource instance = new UpdateDataSource();
    public static Context d;

    private final Map<String, Object> updaters = new ConcurrentHashMap<>();
    private volatile boolean updating;

    public static UpdateDataSource getInstance() {
        return instance;
    }

    public static UpdateDataSource a() {
        return instance;
    }

    public static UpdateDataSource b() {
        return instance;
    }

    public static UpdateDataSource j() {
        return instance;
    }

    /**
     * Sets the source up for the application; the update server is never reached here.
     */
    public void n(Context context, String group, String ttid, boolean manual, com.taobao.update.adapter.UpdateAdapter adapter) {
        d = context;
    }

    public void p(String name, Object updater) {
        a(name, updater);
    }

    public Object l(String name) {
        Object updater = a(name);
        if (updater == null && "mtop".equals(name)) {
            updater = new com.taobao.update.datasource.mtop.MtopUpdater();
            a(name, updater);
        }
        return updater;
    }

    /**
     * Starts an update; with no update server nothing is found, which the instant-patch updater
     * tells its listener.
     */
    public void r(boolean background, boolean manual) {
        Log.w(TAG, "no update server: nothing found");
        Object patchUpdater = a("instantpatch");
        if (patchUpdater instanceof com.taobao.update.instantpatch.InstantPatchUpdater) {
            ((com.taobao.update.instantpatch.InstantPatchUpdater) patchUpdater).noUpdate();
        }
    }

    /**
     * Starts an update from an update description at url (such as a scanned dynamic-deploy code);
     * with no update server nothing is fetched or installed.
     */
    public void startUpdate(String url) {
        Log.w(TAG, "no update server: nothing fetched from " + url);
    }

    /**
     * Registers the updater that handles the given kind of update.
     */
    public void a(String name, Object updater) {
        updaters.put(name, updater);
    }

    /**
     * The updater registered under name, or null.
     */
    public Object a(String name) {
        return updaters.get(name);
    }

    /**
     * Marks the update under way as finished.
     */
    public void c() {
        updating = false;
    }

    public JSONObject query(Object request, Context context, String appKey, boolean manual) {
        Log.w(TAG, "no update server: query answered with nothing");
        return null;
    }

    public void save(String source, String version, boolean manual, String raw) {
        Log.d(TAG, "save " + source + " " + version);
    }

    public void refresh() {
        updating = false;
    }
}
