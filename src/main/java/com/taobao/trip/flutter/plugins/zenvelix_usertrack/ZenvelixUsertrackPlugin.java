/*
 * Forwards monitoring events sent from Dart over the "zenvelix_usertrack" channel to the
 * AppMonitor library. onMethodCall logs each call and parses the string form of its arguments into
 * a fastjson JSONObject. It passes calls named "appMonitor" to handleAppMonitorCall, which reads
 * funcName and dispatches to register, counter, alarm or stat calls. Other method names get a
 * success reply without doing anything. Any exception along the way becomes an error result with
 * code "-3" and is logged.
 */
package com.taobao.trip.flutter.plugins.zenvelix_usertrack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.google.auto.service.AutoService;

import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Iterator;

@AutoService({ZenvelixFlutterPlugin.class})
public class ZenvelixUsertrackPlugin implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {
    // Tag used for both the debug log of each call and the error log.
    private String logTag = "ZenvelixUsertrackPlugin";

    public ZenvelixUsertrackPlugin() {
    }

    // funcName picks the AppMonitor call, and an unknown funcName falls to default and does
    // nothing. A null funcName makes the string switch throw NullPointerException, which
    // onMethodCall turns into an error result.
    private void handleAppMonitorCall(JSONObject arguments) {
        String funcName = arguments.getString("funcName");
        String module = arguments.getString("module");
        String monitorPoint = arguments.getString("monitorPoint");
        // The "arg" field holds a page name. When it is present, each commit case calls the
        // variant that also takes it, and otherwise the one without.
        String pageName = arguments.getString("arg");

        switch(funcName) {
            case "appMonitorRegister":
                JSONArray dimensionArray = arguments.getJSONArray("dimensions");
                // toArray with a zero-length String array allocates a String[] of the right size.
                // A missing "dimensions" or "measures" key throws here, and so does an element
                // that is not a string (ArrayStoreException).
                String[] dimensions = (String[])dimensionArray.toArray(new String[0]);
                JSONArray measureArray = arguments.getJSONArray("measures");
                String[] measures = (String[])measureArray.toArray(new String[0]);
                // Measures are passed before dimensions here, the reverse of the order they were
                // read.
                AppMonitor.register(module, monitorPoint, measures, dimensions, false);
                break;
            case "appMonitorCounterCommit":
                // getDoubleValue yields 0 when "value" is absent.
                double counterValue = arguments.getDoubleValue("value");
                if(pageName != null) {
                    AppMonitor.Counter.b(module, monitorPoint, pageName, counterValue);
                } else {
                    AppMonitor.Counter.a(module, monitorPoint, counterValue);
                }
                break;
            case "appMonitorAlarmCommitFail":
                String errorCode = arguments.getString("errorCode");
                String errorMsg = arguments.getString("errorMsg");
                if(pageName != null) {
                    AppMonitor.Alarm.b(module, monitorPoint, pageName, errorCode, errorMsg);
                } else {
                    AppMonitor.Alarm.a(module, monitorPoint, errorCode, errorMsg);
                }
                break;
            case "appMonitorAlarmCommitSuccess":
                if(pageName != null) {
                    AppMonitor.Alarm.d(module, monitorPoint, pageName);
                } else {
                    AppMonitor.Alarm.c(module, monitorPoint);
                }
                break;
            case "appMonitorStatCommit":
                JSONObject dimensionMap = arguments.getJSONObject("dimensionMap");
                JSONObject measureMap = arguments.getJSONObject("measureMap");
                DimensionValueSet dimensionSet = DimensionValueSet.create();
                // A missing dimensionMap throws on this line. Dimensions whose value is null are
                // skipped rather than set.
                Iterator dimensionKeys = dimensionMap.keySet().iterator();

                while(dimensionKeys.hasNext()) {
                    String key = (String)dimensionKeys.next();
                    if(key != null) {
                        String dimensionValue = dimensionMap.getString(key);
                        if(dimensionValue != null) {
                            dimensionSet.setValue(key, dimensionValue);
                        }
                    }
                }

                // With no measures, Stat.b receives a null MeasureValueSet instead of an empty
                // one.
                if(measureMap != null && measureMap.size() > 0) {
                    MeasureValueSet measureSet = MeasureValueSet.create();
                    Iterator measureKeys = measureMap.keySet().iterator();

                    while(measureKeys.hasNext()) {
                        String key = (String)measureKeys.next();
                        // A missing or null measure value becomes 0, so every key present is
                        // recorded.
                        double value = measureMap.getDoubleValue(key);
                        measureSet.setValue(key, value);
                    }

                    AppMonitor.Stat.b(module, monitorPoint, dimensionSet, measureSet);
                } else {
                    AppMonitor.Stat.b(module, monitorPoint, dimensionSet, (MeasureValueSet)null);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Listens on the engine's DartExecutor, and the handler is a new instance rather than this
        // one.
        new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "zenvelix_usertrack").setMethodCallHandler(new ZenvelixUsertrackPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            // The method and the raw arguments are logged at debug level before any parsing.
            UniApi.getLogger().d(this.logTag, String.format("Zenvelix_ut(%s, %s)", new Object[]{call.method, call.arguments}));
            // Arguments are reparsed from their toString form, so that text must be valid JSON;
            // null arguments become "{}", an empty object.
            JSONObject arguments = JSON.parseObject(call.arguments != null?call.arguments.toString():"{}");
            String method = call.method;
            if(method.equals("appMonitor")) {
                this.handleAppMonitorCall(arguments);
            }
            result.success(null);
        } catch (Throwable e) {
            // The exception message becomes the error message, while the full throwable goes only
            // to the log.
            result.error("-3", e.getMessage(), null);
            UniApi.getLogger().e(this.logTag, e);
        }
    }
}
