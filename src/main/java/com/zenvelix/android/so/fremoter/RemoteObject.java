/*
 * Describes one remote item, either a file or a native library, with its URL, expected MD5, name
 * and local path, and reports its lifecycle. Each on* callback forwards to the optional listener
 * and logs, rather than rethrows, the listener's exceptions. Every callback except onProgress then
 * commits a tracking event named "FRemoter" that carries the item's base fields and the callback
 * name. Several callbacks also move status through the STATUS_* values.
 */
package com.zenvelix.android.so.fremoter;

import android.text.TextUtils;

import com.zenvelix.android.so.fremoter.listener.IRemoterListener;

import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RemoteObject implements Serializable {
    /**
     * Values returned by load; only SUCCESS and FAIL are produced in this class.
     */
    public static final int LOAD_RESULT_SUCCESS = 2;
    public static final int LOAD_RESULT_WAIT = 1;
    public static final int LOAD_RESULT_FAIL = 0;

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOADED = 2;
    public static final int STATUS_SO_LOADED = 3;
    public String url;
    public String md5;
    public int size;
    public String name;
    public RemoteGroup group;
    /**
     * Holds one of the STATUS_* values and starts at STATUS_IDLE.
     */
    public final AtomicInteger status = new AtomicInteger(0);
    protected IRemoterListener listener;
    public boolean autoload = false;
    public String filePath;

    public RemoteObject() {
    }

    public RemoteObject(String name, String url, String md5) {
        this.url = url;
        this.name = name;
        this.md5 = md5;
    }

    /**
     * Null or empty fields are left out, and id comes from hashCode. A failure while filling the
     * map is caught, so the caller still commits its event with whatever was added.
     */
    private void putTrackBaseInfo(Map<String, String> params) {
        try {
            params.put("id", "" + this.hashCode());
            if (!TextUtils.isEmpty(this.name)) {
                params.put("name", this.name);
            }
            if (!TextUtils.isEmpty(this.url)) {
                params.put("url", this.url);
            }
            if (!TextUtils.isEmpty(this.filePath)) {
                params.put("filePath", this.filePath);
            }
            if (!TextUtils.isEmpty(this.md5)) {
                params.put("md5", this.md5);
            }
            params.put("autoload", "" + this.autoload);
        } catch (Exception e) {
            UniApi.c().e("RemoteObject", e);
        }
    }

    public boolean hasListener() {
        return this.listener != null;
    }

    /**
     * Only an item in the File group with a non-empty filePath is passed to FRemoter.loadFile. Any
     * other item, or an exception from loadFile, returns LOAD_RESULT_FAIL (0).
     */
    public int load() {
        int result = 0;
        if (RemoteGroup.File == this.group && !TextUtils.isEmpty(this.filePath)) {
            try {
                FRemoter.getInstance().loadFile(this.filePath, this);
                result = LOAD_RESULT_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void onDownloadDone() {
        // Set before the listener runs, so the listener already sees STATUS_DOWNLOADED.
        status.set(STATUS_DOWNLOADED);
        if (hasListener()) {
            try {
                this.listener.onDownloadDone(this);
            } catch (Exception e) {
                Log.e("FRemoter", e.getMessage());
            }
        }
        Map<String, String> params = new HashMap<>();
        putTrackBaseInfo(params);
        params.put("invoke", "onDownloadDone");
        UniApi.f().trackCommitEvent("FRemoter", null, params);


    }

    /**
     * The listener gets the message prefixed with the bracketed name: name "libfoo" and msg
     * "timeout" give "[libfoo]timeout". The tracking event keeps the raw msg and records null as
     * "null".
     */
    public void onFailed(int errorCode, String msg) {
        if (hasListener()) {
            try {
                this.listener.onFailed(errorCode, String.format("[%s]", name) + msg);
            } catch (Exception e) {
                Log.e("FRemoter", e.getMessage());
            }
        }
        Map<String, String> params = new HashMap<>();
        putTrackBaseInfo(params);
        params.put("invoke", "onFailed");
        params.put("errorCode", "" + errorCode);
        params.put("msg", "" + msg);
        UniApi.f().trackCommitEvent("FRemoter", null, params);
    }

    /**
     * Only a SoObject moves to STATUS_SO_LOADED; other items keep their current status.
     */
    public void onLoadDone(byte[] data) {
        if (this instanceof SoObject) {
            status.set(STATUS_SO_LOADED);
        }
        if (hasListener()) {
            try {
                this.listener.onLoadDone(data);
            } catch (Exception e) {
                Log.e("FRemoter", e.getMessage());
            }
        }
        Map<String, String> params = new HashMap<>();
        putTrackBaseInfo(params);
        params.put("invoke", "onLoadDone");
        UniApi.f().trackCommitEvent("FRemoter", null, params);
    }

    /**
     * The only callback that commits no tracking event.
     */
    public void onProgress(int pos, int total) {
        if (hasListener()) {
            try {
                this.listener.onProgress(pos, total);
            } catch (Exception e) {
                Log.e("FRemoter", e.getMessage());
            }
        }
    }

    public void onSaveDone() {
        if (hasListener()) {
            try {
                this.listener.onSaveDone();
            } catch (Exception e) {
                Log.e("FRemoter", e.getMessage());
            }
        }
        Map<String, String> params = new HashMap<>();
        putTrackBaseInfo(params);
        params.put("invoke", "onSaveDone");
        UniApi.f().trackCommitEvent("FRemoter", null, params);
    }

    /**
     * Status changes to STATUS_DOWNLOADING only when a listener is set, but the tracking event is
     * committed either way.
     */
    public void onStartDownload() {
        if (hasListener()) {
            status.set(STATUS_DOWNLOADING);
            try {
                this.listener.onStartDownload(this);
            } catch (Exception e) {
                Log.e("FRemoter", e.getMessage());
            }
        }
        Map<String, String> params = new HashMap<>();
        putTrackBaseInfo(params);
        params.put("invoke", "onStartDownload");
        UniApi.f().trackCommitEvent("FRemoter", null, params);
    }

    public void onUnzipDone() {
        if (hasListener()) {
            try {
                this.listener.onUnzipDone();
            } catch (Exception e) {
                Log.e("FRemoter", e.getMessage());
            }
        }
        Map<String, String> params = new HashMap<>();
        putTrackBaseInfo(params);
        params.put("invoke", "onUnzipDone");
        UniApi.f().trackCommitEvent("FRemoter", null, params);
    }
}
