package mivevan.android.unicorn.urc.jsruntime;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.jscontext.TripJSIContext;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.logger.AppLogger;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.urc.CacheObject;
import mivevan.android.unicorn.urc.DownloadManager;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.urc.URCLogger;
import mivevan.android.unicorn.urc.util.UrlKey;

import java.util.ArrayList;

import java9.util.function.Consumer;

public class JsRuntime implements MethodChannel {

    /**
     * Holder idiom: the single instance is built the first time getInstance touches Holder, and
     * class initialization locking keeps it to one.
     */
    private static class Holder {
        private static final JsRuntime instance = new JsRuntime();
    }
    private TripJSIContext jsContext;
    private SimpleJsBridge jsBridge;
    private AppLogger logger = URCLogger.getLogger();
    /**
     * Set only after the worker script has been evaluated; volatile because the download
     * completion callback may write it while other callers read it.
     */
    private volatile boolean ready = false;

    /**
     * Silently drops the call when the runtime is not ready or name is empty, so events raised
     * earlier are lost, not queued.
     */
    private void invokeJsFunction(String name, String param) {
        if (ready && !TextUtils.isEmpty(name)) {
            // The pattern accepts text whose first and last characters are each one of { [ ' "
            // without needing to pair, e.g. {"a":1} or 'x'; a result such as ok becomes "ok", and
            // the empty string from onLogin becomes "".
            if (!StringUtils.matches(param, "^[\\{\\[\\'\\\"]([\\S\\s]*)[\\}\\]\\'\\\"]$")) {
                // 非JSON且未加引号的值，转义成JS字符串字面量
                param = JSON.toJSONString(String.valueOf(param));
            }
            // The typeof guard keeps a missing handler from throwing, e.g. typeof window.pageEnter
            // == 'function' && window.pageEnter({"url":"..."}).
            String script = String.format("typeof %s == 'function' && %s(%s)", name, name, param);

            jsContext.evaluate(script, new JsRuntimeMonitorTracker());
            logger.d("JsRuntime", script);
        }
    }

    public static JsRuntime getInstance() {
        return Holder.instance;
    }

    private JsRuntime() {
    }

    @Override
    public void call(String content) {

        logger.d("JsRuntime", content);

        Uri uri = Uri.parse(content);
        String method = uri.getHost();
        String params = uri.getQueryParameter("params");
        JSONObject o = JSON.parseObject(params);
        jsBridge.call(method, o,
                new JsCallback() {
                    @Override
                    public void onResult(String result) {
                        // Key order picks the callback, and the first key present wins even if its
                        // value is empty, in which case no callback runs; the shim sets both
                        // successCallback and callbackCommand to the same id, so successCallback
                        // is the one read.
                        String cb_name = null;
                        if (o != null) {
                            if (o.containsKey("successCallback")) {
                                cb_name = o.getString("successCallback");
                            } else if (o.containsKey("success_callback")) {
                                cb_name = o.getString("success_callback");
                            } else if (o.containsKey("callbackCommand")) {
                                cb_name = o.getString("callbackCommand");
                            } else if (o.containsKey("callback_command")) {
                                cb_name = o.getString("callback_command");
                            }
                            if (!TextUtils.isEmpty(cb_name)) {
                                // The shim stores callbacks as properties of window, so the id is
                                // qualified, e.g. window.cacheFetch_suc_1.
                                cb_name = "window." + cb_name;
                            }
                        }
                        if (!TextUtils.isEmpty(cb_name)) {
                            invokeJsFunction(cb_name, result);
                        }
                    }
                },
                new JsCallback() {
                    @Override
                    public void onResult(String result) {
                        // Only failCallback or fail_callback are read here, so a call made without
                        // an error callback is never told about a failure.
                        String cb_name = null;
                        if (o != null) {
                            if (o.containsKey("failCallback")) {
                                cb_name = o.getString("failCallback");
                            } else if (o.containsKey("fail_callback")) {
                                cb_name = o.getString("fail_callback");
                            }
                            if (!TextUtils.isEmpty(cb_name)) {
                                cb_name = "window." + cb_name;
                            }

                        }
                        if (!TextUtils.isEmpty(cb_name)) {
                            invokeJsFunction(cb_name, result);
                        }
                    }
                });
    }

