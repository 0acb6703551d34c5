/*
 * Hosts a Flutter page inside a fragment on the FlutterBoost engine and connects it to a JS-style
 * bridge, page lifecycle listeners, resource manifests and activity results. onCreate registers
 * the page in TripFlutterPageMap and derives flutterPath from getPageUrl. It then sets up the
 * bridge, whose "ready" call lets lifecycle events reach Dart through fireEvent. onResume, onPause
 * and onDestroy go through dispatchLifeCycle, and the static currentFlutterFragment tracks the
 * resumed instance. Results leave through finishContainer when the Flutter side closes the
 * container, and come in through onActivityResult. A restore whose saved application hash differs
 * from the current one sets fromExceptionRecover, which makes most callbacks return early.
 */
package com.taobao.trip.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.idlefish.flutterboost.Messages;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.taobao.tao.log.TLog;
import com.taobao.trip.flutter.base.TripFlutterPage;
import com.taobao.trip.flutter.base.TripFlutterPageLifecycleCallbacks;
import com.taobao.trip.flutter.base.TripFlutterPageMap;
import com.taobao.trip.flutter.plugins.fbridge.FbridgePlugin;
import com.taobao.trip.flutter.plugins.zenvelix_router.ZenvelixRouterPlugin;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.JsEventCallback;
import mivevan.android.jsbridge.JsMethodCallback;
import mivevan.android.jsbridge.MethodCallback;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.logger.AppLogger;
import mivevan.android.page.interfaces.IGetShareContent;
import mivevan.android.poplayer.PoplayerExtraParams;
import mivevan.android.router.Anim;
import mivevan.android.router.OnGotoDataReset;
import mivevan.android.router.RouterUtils;
import mivevan.android.router.ZenvelixPage;
import mivevan.android.unicorn.refresh.OverScrollListener;
import mivevan.android.unicorn.urc.CacheManifest;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.util.H5Utils;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import java9.util.concurrent.CompletableFuture;

