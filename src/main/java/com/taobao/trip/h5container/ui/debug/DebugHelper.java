/*
 * Collects diagnostic data for a web page, keeping one MonitorData per URL.
 * DebugHelper.getDebugHelper hands out a shared instance keyed by URL. The page container reports
 * bridge calls, package matches, resource loads, load time, parameters and errors into it, and the
 * debug views read the same object back. Every recording method returns without recording unless
 * H5Utils.isDebugable() is true. Each recorded error also sends the new error count to observers
 * added through registerErrorListener, which is how the floating DebugView updates its badge.
 */
package com.taobao.trip.h5container.ui.debug;

import android.os.Bundle;

import com.taobao.trip.h5container.ui.debug.model.Bridge;
import com.taobao.trip.h5container.ui.debug.model.ErrorInfo;
import com.taobao.trip.h5container.ui.debug.model.MonitorData;
import com.taobao.trip.h5container.ui.debug.model.Resource;
import com.taobao.trip.h5container.ui.util.H5Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DebugHelper {

    /**
     * Registry of helpers by page URL; an entry stays until destroy is called on that helper.
     */
    private static Map<String, DebugHelper> helpers = new ConcurrentHashMap<String, DebugHelper>();
    private MonitorData monitorData;
    private ErrorListener errorListener;

    private DebugHelper() {
        monitorData = new MonitorData();
        errorListener = new ErrorListener();
    }

    /**
     * Lookup and insert run in one synchronized block, so two callers asking for the same URL at
     * the same time get the same instance and share one MonitorData.
     */
    public static DebugHelper getDebugHelper(String url) {
        DebugHelper helper = null;
        synchronized (helpers) {
            helper = helpers.get(url);
            if (helper == null) {
                helper = new DebugHelper();
                helpers.put(url, helper);
            }
        }
        return helper;
    }

    /**
     * Removes the registry entry whose value is this very instance, compared by identity, so a
     * later getDebugHelper for that URL builds a new, empty helper; a helper from empty() has no
     * entry, so nothing is removed.
     */
    public void destroy(){
        for(Iterator<DebugHelper> it = helpers.values().iterator();it.hasNext();){
            DebugHelper debugHelper = it.next();
            if(debugHelper == this){
                it.remove();
                break;
            }
        }
    }

    /**
     * Returns a helper that is registered under no URL, so data recorded into it cannot be reached
     * through getDebugHelper.
     */
    public static DebugHelper empty() {
        return new DebugHelper();
    }

    public MonitorData getMonitorData() {
        return monitorData;
    }

    public void bridgeCalled(String handleName, String param, String result,
            boolean isSuccess) {
        if (!H5Utils.isDebugable()) {
            return;
        }
        Bridge bridge = new Bridge();
        bridge.bridgeName = handleName;
        bridge.param = param;
        bridge.isSuccOrFaile = isSuccess;
        bridge.result = result;
        monitorData.callBridge.add(bridge);
    }

    public void matchPackage(String url, String id, String fileUrl,
            String version, long start, long end) {
        if (!H5Utils.isDebugable()) {
            return;
        }
        Resource resource = new Resource();
        // Type 1 entries are shown by H5DebugResourceInfoView as package hits or misses, with this
        // package name and version.
        resource.type = 1;
        resource.url = fileUrl;
        resource.isMatchPackage = true;
        resource.packageVersion = version;
        resource.packageName = id;
        monitorData.resources.add(resource);
    }

    public void noMatchPackage(String url, String fileUrl, String packageName,
            String version, String errorInfo) {
        if (!H5Utils.isDebugable()) {
            return;
        }
        Resource resource = new Resource();
        resource.type = 1;
        resource.url = fileUrl;
        resource.isMatchPackage = false;
        resource.errorMsg = errorInfo;
        resource.packageName = packageName;
        monitorData.resources.add(resource);
    }

    public void loadPageTime(String url, long allLoadTime) {
        if (!H5Utils.isDebugable()) {
            return;
        }
        monitorData.loadTime = allLoadTime;
        monitorData.url = url;
    }

    public void setIsUseUC(boolean use) {
        if (!H5Utils.isDebugable()) {
            return;
        }
        monitorData.isUseUC = use;
    }

    public void loadResourceSucc(String url, long loadTime, boolean save,
            HashMap<String, String> header) {
        if (!H5Utils.isDebugable()) {
            return;
        }
        Resource resource = new Resource();
        resource.type = 0;
        // The status is recorded as 200 for every successful load rather than taken from a
        // response.
        resource.httpStatus = 200;
        resource.loadTime = loadTime;
        resource.url = url;
        resource.isSucc = true;
        resource.isSvaeCache = save;
        resource.header = header;
        monitorData.resources.add(resource);
    }

    public void loadResourceFailed(String url, long loadTime, int httpStatus,
            String errResult, HashMap<String, String> header) {
        if (!H5Utils.isDebugable()) {
            return;
        }
        Resource resource = new Resource();
        resource.httpStatus = httpStatus;
        resource.loadTime = loadTime;
        resource.url = url;
        resource.errorMsg = errResult;
        resource.isSucc = false;
        resource.header = header;
        monitorData.resources.add(resource);
    }

    public void error(String errorCode, String errorInfo) {
        if (!H5Utils.isDebugable()) {
            return;
        }
        ErrorInfo error = new ErrorInfo();
        error.errorCode = errorCode;
        error.errorMsg = errorInfo;
        monitorData.error.add(error);
        // Sends the count after the add, so the third error reported delivers 3 to each observer.
        errorListener.notifyError(monitorData.error.size());
    }

    public void registerErrorListener(Observer observer) {
        errorListener.addObserver(observer);
    }

    /**
     * Each bundle value is converted to text with toString and put into params, replacing any
     * entry with the same key; a new map is made when params is null. Nothing is merged when the
     * result is null or empty, and otherwise the entries overwrite matching keys in
     * monitorData.params.
     */
    public void setParam(HashMap<String, String> params, Bundle bundle) {
        if (!H5Utils.isDebugable()) {
            return;
        }

        if (bundle != null) {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            Set<String> keys = bundle.keySet();
            if (keys != null && !keys.isEmpty()) {
                for (String key : keys) {
                    params.put(key, bundle.get(key).toString());
                }
            }
        }
        if (params != null && !params.isEmpty()) {
            monitorData.params.putAll(params);
        }
    }

    /**
     * setChanged must come before notifyObservers, because Observable skips notification unless
     * its changed flag is set; the flag is cleared after each notification.
     */
    class ErrorListener extends Observable {
        public void notifyError(int errcount) {
            setChanged();
            notifyObservers(errcount);
        }
    }
}