    /**
     * Returns early once ready, and also whenever worker_js in urc-config is empty; the runtime
     * then stays unready and every invokeJsFunction call is a no-op.
     */
    public void init() {
        if (ready) {
            return;
        }

        String cdnUrl = UniApi.getConfigService().getString("urc-config", "worker_js", "");
        if (TextUtils.isEmpty(cdnUrl)) {
            return;
        }

        // The bridge and context are created lazily and kept in fields, so a later init call
        // reuses them.
        if (jsBridge == null) {
            jsBridge = GetIt.getService(SimpleJsBridge.class);
            jsBridge.setup(StaticContext.getContext());
        }

        if (jsContext == null) {
            jsContext = TripJSIContext.create(StaticContext.getContext(),new JsRuntimeMonitorTracker());
        }

        if (jsContext != null) {
            // Exposes this object to JS as the global methodChannel; the shim then assigns a
            // separate window.methodChannel, whose pushBack calls the bare global
            // methodChannel.call and so reaches call(String) here.
            jsContext.set("methodChannel", MethodChannel.class, this,new JsRuntimeMonitorTracker(),new JsRuntimeMonitorTracker());

            ArrayList<String> scripts = new ArrayList<>();
            // Defines window as a plain global object, so the shim and the worker script have an
            // object to hang callbacks on.
            scripts.add("globalObject={};var window=globalObject;");

            // generateCallbackName stores a JS function on window under an id made from the
            // action, a prefix for the parameter key and a counter, and yields that id; e.g. the
            // first successCallback for cacheFetch becomes cacheFetch_suc_1, while click handlers
            // get e_handler_ plus the counter.
            String tripMethodChannel_ = "var counterValue,generateUniqueId=(counterValue=0,function(){return counterValue+=1}),callbackTypes={successCallback:'suc_',callbackCommand:'cmd_',failCallback:'fail_'};function generateCallbackName(action,type,callbackFn,isErrorHandler){var wrappedCallback,globalCallbackName,uniqueId=(isErrorHandler?'e_handler_':action+'_'+(callbackTypes[type]||'callback_'))+generateUniqueId();window[uniqueId]=wrappedCallback=callbackFn,globalCallbackName=uniqueId;return function(){wrappedCallback.apply(null,arguments);if(!isErrorHandler)delete window[globalCallbackName]},uniqueId}";

            String tripMethodChannel = "window.methodChannel={version:'3.0.12',invokeMethod:function(action,params,successCallback,errorCallback){this.call(action,params,successCallback,errorCallback)},call:function(action,params,successCallback,errorCallback){if('function'==typeof params){errorCallback=successCallback,successCallback=params,params={}}params=params||{};if(successCallback){params.successCallback=successCallback;params.callbackCommand=params.callbackCommand||successCallback}if(errorCallback){params.failCallback=errorCallback}if(params.clickHandler||params.click_handler||params.click_callback||params.clickCallback){return this.pushBack(action,params,true),this}return this.pushBack(action,params),this},pushBack:function(action,params,useErrorHandler){params=params||{};for(var key in params){if(params.hasOwnProperty(key)){if('function'==typeof params[key]){params[key]=generateCallbackName(action,key,params[key],useErrorHandler)}if(params[key]&&'object'==typeof params[key]&&params[key].hasOwnProperty('length')){for(var i=0,length=params[key].length;i<length;i++){if('function'==typeof params[key][i]){params[key][i]=generateCallbackName(action,i,params[key][i])}}}}}methodChannel.call('bridge://'+action+'?params='+encodeURIComponent(JSON.stringify(params)))}};";
            scripts.add(tripMethodChannel_ + tripMethodChannel);

            // 把console.log转发到tlog
            String define_console = "var console={log:function(message){window.methodChannel.call('tlog',{'message':message})}};";
            scripts.add(define_console);

            // The shim must be evaluated before the worker script below, which relies on
            // window.methodChannel and console.
            jsContext.evaluate(TextUtils.join("\n", scripts),new JsRuntimeMonitorTracker());
        }

        // A cached copy of the worker script is used first; otherwise it is downloaded, cached and
        // then evaluated.
        CacheObject cacheObject = ResourceManager.getInstance().getCDNCache(cdnUrl);
        if (cacheObject != null) {
            String js = FileUtil.readFile(cacheObject.file.getAbsolutePath());
            if (jsContext != null) {
                jsContext.evaluate(js,new JsRuntimeMonitorTracker());
                // ready is set before appLaunch because invokeJsFunction checks it and would
                // otherwise drop that call.
                ready = true;
                invokeJsFunction("window.appLaunch", "{}");
            }else{
                logger.e("JsRuntime", "mTripJSIContext == null");
            }
        } else {
            DownloadManager.DownloadRequest request =
                    new DownloadManager.DownloadRequest(cdnUrl, UrlKey.generateKey(cdnUrl, true), false);
            DownloadManager.getInstance().downloadFile(request).thenAccept(
                    new Consumer<DownloadManager.DownloadResponse>() {
                        // The body is saved with its headers as JSON bytes under cdnUrl, the same
                        // key getCDNCache is looked up with above.
                        @Override
                        public void accept(DownloadManager.DownloadResponse downloadRespo) {
                            // 缓存
                            ResourceManager.getInstance().saveCDNCache(cdnUrl, downloadRespo.data,
                                    JSON.toJSONString(downloadRespo.headers).getBytes());

                            // With no JS context the downloaded script is cached but never run,
                            // and ready stays false.
                            if (jsContext != null) {
                                String script = new String(downloadRespo.data);
                                jsContext.evaluate(script,new JsRuntimeMonitorTracker());
                                ready = true;
                                invokeJsFunction("window.appLaunch", "{}");
                            }
                        }
                    });
        }
    }

    public void onLogin() {
        // The empty param reaches JS as "", so userLoggedIn gets an empty string.
        invokeJsFunction("window.userLoggedIn", "");
    }

    public void onLogout() {
        invokeJsFunction("window.userLoggedOut", "");
    }

    /**
     * Sends {"spm": page spm, "url": page url} to window.pageEnter; the ready check skips building
     * JSON that would be dropped anyway.
     */
    public void onPageEnter(TrackUrlParams tP) {
        if (ready) {
            JSONObject j = new JSONObject();
            j.put("spm", tP.getPageSpmCnt());
            j.put("url", tP.getPageUrl());
            invokeJsFunction("window.pageEnter", j.toJSONString());
        }
    }

    /**
     * Same payload as onPageEnter, sent to window.pageLeave.
     */
    public void onPageLeave(TrackUrlParams tP) {
        if (ready) {
            JSONObject j = new JSONObject();
            j.put("spm", tP.getPageSpmCnt());
            j.put("url", tP.getPageUrl());
            invokeJsFunction("window.pageLeave", j.toJSONString());
        }
    }

    /**
     * The payload holds only the url key, sent to window.pageWillEnter.
     */
    public void onPageWillEnter(String url) {
        if (ready) {
            JSONObject j = new JSONObject();
            j.put("url", url);
            invokeJsFunction("window.pageWillEnter", j.toJSONString());
        }
    }
}
