/*
 * Represents one Flutter page running on the shared FlutterBoost engine inside a host Activity,
 * and registers it in the shared page map under its unique id until pop removes it. The
 * constructor wires a JS bridge whose method callback handles messages from the Flutter side:
 * "ready" unlocks lifecycle dispatch, and "native_invoke_resp" can complete a pending screenshot
 * future. Lifecycle events and other events reach Flutter through the Fbridge plugin channel, and
 * goto data goes through the router plugin. The page URL used for tracking is rebuilt on each call
 * from the path and the parameter bundle.
 */
package com.taobao.trip.flutter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.trip.flutter.base.TripFlutterPage;
import com.taobao.trip.flutter.base.TripFlutterPageLifecycleCallbacks;
import com.taobao.trip.flutter.base.TripFlutterPageMap;
import com.taobao.trip.flutter.plugins.fbridge.FbridgePlugin;
import com.taobao.trip.flutter.plugins.zenvelix_router.ZenvelixRouterPlugin;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.JsEventCallback;
import mivevan.android.jsbridge.JsMethodCallback;
import mivevan.android.jsbridge.MethodCallback;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.logger.AppLogger;
import mivevan.android.router.Anim;
import mivevan.android.router.ZenvelixPageLifecycleDispatcher;
import mivevan.android.router.RouterUtils;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.util.H5Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import java9.util.concurrent.CompletableFuture;

class TripFlutterInnerPage implements TripFlutterPage, JsEventCallback, JsMethodCallback{
    private Activity hostActivity;
    private String pagePath;
    private Bundle pageParams;
    private String uniqueId;
    /**
     * Each page takes the next value of the global log counter, and its sequence id becomes the
     * bridge's parent log id.
     */
    private AppLogger logger = GetIt.getService(AppLogger.Builder.class)
            .create("TripFlutter", "FLU" + TripFlutterActivity.globalLogId++);
    private SimpleJsBridge jsBridge;
    private List<TripFlutterPageLifecycleCallbacks> lifecycleCallbacks = new ArrayList<>();
    /**
     * Completed and cleared when a screenshot response arrives; a response that arrives while this
     * is null is dropped.
     */
    private CompletableFuture<String> screenshotFuture;
    private Map<String, String> poplayerExtraParams;