public class TripFlutterFragment extends FlutterBoostFragment implements TripFlutterPage, OnGotoDataReset,
        JsEventCallback, JsMethodCallback, PoplayerExtraParams, IGetShareContent {
    /**
     * Created in onCreate before super.onCreate, so failures in the superclass can already be
     * logged. Its sequence id is also handed to the bridge as the parent log id.
     */
    AppLogger logger;
    /**
     * Becomes true only when the Dart side calls the bridge method "ready". Until then
     * fireLifeCycleEvent sends nothing.
     */
    private boolean isReady = false;
    /**
     * Records that a WV.Resume has reached Dart. It lets the "ready" handler send a first resume
     * for a page that was already resumed before Dart was ready.
     */
    boolean isSendResumeEvent = false;

    /**
     * Shared by every instance. onResume sets it to the resuming fragment, and a real pause clears
     * it.
     */
    private static TripFlutterFragment            currentFlutterFragment;
    /**
     * Duplicates are allowed because registration does not check for them. Each registered entry
     * receives every dispatched event.
     */
    private        List<TripFlutterPageLifecycleCallbacks> flutterPageLifecycleCallbacks      = new ArrayList<>();
    /**
     * Set to CREATED in onCreate, RESUMED in onResume and STARTED after a real pause. onPause
     * reads STARTED as "already paused" and skips a second pause.
     */
    private Lifecycle.State fragmentState;
    private SimpleJsBridge jsBridge;
    private String flutterPath;
    private FlutterView flutterView;
    /**
     * True when onCreate receives a saved bundle stamped by a different Application instance. Most
     * lifecycle methods then skip their page logic.
     */
    private boolean fromExceptionRecover = false;
    private DebugHelper debugHelper;
    private Map<String, String> poplayerExtraParams;
    /**
     * Set after a detach that leaves the engine unattached and cleared on attach. While true,
     * shouldAttachEngineToActivity returns false.
     */
    private boolean hasDetached = false;
    /**
     * Pending result of the latest getShareContent call. The bridge's "native_invoke_resp" handler
     * completes it and then clears it.
     */
    private CompletableFuture<String> screenshotEventResultFuture;
    /**
     * Writes the current time in milliseconds into the arguments under "_fli_flc_create". Errors
     * are logged and do not stop onCreate.
     */
    private void addPageCreateTime() {
        try {
            Bundle extras = getArguments();
            if(getArguments() == null){
                extras = new Bundle();
            }
            extras.putString("_fli_flc_create", String.valueOf(System.currentTimeMillis()));
            logger.debug("addPageCreateTime","addPageCreateTime="+extras.getString("_fli_flc_create"));
            // When arguments already exist, the stamp has gone into that same Bundle. setArguments
            // is only needed to install a newly created Bundle, and it is skipped once the
            // fragment is added.
            if(!isAdded()){
                logger.debug("addPageCreateTime","addPageCreateTime patch do action");
                setArguments(extras);
            }

        } catch (Exception e) {
            logger.logError("addPageCreateTime",e.getMessage(),e);
        }
    }

    /**
     * Throws instead of returning false. Both callers in onActivityResult therefore abort before
     * sending anything to the Dart side when no engine exists or Dart is not running.
     */
    private void checkEngineState(){
        if (getFlutterEngine() == null || !getFlutterEngine().getDartExecutor().isExecutingDart()) {
            throw new RuntimeException("The engine is not ready for use. " +
                    "The message may be drop silently by the engine. " +
                    "You should check 'DartExecutor.isExecutingDart()' first!");
        }
    }

    /**
     * Runs the registered callbacks first, then the Dart event, then the manifest check. An
     * exception inside any callback is caught once for the whole switch, so the remaining
     * callbacks and later steps of that branch are skipped. onDestroy sends no Dart event.
     */
    private void dispatchLifeCycle(String method) {
        try {
            logger.debug("printLifeCycle", String.format("%s: %x", method, this.hashCode()));
            switch (method) {
                case "onResume":
                    for (TripFlutterPageLifecycleCallbacks callbacks : flutterPageLifecycleCallbacks) {
                        callbacks.onResume(this);
                    }
                    fireLifeCycleEvent("WV.Resume");
                    ResourceManager.getInstance().checkManifestWithFlutter(flutterPath, ResourceManager.State.OnResume);
                    break;
                case "onPause":
                    for (TripFlutterPageLifecycleCallbacks callbacks : flutterPageLifecycleCallbacks) {
                        callbacks.onPause(this);
                    }

                    fireLifeCycleEvent("WV.Pause");
                    break;
                case "onDestroy":
                    for (TripFlutterPageLifecycleCallbacks callbacks : flutterPageLifecycleCallbacks) {
                        callbacks.onDestroy(this);
                    }
                    ResourceManager.getInstance().checkManifestWithFlutter(flutterPath, ResourceManager.State.OnDestroy);
                    break;
            }
        } catch (Exception e) {
            logger.logError("printLifeCycle", e.getMessage(), e);
        }
    }

    private void fireLifeCycleEvent(String lifeCycleEventName) {
        // Events before "ready" are dropped, not queued. The payload carries only the container
        // id, e.g. {"__container_uniqueId_key__":"id42"}.
        if (isReady) {
            JSONObject params = new JSONObject();
            params.put("__container_uniqueId_key__", getUniqueId());
            fireEvent(lifeCycleEventName, params.toJSONString());
            if (!isSendResumeEvent) {
                if ("WV.Resume".equals(lifeCycleEventName)) {
                    isSendResumeEvent = true;
                }
            }
        }
    }

    public static TripFlutterFragment getCurrentFlutterFragment() {
        return currentFlutterFragment;
    }

    /**
     * The reply value is not used; only the page name, unique id and this fragment are logged.
     */
    private void logDialogReturn(String pageName, String uniqueId, Void object) {
        Log.d("FlutterBoost_java", "#onActivityResult dialog return, pageName=" + pageName + ", " + " uniqueId=" + uniqueId + ", " + this);
    }

    // Static bridge used by the dialog-return reply callback.
    public static void logDialogReturn(TripFlutterFragment fragment, String pageName, String uniqueId, Void object) {
        fragment.logDialogReturn(pageName, uniqueId, object);
    }

    private void logNativeReturn(String pageName, Void object) {
        Log.d("FlutterBoost_java","#onActivityResult native return, pageName=" + pageName + ", " + this);
    }

    @Override
    public void attachToEngineIfNeeded() {
        super.attachToEngineIfNeeded();
        try{
            boolean isAttached = (boolean) ReflectionUtils.getFieldValue(this, "isAttached");
            if(isAttached){
                hasDetached = false;
            }
        }catch (Exception e){
            logger.logError("detachFromEngineIfNeeded",e.getMessage(),e);
        }
    }

    @Override
    public void detachFromEngineIfNeeded() {
        super.detachFromEngineIfNeeded();
        try{
            boolean isAttached = (boolean) ReflectionUtils.getFieldValue(this, "isAttached");
            if(!isAttached){
                hasDetached = true;
            }
        }catch (Exception e){
            logger.logError("detachFromEngineIfNeeded",e.getMessage(),e);
        }
    }

    @Override
    public void finishContainer(Map<String, Object> result) {
        if(fromExceptionRecover){
            return;
        }

        if (getHostActivity() instanceof TripFlutterActivity && ((TripFlutterActivity) getHostActivity()).getPageStack().size() > 1) {
            pop(result == null ? new JSONObject() : new JSONObject(result), null);
            return;
        }

        if (result != null) {
            // Flatten parameters wrapped in an "ActivityResult" entry
            if (result.containsKey("ActivityResult")) {
                result.putAll((Map<? extends String, ?>) result.remove("ActivityResult"));
            }

            Bundle bundle = new Bundle();

            for (Map.Entry<String, Object> entry : result.entrySet()) {
                String key = entry.getKey();
                Object val = entry.getValue();
                if (val == null) {
                    continue;
                }

                // Strings and boxed numbers or booleans keep their type. Any other value is stored
                // as a JSON string, so a List [1,2] becomes "[1,2]", with toString as the
                // fallback. Null values are left out entirely.
                if (val instanceof String) {
                    bundle.putSerializable(key, (String) val);
                } else if (val instanceof Integer) {
                    bundle.putSerializable(key, (Integer) val);
                } else if (val instanceof Boolean) {
                    bundle.putSerializable(key, (Boolean) val);
                } else if (val instanceof Float) {
                    bundle.putSerializable(key, (Float) val);
                } else if (val instanceof Long) {
                    bundle.putSerializable(key, (Long) val);
                } else if (val instanceof Double) {
                    bundle.putSerializable(key, (Double) val);
                } else {
                    try {
                        String jsonStr = JSON.toJSONString(entry.getValue());
                        bundle.putString(key, jsonStr);
                    } catch (Exception e) {
                        bundle.putString(key, entry.getValue().toString());
                    }
                }
            }


            Intent it = new Intent();

            // When "_fli_drop_args" is "true" in any letter case, the Intent carries neither the
            // extras nor "_fli_unique_id". The result code is still applied below.
            if (!bundle.containsKey("_fli_drop_args")
                    || !"true".equalsIgnoreCase(String.valueOf(bundle.get("_fli_drop_args")))) {
                it.putExtras(bundle);

                if (getArguments() != null && getArguments().containsKey("unique_id")) {
                    it.putExtra("_fli_unique_id", getArguments().getString("unique_id"));
                }
            }

            // The value is passed to setResult as the result code despite the variable name. It is
            // read with getString, so only a String value is parsed. A missing or non-String entry
            // yields -1, which equals Activity.RESULT_OK; "0" gives 0. A non-numeric string throws
            // NumberFormatException.
            int requestCode = -1;
            if (bundle.containsKey("_fli_result_code")) {
                requestCode = Integer.parseInt(bundle.getString("_fli_result_code", "-1"));
            }
            if (getActivity() != null) {
                getActivity().setResult(requestCode, it);
            }
        }

        // The result has already been delivered through the host activity, so the base class is
        // given null.
        super.finishContainer(null);
    }

    @Override
    public void fireEvent(String event, String arguments) {
        final FbridgePlugin fbridgePlugin = (FbridgePlugin) getFlutterEngine().getPlugins().get(FbridgePlugin.class);
        fbridgePlugin.getChannel().invokeMethod(event, arguments);
    }

    @Nullable
    @Override
    public FlutterEngine getFlutterEngine() {
        return FlutterBoost.f().d();
    }

    protected FlutterView getFlutterView() {
        return flutterView;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public SimpleJsBridge getJsBridge() {
        return jsBridge;
    }

    @Override
    public String getPageName() {
        // Uses the bridge's "pageName" host content first. When that is empty, it falls back to
        // the page URL without its query. It returns null when there is no bridge or track
        // adapter.
        String pageName = null;
        if (jsBridge != null && jsBridge.getTrackAdapter() != null) {
            pageName = jsBridge.getTrackAdapter().getWebHostContent("pageName");
            if (!TextUtils.isEmpty(pageName)) {
                return pageName;
            }
            if (TextUtils.isEmpty(pageName)) {
                pageName = H5Utils.getUrlWithoutQuery(getPageUrl());
            }
        }

        return pageName;
    }

    @Override
    public Bundle getPageParams() {
        Bundle ret = new Bundle();
        Serializable utMap = getArguments().getSerializable("ut-map");
        ret.putSerializable("ut-map", utMap);
        HashMap<String, String> urlParams = (HashMap) getArguments().getSerializable("url_param");
        if (urlParams != null) {
            JSONObject originParams = JSON.parseObject(urlParams.get("__flutter_arguments__").toString());
            ret.putAll(ConvertUtils.mapToBundle(originParams));
        }
        return ret;
    }

    @Override
    public String getPageSpmCnt() {
        if (jsBridge != null && jsBridge.getTrackAdapter() != null) {
            String spm = jsBridge.getTrackAdapter().getWebHostContent("spm-cnt");
            if (!TextUtils.isEmpty(spm)) {
                return spm;
            }
        }
        return null;
    }

    @Override
    public String getPageUrl() {
        Bundle extras = getArguments();
        String url = extras.getString("url");

        if (url.startsWith("/")) {
            url = "zenvelix://flutter_view" + url;
        }

        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        try {
            Map urlParamsMap = (Map) extras.getSerializable("url_param");
            String flutterArgsData = urlParamsMap.get("__flutter_arguments__").toString();
            JSONObject flutterArgs = JSON.parseObject(flutterArgsData);
            boolean transparent = false;
            if (flutterArgs.containsKey("_fli_background_transparent")) {
                transparent = flutterArgs.getBooleanValue("_fli_background_transparent");
            }
            if (transparent) {
                uriBuilder.authority("flutter_transparent");
            }
            // Keys in RouterUtils.reservedParams are never appended. "_fli_track_skip_args" adds a
            // comma-separated list of further keys to skip, so "a,b" drops keys a and b. Every
            // other Flutter argument becomes a query parameter.
            List<String> trackSkipArgs = new ArrayList<>(RouterUtils.reservedParams);
            if (flutterArgs.containsKey("_fli_track_skip_args")) {
                String skipArgs = flutterArgs.getString("_fli_track_skip_args");
                trackSkipArgs.addAll(Arrays.asList(skipArgs.split(",")));
            }
            Iterator<String> keyIt = flutterArgs.keySet().iterator();
            while (keyIt.hasNext()) {
                String realKey = keyIt.next();
                if (trackSkipArgs.contains(realKey)) {
                    continue;
                }
                String val = flutterArgs.getString(realKey);
                uriBuilder.appendQueryParameter(realKey, val);
            }
        } catch (Exception e) {
            logger.logError("getPageUrl",e.getMessage(),e);
        }

        return uriBuilder.toString();
    }

    @Override
    public Map<String, String> getPoplayerExtraParams() {
        return poplayerExtraParams;
    }

    @Override
    public CompletableFuture<String> getShareContent() {
        screenshotEventResultFuture = new CompletableFuture();
        fireEvent("WV.ScreenshotEvent", "{}");
        return screenshotEventResultFuture;
    }

    @Override
    public String getUniqueId() {
        return super.getUniqueId();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (H5Utils.isDebugable()) {
            debugHelper = ZenvelixInspectorManager.getInstance().createForFragment(this);
            if (debugHelper != null) {
                debugHelper.setUrl(getPageUrl());
                String manifestUrl = ResourceManager.buildVirtualFlutterUrl(flutterPath);
                CacheManifest cacheManifest = ResourceManager.getInstance().getCacheManifest(manifestUrl);
                if (cacheManifest != null) {
                    debugHelper.performanceData.put("manifest", cacheManifest);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (jsBridge != null) {
            jsBridge.onActivityResult(requestCode, resultCode, data);
        }

        for (TripFlutterPageLifecycleCallbacks callbacks : flutterPageLifecycleCallbacks) {
            callbacks.onActivityResult(this, requestCode, resultCode, data);
        }

        // Round-trip the result extras through JSON, keeping only serializable values
        if (data != null && !data.hasExtra("_flutter_result_")) {
            // Each extra is removed from a copy of the Intent and put back after a JSON round
            // trip, so extras arrive in the JSON-compatible form a Flutter result can carry.
            // Clearing UseBigDecimal makes decimals such as 1.5 return as Double rather than
            // BigDecimal. Intents already marked "_flutter_result_" are left untouched.
            Intent newData = new Intent(data);
            Bundle extra = data.getExtras();
            if (extra != null) {
                Iterator<String> keys = extra.keySet().iterator();
                JSONObject object = new JSONObject();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = extra.get(key);
                    object.put(key, value);
                    newData.removeExtra(key);
                }
                try {
                    int defaultFeatures = JSON.DEFAULT_PARSER_FEATURE;
                    defaultFeatures &= ~Feature.UseBigDecimal.getMask();
                    JSONObject newObject = JSON.parseObject(object.toJSONString(), JSONObject.class, defaultFeatures);
                    for (String key : newObject.keySet()) {
                        Object value = newObject.get(key);
                        if (value instanceof Serializable) {
                            newData.putExtra(key, (Serializable) value);
                        }
                    }
                } catch (Exception e) {
                    logger.logError("onActivityResult",e.getMessage(),e);
                }
            }
            data = newData;
        }

        // A "_who_close" of "dialog" means a dialog page closed. Its page name, unique id and
        // extras are forwarded to the FlutterBoost plugin, and the reply is only logged.
        if (data != null && "dialog".equals(data.getStringExtra("_who_close"))) {
            checkEngineState();

            FlutterBoostPlugin plugin = FlutterBoost.f().e();
            Messages.CommonParams params = new Messages.CommonParams();
            final String pageName = data.getStringExtra("_fli_page_name");
            params.i(pageName);
            final String uniqueId = data.getStringExtra("_fli_unique_id");
            params.j(uniqueId);
            params.g(FlutterBoostUtils.a(data.getExtras()));

            plugin.j().f(params, reply -> logDialogReturn(pageName, uniqueId, reply));
        } else if (resultCode == Activity.RESULT_OK || resultCode == 3) {
            final String resultKey = String.valueOf(requestCode);

            // FlutterUtil.routeOptions is keyed by the request code as text, so request code 1001
            // looks up "1001". The entry is removed, so a second result for the same code goes to
            // super instead.
            if (FlutterUtil.routeOptions.containsKey(resultKey)) {
                checkEngineState();

                String newResultKey = String.valueOf(requestCode);
                FlutterBoostRouteOptions options = FlutterUtil.routeOptions.remove(newResultKey);
                final String pageName = options.c();
                final String uniqueId = options.e();
                FlutterBoostPlugin plugin = FlutterBoost.f().e();
                Messages.CommonParams params = new Messages.CommonParams();
                params.i(pageName);
                params.j(uniqueId);
                if (data != null) {
                    params.g(FlutterBoostUtils.a(data.getExtras()));
                }

                plugin.j().f(params, reply -> logNativeReturn(pageName, reply));
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Runs InitFlutterWork while its mFlutterEngineCreated counter has not yet reached zero,
        // before any engine access below.
        if(InitFlutterWork.mFlutterEngineCreated.getCount() > 0){
            new InitFlutterWork().safeExecute(context);
        }
        hasDetached = false;
        try{
            // Reads the engine's activity control surface by reflection. If its
            // "exclusiveActivity" has a null "host", the field is cleared before the base attach.
            // Errors here and in super.onAttach, including any Throwable, are logged rather than
            // rethrown.
            if(getFlutterEngine()!=null&&getFlutterEngine().getActivityControlSurface()!=null){
                Object exclusiveActivity = ReflectionUtils.getFieldValue(getFlutterEngine().getActivityControlSurface(),"exclusiveActivity");
                if(exclusiveActivity!=null){
                    Object host = ReflectionUtils.getFieldValue(exclusiveActivity,"host");
                    if(host==null){
                        ReflectionUtils.setFieldValue(getFlutterEngine().getActivityControlSurface(),"exclusiveActivity",null);
                    }
                }
            }
        }catch (Exception e){
            TLog.loge("TripFlutterFragment", "onAttach", e);
        }
        try{
            super.onAttach(context);
        }catch (Throwable e){
            TLog.loge("TripFlutterFragment", "onAttach", e);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The stamp comes from onSaveInstanceState. If the saved value is 12345 and the current
        // application hash is 67890, the fragment counts as recovering. A missing bundle never
        // does.
        fromExceptionRecover = bundle == null ? false : bundle.getInt("APPLICATION") != StaticContext.getApplication().hashCode();
        if(logger == null){
            logger = GetIt.getService(AppLogger.Builder.class).create("TripFlutter",
                    new StringBuilder("FLU").append((TripFlutterActivity.globalLogId++)).toString());
        }
        try{
            super.onCreate(bundle);
        }catch (Exception e){
            logger.debug("onCreate",e.getMessage(),e);
        }
        // A recovering fragment gets no page-map entry, flutterPath or bridge. That is why later
        // methods check fromExceptionRecover or a null jsBridge.
        if (fromExceptionRecover) {
            return;
        }
        fragmentState = Lifecycle.State.CREATED;
        TripFlutterPageMap.getPages().put(getUniqueId(), this);
        flutterPath = Uri.parse(getPageUrl()).getPath();
        logger.debug("TripFlutterFragment", new StringBuilder("onCreate: ").append((getUniqueId())).append((", ")).append((flutterPath)).toString());
        jsBridge = GetIt.getService(SimpleJsBridge.class);
        jsBridge.setup(this);
        jsBridge.setParentLogId(logger.getSeqId());
        jsBridge.setHost("flutter");
        jsBridge.setJsEventCallback(this);
        jsBridge.setJsMethodCallback(this);
        jsBridge.setMethodCallback(new MethodCallback() {
            @Override
            public boolean onCallMethod(String methodName, JSONObject params, JsCallback jsSuccessCallback, JsCallback jsFailCallback) {
                if ("ready".equals(methodName)) {
                    isReady = true;
                    if(params != null && params.containsKey("poplayer_extra_params")){
                        poplayerExtraParams = (Map<String, String>) params.get("poplayer_extra_params");
                    }
                    // Covers the case where the page resumed before Dart was ready. Without it,
                    // the first WV.Resume would be lost.
                    if (!isSendResumeEvent && isResumed()) {
                        fireLifeCycleEvent("WV.Resume");
                    }
                } else if("native_invoke_resp".equals(methodName)){
                    JSONObject invokeParams = params.getJSONObject("invoke_params");
                    if(invokeParams != null){
                        // Only the screenshot response completes the future. Clearing it
                        // afterwards makes later responses do nothing until getShareContent is
                        // called again.
                        if(TextUtils.equals(invokeParams.getString("method"), "WV.ScreenshotEvent")){
                            String result = params.getString("result");
                            if (screenshotEventResultFuture != null) {
                                screenshotEventResultFuture.complete(result);
                                screenshotEventResultFuture = null;
                            }
                        }
                    }
                    return false;
                } else if("overlay_scroll_update".equals(methodName)){
                    if(getActivity() instanceof TripFlutterActivity){
                        OverScrollListener overScroll = ((TripFlutterActivity)getActivity()).overScrollListener;
                        if(overScroll != null){
                            // Reports an overscroll with the second argument -1 and the rest 0 to
                            // the host activity's listener, when both exist.
                            overScroll.onOverScrolled(0,-1,0,0);
                        }
                    }
                    return false;
                }
                return true;
            }
        });
        addPageCreateTime();
        // The OnCreate manifest check runs off the calling thread on CompletableFuture's default
        // executor.
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                ResourceManager.getInstance().checkManifestWithFlutter(flutterPath, ResourceManager.State.OnCreate);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The FlutterView is kept for getFlutterView.
        flutterView = FlutterBoostUtils.b(view);
        WindowInsets insets = null;
        // getRootWindowInsets needs API 23. On older devices, or before the decor view has insets,
        // none are applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            insets = getActivity().getWindow().getDecorView().getRootWindowInsets();
        }

        if (insets != null) {
            view.onApplyWindowInsets(insets);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        try{
            super.onDestroy();
        }catch (Exception e){
            logger.logError("onDestroy",e.getMessage(),e);
        }
        if(fromExceptionRecover){
            return;
        }
        dispatchLifeCycle("onDestroy");
        TripFlutterPageMap.getPages().remove(getUniqueId());
        if (jsBridge != null) {
            jsBridge.onDestroy();
        }
        if (debugHelper != null) {
            debugHelper.report();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onGotoDataReset(@Nullable Bundle gotoDataBundle) {
        Bundle resetData = gotoDataBundle == null ? new Bundle() : gotoDataBundle;
        resetData.putString("__container_uniqueId_key__", getUniqueId());
        final ZenvelixRouterPlugin routerPlugin = (ZenvelixRouterPlugin) getFlutterEngine().getPlugins().get(ZenvelixRouterPlugin.class);
        routerPlugin.sendGotoData(ConvertUtils.bundleToJson(resetData));
    }

    @Override
    public void onPause() {
        if (!fromExceptionRecover) {
            // An already paused fragment skips super.onPause. If another fragment is still marked
            // current, that one is paused and cleared instead. Setting the framework's "mCalled"
            // flag by reflection keeps the skipped super call from raising an error.
            if (fragmentState == Lifecycle.State.STARTED) {
                if(currentFlutterFragment != null && currentFlutterFragment != this){
                    currentFlutterFragment.onPause();
                    currentFlutterFragment = null;
                }
                ReflectionUtils.setFieldValue(this, "mCalled", true);
                return;
            }
            if (getActivity() instanceof TripFlutterActivity) {
                Stack<ZenvelixPage> pageStack = ((TripFlutterActivity) getActivity()).getPageStack();
                // A fragment that is not on top of a multi-page stack is not paused. Only the top
                // page runs the real pause, and these early returns also skip stripNavTime.
                if (pageStack.size() > 1 && pageStack.peek() != this) {
                    ReflectionUtils.setFieldValue(this, "mCalled", true);
                    return;
                }
            }
            // Order of the real pause: base pause, then state set to STARTED, then current
            // fragment cleared, then listeners and Dart WV.Pause, then the bridge.
            super.onPause();
            fragmentState = Lifecycle.State.STARTED;
            currentFlutterFragment = null;
            dispatchLifeCycle("onPause");
            if (jsBridge != null) {
                jsBridge.onPause();
            }
        } else {
            try{
                super.onPause();
            }catch (Exception e){
                Log.d("onPause", e.getMessage(), e);
            }
        }
        // Runs after a real pause and after a recovering pause, but not after either early return
        // above.
        FlutterUtil.stripNavTime(getArguments());
    }

    @Override
    public void onResume() {
        // Base errors are logged rather than thrown, so a non-recovering page still becomes
        // current and dispatches resume even if super fails.
        try{
            super.onResume();
        }catch (Exception e){
            logger.logError("onResume",e.getMessage(),e);
        }
        if(fromExceptionRecover){
           return;
        }
        fragmentState = Lifecycle.State.RESUMED;
        currentFlutterFragment = this;
        dispatchLifeCycle("onResume");
        if (jsBridge != null) {
            jsBridge.onResume();
        }
    }

    @Override
    protected void onUpdateSystemUiOverlays() {
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stamps the current Application hash so onCreate can tell a restore in a new Application
        // instance from one in the same instance.
        bundle.putInt("APPLICATION", StaticContext.getApplication().hashCode());

    }

    @Override
    public void pop(JSONObject param, Anim anim) {
        // Inside TripFlutterActivity the page stack handles the pop with its parameter and
        // animation. Any other host activity is simply finished, and param and anim are ignored.
        if (getHostActivity() instanceof TripFlutterActivity) {
            ((TripFlutterActivity) getHostActivity()).pop(param, anim);
        } else {
            getHostActivity().finish();
        }
    }

    @Override
    public void registerFlutterPageLifecycleCallbacks(TripFlutterPageLifecycleCallbacks callbacks) {
        if (callbacks != null) {
            flutterPageLifecycleCallbacks.add(callbacks);
        }
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if(args != null && args.containsKey("unique_id")) {
            HashMap<String,String> urlParam = (HashMap<String, String>) args.getSerializable("url_param");
            urlParam.put("__container_uniqueId_key__", args.getString("unique_id"));
        }
    }

    @Override
    public boolean shouldAttachEngineToActivity() {
        // A missing flag reads as false. After a detach that left the engine unattached, this
        // stays false until the next successful attach.
        return getArguments().getBoolean("should_attach_engine_to_activity") && !hasDetached;
    }

    public void unregisterFlutterPageLifecycleCallbacks(TripFlutterPageLifecycleCallbacks callbacks) {
        // List.remove drops only the first matching registration. A callback added twice stays
        // registered once.
        if (callbacks != null) {
            flutterPageLifecycleCallbacks.remove(callbacks);
        }
    }

    @Override
    public void call2Js(String funcName, String jsonObject) {

    }
}
