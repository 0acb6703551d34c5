/*
 * Bridges a Flutter method channel named "ffperformance" to the native performance toolkits.
 * Attaching to the engine registers the channel handler, two Flutter cache adapters, a task plugin
 * and hitch detection, all sharing the same channel. Each incoming call is wrapped in SafeResult
 * and run either inline or on the global executor, depending on option.enableAsync. It is then
 * routed by method name to a handler that reads its map arguments. The cache handlers share one
 * key scheme, type:keyId or keyId alone, so get, set, check and remove all address the same entry.
 */
package com.alibaba.alitrip.ffperformance;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.performance.PagePerformanceKit;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.PerformanceProtocol;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.log.LogCenter;

import mivevan.android.executor.GlobalExecutorService;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.bridge.JoinUtils;

public class FFPerformancePlugin implements FlutterPlugin, MethodCallHandler {

  /**
   * Set on attach; onDetachedFromEngine assumes attach has already run.
   */
  private MethodChannel channel;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    // The name must match the Dart side's channel exactly, or calls will not arrive.
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "ffperformance");
    channel.setMethodCallHandler(this);
    PagePerformanceKit.getInstance();
    // Each adapter gets the channel plus the same name it is registered under.
    PerformanceKit.getInstance().registerCacheAdapter("flutter_full", new FlutterCache(channel, "flutter_full"));
    PerformanceKit.getInstance().registerCacheAdapter("flutter_default", new FlutterCache(channel, "flutter_default"));
    PerformanceKit.getInstance().registerTaskExecutePlugin("flutter", new TaskEvent(channel));
    // HitchDetect receives the channel, and detect() is called right away at attach.
    new HitchDetect(channel).detect();
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Only unhooks the handler; the adapters and task plugin registered on attach keep their
    // channel reference.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(@NonNull final MethodCall call, @NonNull Result results) {
    // Guard despite @NonNull; a null call is dropped without any reply.
    if (call == null) {
      return;
    }
    // Every reply below goes through this wrapper, never through the raw results.
    final Result result = new SafeResult(results);
    boolean async = false;
    Object object = call.arguments;
    // Async is opt-in: e.g. arguments {option:{enableAsync:true}} run on the executor, while
    // enableAsync given as the string "true", or a missing option, stays synchronous.
    if (object instanceof Map) {
      Object optionObj = ((Map) object).get("option");
      if (optionObj instanceof Map) {
        Map option = (Map) optionObj;
        Object enableAsync = option.get("enableAsync");
        if (enableAsync instanceof Boolean && (Boolean) enableAsync) {
          async = true;
        }
      }
    }

    if (async) {
      // The reply is then sent from an executor thread, not from the thread that delivered the
      // call.
      GlobalExecutorService.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          dispatchMethodCall(call, result);
        }
      });
    } else {
      // Default: handled on the thread that delivered the call.
      dispatchMethodCall(call, result);
    }
  }

  private void dispatchMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    // Logs every call, arguments included, before routing.
    Log.i("onMethodCall", call.method + " " + call.arguments);
    // Catches Throwable so that a bad cast in any handler, e.g. a non-String keyId, becomes an
    // error reply instead of escaping to the channel.
    try {
      if ("getPlatformVersion".equals(call.method)) {
        result.success("Android " + android.os.Build.VERSION.RELEASE);
      } else if ("isCacheValid".equals(call.method)) {
        handleIsCacheValid(call, result);
      } else if ("sendRequest".equals(call.method)) {
        handleSendRequest(call, result);
      } else if ("sendParserRequest".equals(call.method)) {
        handleSendParserRequest(call, result);
      } else if ("getCache".equals(call.method)) {
        handleGetCache(call, result);
      } else if ("setCache".equals(call.method)) {
        handleSetCache(call, result);
      } else if ("removeCache".equals(call.method)) {
        handleRemoveCache(call, result);
      } else if ("reportHitches".equals(call.method)) {
        Object object = call.arguments;
        if (object instanceof Map) {
          Map dataMap = (Map) object;
          // The whole argument map is handed to the block monitor unchanged.
          PagePerformanceKit.getInstance().getBlockMonitor().reportBlockInfo(dataMap);
          result.success(true);
        } else {
          result.error("setCache", "arguments is not Map", null);
        }
      } else if ("logPerformanceEvent".equals(call.method)) {
        handleLogPerformanceEvent(call, result);
      } else if ("getAllPerformanceLog".equals(call.method)) {
        // Logs are sent back as a JSON string, not as channel objects; the other get-all calls
        // below do the same.
        String s = JSON.toJSONString(PerformanceKit.getInstance().getAllLogs());
        result.success(s);
      } else if ("clearPerformanceLog".equals(call.method)) {
        PerformanceKit.getInstance().clearPerformanceLog();
        result.success(null);
      } else if ("getAllBizs".equals(call.method)) {
        String s = JSON.toJSONString(PerformanceKit.getInstance().getAllBizs());
        result.success(s);
      } else if ("getBizConfig".equals(call.method)) {
        Object object = call.arguments;
        if (object instanceof Map) {
          Map dataMap = (Map) object;
          // A missing biz yields null, which is passed straight to the lookup.
          String biz = (String)dataMap.get("biz");
          String bizConfig = JSON.toJSONString(PerformanceKit.getInstance().getConfigByBiz(biz));
          result.success(bizConfig);
        } else {
          result.error("getBizConfig", "arguments is not Map", null);
        }
      } else if ("setPerformanceLogEnabled".equals(call.method)) {
        Object object = call.arguments;
        if (object instanceof Map) {
          Map dataMap = (Map) object;
          // Unboxing a missing or null enable throws NullPointerException, and the catch below
          // reports it as an error.
          boolean enabled = (Boolean)dataMap.get("enable");
          PerformanceKit.getInstance().setPerformanceLogEnable(enabled);
          result.success(null);
        } else {
          result.error("getBizConfig", "arguments is not Map", null);
        }
      } else if ("getAllCacheModels".equals(call.method)) {
        String s = JSON.toJSONString(PerformanceKit.getInstance().getCacheManager().getAllCacheModels());
        result.success(s);
      } else if ("clearAllCache".equals(call.method)) {
        PerformanceKit.getInstance().getCacheManager().clear();
        result.success(null);
      }
      else {
        // Any name not matched above replies notImplemented.
        result.notImplemented();
      }
    } catch (Throwable t) {
      Log.e("onMethodCall", call.method + " " + call.arguments, t);
      try {
        result.error("error", t.getMessage(), t);
      } catch (Exception e) {
        // The result may already have been replied to.
      }

    }

  }


  /**
   * Forwards the four string fields to LogCenter; absent keys arrive as null.
   */
  private void handleLogPerformanceEvent(MethodCall call, Result result){
    Object object = call.arguments;
    if (object instanceof Map) {
      Map dataMap = (Map) object;
      LogCenter.log(
          (String) dataMap.get("event"),
          (String) dataMap.get("biz"),
          (String) dataMap.get("keyId"),
          (String) dataMap.get("msg")
      );
      result.success(null);
    } else {
      result.error("logPerformanceEvent", "arguments is not Map", null);
    }
  }

  /**
   * Unlike the other handlers, non-map arguments reply false rather than an error; biz and option
   * are passed as null.
   */
  private void handleIsCacheValid(MethodCall call, Result result){
    Object object = call.arguments;
    boolean isCacheValid = false;
    if (object instanceof Map) {
      Map dataMap = (Map) object;
      String keyId = (String)dataMap.get("keyId");
      String type = (String)dataMap.get("type");
      isCacheValid = PerformanceKit.getInstance().hasValidCache(null, buildCacheKey(keyId, type), null);
    }
    result.success(isCacheValid);
  }

  /**
   * Issues a request through one of two paths chosen by paramsToBundle: a Bundle sent to
   * PagePerformanceKit, or raw maps sent through PerformanceProtocol.
   */
  private void handleSendRequest(MethodCall call, Result result){
    Object object = call.arguments;
    if (object instanceof Map) {
      Map dataMap = (Map) object;
      String bizName = (String)dataMap.get("bizName");
      String type = (String)dataMap.get("type");
      String scene = (String)dataMap.get("scene");
      String target = (String) dataMap.get("target");
      Object paramsToBundleObj = dataMap.get("paramsToBundle");
      boolean paramsToBundle;
      // Choice order: an explicit Boolean paramsToBundle wins; otherwise a non-empty target
      // selects the map path; otherwise the bundle path is used unless option.needParseParams is
      // true. E.g. {target:"", option:{needParseParams:true}} ends with false.
      if (paramsToBundleObj instanceof Boolean) {
        paramsToBundle = (Boolean) paramsToBundleObj;
      } else if (!TextUtils.isEmpty(target)) {
        paramsToBundle = false;
      } else {
        paramsToBundle = true;
        Object optionObj = dataMap.get("option");
        if (optionObj instanceof Map) {
          Map option = (Map) optionObj;
          Object needParseParams = option.get("needParseParams");
          if (needParseParams instanceof Boolean && (Boolean) needParseParams) {
            paramsToBundle = false;
          }
        }
      }
      if (paramsToBundle) {
        Bundle bundle = new Bundle();
        Object paramsObj = dataMap.get("params");
        if (paramsObj instanceof Map) {
          Map params = (Map) paramsObj;
          Set<Object> keys = params.keySet();
          for (Object kObj : keys) {
            // Keys are stringified, so a numeric key 1 becomes "1"; null values are skipped.
            String k = kObj.toString();
            Object o = params.get(kObj);
            if (o == null) {
              continue;
            }
            // Order matters: the specific boxed types are matched before the Serializable check,
            // which each of them would also pass.
            if (o instanceof String) {
              bundle.putString(k, (String) o);
            } else if (o instanceof Integer) {
              bundle.putInt(k, (Integer) o);
            } else if (o instanceof Boolean) {
              bundle.putBoolean(k, (Boolean) o);
            } else if (o instanceof Long) {
              bundle.putLong(k, (Long) o);
            } else if (o instanceof Double) {
              bundle.putDouble(k, (Double) o);
            } else if (o instanceof Short) {
              bundle.putShort(k, (Short) o);
            } else if (o instanceof Float) {
              bundle.putFloat(k, (Float) o);
            } else if (o instanceof Map) {
              String json = JSON.toJSONString(o);
              bundle.putString(k, json);
            } else if (o instanceof Serializable) {
              bundle.putSerializable(k, (Serializable) o);
            } else if (o instanceof Parcelable) {
              bundle.putParcelable(k, (Parcelable) o);
            } else if (o instanceof String[]) {
              bundle.putStringArray(k, (String[]) o);
            } else if (o instanceof int[]) {
              bundle.putIntArray(k, (int[]) o);
            } else {
              // Anything else falls back to its JSON text.
              String json = JSON.toJSONString(o);
              bundle.putString(k, json);
            }
          }
        }

        // The fourth argument is always null here.
        PagePerformanceKit.getInstance()
            .sendPreRequest(bundle, bizName, type, null, scene);
      } else {
        // Map path: non-map option, params or pageParamsList values become null, and option is
        // parsed only when present.
        Map option = null;
        Object optionObj = dataMap.get("option");
        if (optionObj instanceof Map) {
          option = (Map) optionObj;
        }

        Map<String, Object> params = null;
        Object paramsObj = dataMap.get("params");
        if (paramsObj instanceof Map) {
          params = (Map) paramsObj;
        }

        List<Map<String, Object>> paramsList = null;
        Object paramsListObj = dataMap.get("pageParamsList");
        if (paramsListObj instanceof List) {
          paramsList = (List) paramsListObj;
        }

        PerformanceProtocol.createRequest()
            .withTargetPageUrl(target)
            .withBiz(bizName)
            .withScene(scene)
            .withType(type)
            .withOption(option != null ? Option.parseFromMap(option) : null)
            .withParams(params)
            .withParamsList(paramsList)
            .request();
      }
      // Replies true once either request call returns; nothing from the request itself is passed
      // back.
      result.success(true);
    } else {
      result.error("sendRequest", "arguments is not Map", null);
    }
  }

  /**
   * Sends the params map for parsing with an optional parsed Option and a scene; non-map option or
   * params are passed as null.
   */
  private void handleSendParserRequest(MethodCall call, Result result){
    Object paramsObj = call.arguments;
    if (paramsObj instanceof Map) {
      Map params = (Map) paramsObj;
      String scene = (String) params.get("scene");
      Object optionObj = params.get("option");
      Option option = null;
      if (optionObj instanceof Map) {
        option = Option.parseFromMap((Map) optionObj);
      }
      Object dataObj = params.get("params");
      Map data = null;
      if (dataObj instanceof Map) {
        data = (Map) dataObj;
      }
      PerformanceProtocol.createParseDataRequest()
          .withData(data)
          .withOption(option)
          .withScene(scene)
          .request();
      result.success(true);
    } else {
      result.error("sendRequest", "arguments is not Map", null);
    }
  }

  /**
   * Looks up with null biz and option; replies with the cache entry as JSON text, or null when the
   * lookup or its "cache" entry is missing.
   */
  private void handleGetCache(MethodCall call, Result result){
    Object object = call.arguments;
    if (object instanceof Map) {
      Map dataMap = (Map) object;
      String keyId = (String) dataMap.get("keyId");
      String type = (String) dataMap.get("type");
      Map<String, Object> cacheMap = PerformanceKit.getInstance().getCacheData(null, buildCacheKey(keyId, type), null);
      if (cacheMap != null) {
        Object cacheObject = cacheMap.get("cache");
        if (cacheObject != null) {
          result.success(JSON.toJSONString(cacheObject));
          return;
        }
      }
      result.success(null);
    } else {
      result.error("getCache", "arguments is not Map", null);
    }
  }

  /**
   * Stores data under the built key, then reads it back to report whether a "cache" entry now
   * exists.
   */
  private void handleSetCache(MethodCall call, Result result){
    Object object = call.arguments;
    if (object instanceof Map) {
      Map dataMap = (Map) object;
      String keyId = (String) dataMap.get("keyId");
      String type = (String) dataMap.get("type");
      String biz = (String) dataMap.get("bizName");
      Object cacheDataObj = dataMap.get("cache");
      // Unchecked cast; only map option values are parsed.
      Map<String, Object> optionObj = dataMap.get("option") instanceof Map ? (Map<String, Object>) dataMap.get("option") : null;
      Option option = optionObj != null ? Option.parseFromMap(optionObj) : null;
      // Without cache data only the context is set, so the read-back below can still report false.
      if (cacheDataObj != null) {
        PerformanceKit.getInstance().setCacheData(biz, buildCacheKey(keyId, type), option, cacheDataObj);
      } else {
        PerformanceKit.getInstance().setCacheContext(biz, buildCacheKey(keyId, type), option);
      }
      // The read-back uses biz but a null option, unlike the write.
      Map<String, Object> cacheMap = PerformanceKit.getInstance().getCacheData(biz, buildCacheKey(keyId, type), null);
      if (cacheMap != null) {
        Object cacheObject = cacheMap.get("cache");
        if (cacheObject != null) {
          result.success(true);
          return;
        }
      }
      result.success(false);
    } else {
      result.error("setCache", "arguments is not Map", null);
    }
  }

  /**
   * Removes by the built key with null biz and option, and always replies with null success.
   */
  private void handleRemoveCache(MethodCall call, Result result){
    Object object = call.arguments;
    if (object instanceof Map) {
      Map dataMap = (Map) object;
      String keyId = (String) dataMap.get("keyId");
      String type = (String) dataMap.get("type");
      PerformanceKit.getInstance().cleanCacheData(null, buildCacheKey(keyId, type), null);
      result.success(null);
    } else {
      result.error("removeCache", "arguments is not Map", null);
    }
  }


  /**
   * Key scheme shared by all cache calls: a null or empty type leaves keyId as it is, so keyId
   * "42" with no type is key "42"; otherwise type, a colon and keyId are joined.
   */
  private String buildCacheKey(String keyId, String type) {
    if (TextUtils.isEmpty(type)) {
      return keyId;
    }
    return JoinUtils.join(type, ":", keyId);
  }
}