    public TripFlutterInnerPage(Activity hostActivity, String id, String url, Bundle params){
        this.hostActivity = hostActivity;
        this.uniqueId = id;
        this.pagePath = url;
        this.pageParams = params;

        logger.debug("TripFlutterInnerPage", "onCreate: " + id + ", " + url);
        // pop removes the entry under this same id.
        TripFlutterPageMap.getPages().put(id, this);

        jsBridge = GetIt.getService(SimpleJsBridge.class);
        jsBridge.setup(this);
        jsBridge.setParentLogId(logger.getSeqId());
        jsBridge.setHost("flutter");
        jsBridge.setJsEventCallback(this);
        jsBridge.setJsMethodCallback(this);
        jsBridge.setMethodCallback(new MethodCallback() {
            @Override
            public boolean onCallMethod(String method, JSONObject params, JsCallback callback, JsCallback jsErrorCallback) {
                if("ready".equals(method)){
                    ready = true;
                    if(params != null && params.containsKey("poplayer_extra_params")){
                        // The value is cast as it is, so the Flutter side must send a map of
                        // strings here.
                        poplayerExtraParams = (Map<String, String>) params.get("poplayer_extra_params");
                    }
                    // first resume is delivered once the Flutter side reports ready
                    if(!resumed){
                        // ready is already true at this point, so the event is actually dispatched
                        // and resumed is then set.
                        dispatchLifecycleEvent(TripFlutterInnerPage.this, "WV.Resume");
                    }
                    return true;
                }else if("native_invoke_resp".equals(method)){
                    // params is read without a null check in this branch, so a native_invoke_resp
                    // message must carry params.
                    JSONObject invokeParams = params.getJSONObject("invoke_params");
                    if(invokeParams != null && TextUtils.equals(invokeParams.getString("method"), "WV.ScreenshotEvent")){
                        String result = params.getString("result");
                        if(screenshotFuture != null){
                            screenshotFuture.complete(result);
                            screenshotFuture = null;
                        }
                    }
                    // Unlike the other branches, this one returns false to the bridge.
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Set only by the "ready" message and never cleared; until then every lifecycle event is
     * discarded.
     */
    private boolean ready = false;
    boolean resumed = false;

    /**
     * For example, a "WV.Pause" before ready is dropped. A "WV.Resume" after ready sends "resumed"
     * to the lifecycle dispatcher, fires the event with the page id as payload, and marks the page
     * resumed.
     */
    static void dispatchLifecycleEvent(TripFlutterInnerPage page, String event){
        if(page.ready){
            if("WV.Resume".equals(event)){
                GetIt.getService(ZenvelixPageLifecycleDispatcher.class).dispatchLifecycle("resumed", page);
            }else if("WV.Pause".equals(event)){
                GetIt.getService(ZenvelixPageLifecycleDispatcher.class).dispatchLifecycle("paused", page);
            }
            // The payload carries this container's unique id, so the Flutter side can tell which
            // page the event targets.
            JSONObject param = new JSONObject();
            param.put("__container_uniqueId_key__", page.uniqueId);
            page.fireEvent(event, param.toJSONString());
            if(!page.resumed && "WV.Resume".equals(event)){
                page.resumed = true;
            }
        }
    }

    @Override
    public void call2Js(String methodName, String params) {
    }

    @Override
    public void fireEvent(String eventName, String params) {
        // The event name is used as the channel method name, and params is passed on as a JSON
        // string.
        logger.debug("TripFlutterInnerPage", "fireEvent: " + eventName + ", " + params);
        ((FbridgePlugin)FlutterBoost.instance().getEngine().getPlugins().get(FbridgePlugin.class)).getChannel().invokeMethod(eventName, params);
    }

    @Override
    public Activity getHostActivity() {
        return hostActivity;
    }

    @Override
    public SimpleJsBridge getJsBridge() {
        return jsBridge;
    }

    @Override
    public String getPageName() {
        // Prefers the tracked pageName. If it is empty, falls back to the page URL without its
        // query. Without a bridge or track adapter, the result is null.
        String pageName = null;
        if(jsBridge != null && jsBridge.getTrackAdapter() != null){
            pageName = jsBridge.getTrackAdapter().getWebHostContent("pageName");
            if (!TextUtils.isEmpty(pageName)) {
                return pageName;
            } else if (TextUtils.isEmpty(pageName)) {
                pageName = H5Utils.getUrlWithoutQuery(this.getPageUrl());
                return pageName;
            }
        }
        return pageName;
    }

    @Override
    public Bundle getPageParams() {
        return pageParams;
    }

    @Override
    public String getPageSpmCnt() {
        // An empty tracked value is returned as null, not as an empty string.
        String spmCnt = null;
        if(jsBridge != null && jsBridge.getTrackAdapter() != null){
            spmCnt = jsBridge.getTrackAdapter().getWebHostContent("spm-cnt");
            if (!TextUtils.isEmpty(spmCnt)) {
                return spmCnt;
            } else {
                return null;
            }
        }
        return spmCnt;
    }

    @Override
    public String getPageUrl() {
        String url = null;
        Bundle params  = pageParams;
        Uri.Builder builder = Uri.parse("zenvelix://flutter_view").buildUpon().path(pagePath);
        try{
            // A transparent-background page swaps the authority to flutter_transparent, keeping
            // the path and query.
            if(params.getBoolean("_fli_background_transparent")){
                builder = builder.authority("flutter_transparent");
            }
            List<String> reservedParams = new ArrayList<>(RouterUtils.reservedParams);
            // The skip list is comma-separated: "a,b" keeps the keys a and b out of the URL, on
            // top of the router's reserved keys.
            if(params.containsKey("_fli_track_skip_args")){
                reservedParams.addAll(Arrays.asList(params.getString("_fli_track_skip_args").split(",")));
            }
            for(String key:params.keySet()){
                if(reservedParams.contains(key)){
                    continue;
                }
                String value = params.getString(key);
                builder.appendQueryParameter(key, value);
            }
        }catch (Exception e){
            UniApi.getLogger().e("", e);
        }
        url = builder.toString();

        return url;
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public void onGotoDataReset(Bundle gotoData) {
        // A null bundle is replaced, so the container id is always sent with the goto data.
        if(gotoData == null){
            gotoData = new Bundle();
        }
        gotoData.putString("__container_uniqueId_key__", uniqueId);
        ((ZenvelixRouterPlugin)FlutterBoost.instance().getEngine().getPlugins().get(ZenvelixRouterPlugin.class)).sendGotoData(ConvertUtils.bundleToJson(gotoData));
    }

    @Override
    public void pop(JSONObject gotoData, Anim anim) {
        // Only unregisters the page and logs; no navigation or animation is done here.
        TripFlutterPageMap.getPages().remove(uniqueId);
        logger.debug("TripFlutterInnerPage", "pop: " + uniqueId + ", " + pagePath);
    }

    @Override
    public void registerFlutterPageLifecycleCallbacks(TripFlutterPageLifecycleCallbacks callback) {
        // Null callbacks are ignored, and a callback added twice is kept twice.
        if(callback != null){
            lifecycleCallbacks.add(callback);
        }
    }
}
