/*
 * Collects debugging data for a web page into a MonitorData record. It keeps one helper per page
 * URL in a shared static registry, so recording code and viewers that ask with the same URL reach
 * the same record. Each add or set method first checks isDebugEnabled and does nothing when it
 * reports false. addError also pushes the new error count to observers registered through
 * addObserver, which is how a view such as DebugView learns of errors. The trace and dump flags
 * are plain static switches shared by all helpers.
 */
package com.taobao.trip.h5inspector;

import android.os.Bundle;

import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.h5inspector.model.Bridge;
import com.taobao.trip.h5inspector.model.ErrorInfo;
import com.taobao.trip.h5inspector.model.MonitorData;
import com.taobao.trip.h5inspector.model.Resource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DebugHelper {
    private MonitorData monitorData;
    /**
     * Registry keyed by page URL; getInstance adds entries and release drops them, while helpers
     * from create never enter it.
     */
    private static Map<String, DebugHelper> instances = new ConcurrentHashMap<String, DebugHelper>();
    /**
     * Per-helper observable; only addError fires it, so observers see nothing until the first
     * error is recorded.
     */
    private CountNotifier notifier;
    private static boolean traceEnabled = false;
    private static boolean dumpEnabled = false;

    private DebugHelper() {
        super();
        monitorData = new MonitorData();
        notifier = new CountNotifier();
    }

    /**
     * Locking the map makes the get-then-put a single step, so two threads asking for the same new
     * URL get one helper, not two. A null URL fails, since ConcurrentHashMap rejects null keys.
     */
    public static DebugHelper getInstance(String url) {
        synchronized (instances) {
            DebugHelper helper = instances.get(url);
            if (helper == null) {
                helper = new DebugHelper();
                instances.put(url, helper);
            }
            return helper;
        }
    }

    /**
     * Checked anew on every call, so flipping the global log switch affects the very next record.
     */
    public static boolean isDebugEnabled(){
        if(Utils.isDebugable(StaticContext.context()) || EnvironmentManager.getInstance().getGlobalLogSwitch()){
            return true;
        }
        return false;
    }

    /**
     * Removes by identity rather than by key, because the helper does not store its URL; a helper
     * from create, or one already released, matches nothing and the call does nothing. A later
     * getInstance for the same URL builds a fresh helper with empty data.
     */
    public void release() {
        Iterator<DebugHelper> iterator = instances.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == this) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Returns an unregistered helper, so getInstance never finds it and its data is reachable only
     * through the returned reference.
     */
    public static DebugHelper create() {
        return new DebugHelper();
    }


    public MonitorData getMonitorData() {
        return monitorData;
    }

    /**
     * Notifies observers of the current error count.
     */
    public class CountNotifier extends Observable {
        public void notifyCount(int count) {
            setChanged();
            notifyObservers(count);
        }

    }

    public void addBridge(final String name, final String params, final String result, boolean isSucc) {
        if (isDebugEnabled()) {
            Bridge bridge = new Bridge();
            bridge.name = name;
            bridge.params = params;
            bridge.success = isSucc;
            bridge.result = result;
            monitorData.bridges.add(bridge);
        }
    }

    public void addResourceLoad(final String pageUrl, final String resType, String url, final String method, long
            startTime, long duration) {
        if (isDebugEnabled()) {
            Resource res = new Resource();
            // Successful loads and failures both use type 1; the success flag tells them apart.
            res.type = 1;
            res.url = url;
            res.success = true;
            res.method = method;
            res.resType = resType;
            monitorData.resources.add(res);
        }
    }

    public void addResourceFailure(String pageUrl, String resourceUrl, String resType, String startTime, String
            errInfo) {
        if (isDebugEnabled()) {
            Resource res = new Resource();
            res.type = 1;
            res.url = resourceUrl;
            res.success = false;
            res.errorReason = errInfo;
            res.resType = resType;
            monitorData.resources.add(res);
        }
    }

    public void setPageInfo(final String url, long startTime) {
        if (isDebugEnabled()) {
            monitorData.startTime = startTime;
            monitorData.url = url;
        }
    }

    public void setSuccess(boolean result) {
        if (isDebugEnabled())
            monitorData.success = result;
    }


    /**
     * The stored message puts URL and text on two lines, e.g. url "a" and errorMsg "timeout" give
     * "url: a\nerrMsg: timeout". The count sent afterwards is the list size after this add, so the
     * first error sends 1 and the second sends 2.
     */
    public void addError(String url, String type, String errorMsg) {
        if (isDebugEnabled()) {
            ErrorInfo info = new ErrorInfo();
            info.errCode = type;
            info.errMsg = String.format("url: %s\nerrMsg: %s", url, errorMsg);
            monitorData.errors.add(info);
            notifier.notifyCount(monitorData.errors.size());
        }
    }

    public void addObserver(Observer observer) {
        notifier.addObserver(observer);
    }

    /**
     * Bundle values become strings through String.valueOf, so a null value is stored as the text
     * "null". When params is given, bundle entries are written into the caller's map as well and
     * overwrite equal keys; when both arguments are null, nothing is recorded.
     */
    public void addParams(HashMap<String, String> params, Bundle bundle) {
        if (isDebugEnabled()) {
            if (bundle != null) {
                if (params == null) {
                    params = new HashMap<String, String>();
                }
                Set<String> keys = bundle.keySet();
                if (keys != null && !keys.isEmpty()) {
                    for (String key : keys) {
                        String val = String.valueOf(bundle.get(key));
                        params.put(key, val);
                    }
                }
            }

            // Merging into the stored params keeps keys from earlier calls unless a later call
            // supplies the same key.
            if (params != null && !params.isEmpty()) {
                monitorData.params.putAll(params);
            }
        }
    }

    public static boolean isTraceEnabled() {
        return traceEnabled;
    }

    public static void setTraceEnabled(boolean enabled) {
        traceEnabled = enabled;
    }

    public static boolean isDumpEnabled() {
        return dumpEnabled;
    }

    public static void setDumpEnabled(boolean enabled) {
        dumpEnabled = enabled;
    }
}
