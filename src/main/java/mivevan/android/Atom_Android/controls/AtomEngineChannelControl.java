/*
 * Relays messages between Flutter engines held by AtomMultiFlutterEngineManager. Each attached
 * engine gets an "atom3_engine_channel_control" channel; when Dart calls "sendMessageToEngine",
 * onMethodCall normalises the arguments, looks up the target engine by name, finds that engine's
 * registered instance of this class and invokes "onEngineMessageReceived" on its channel. Delivery
 * needs that instance in the target engine's plugin registry with a live channel; otherwise the
 * sender still gets success and the miss is only logged. The context kept by setup is what the
 * manager lookup uses.
 */
package mivevan.android.Atom_Android.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;

import mivevan.android.Atom_Android.engine.AtomMultiFlutterEngineManager;
import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * 引擎消息转发
 */
@AutoService(ZenvelixFlutterPlugin.class)
public class AtomEngineChannelControl implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Read directly by other instances of this class when they forward a message, so nulling it in
     * onDetachedFromEngine stops deliveries into this engine.
     */
    private MethodChannel channel;

    /**
     * Set by setup and handed to AtomMultiFlutterEngineManager.getInstance when routing; it stays
     * null until setup has run.
     */
    private Context context;

    @SuppressLint("LongLogTag")
    public static void attach(@NonNull FlutterEngine flutterEngine, @NonNull Context context, @NonNull String engineName) {
        // The parameter is annotated non-null but is still checked, so a null engine only logs a
        // warning and returns.
        if (flutterEngine == null) {
            android.util.Log.w("AtomEngineChannelControl", "FlutterEngine is null, cannot attach channel");
            return;
        }
        
        // sendMessageToEngine reaches a target only through this same registry lookup on the
        // target engine.
        AtomEngineChannelControl existingPlugin = (AtomEngineChannelControl) flutterEngine.getPlugins().get(AtomEngineChannelControl.class);
        if (existingPlugin != null) {
            // 已经存在插件实例，重新设置
            existingPlugin.setup(flutterEngine, context, engineName);
        } else {
            // 创建新的插件实例
            AtomEngineChannelControl newPlugin = new AtomEngineChannelControl();
            newPlugin.setup(flutterEngine, context, engineName);
        }
    }

    /**
     * 设置插件与自定义FlutterEngine的绑定
     */
    @SuppressLint("LongLogTag")
    private void setup(@NonNull FlutterEngine flutterEngine, @NonNull Context context, @NonNull String engineName) {
        // 如果engineName为空，使用默认名称
        if (engineName == null || engineName.isEmpty()) {
            // The defaulted name is used only in the log lines below; it is not stored.
            engineName = "zenvelix_engine";
        }

        // Failures while creating the channel are logged at debug level and swallowed, so attach
        // never reports them to its caller.
        try {
            if (channel != null) {
                channel.setMethodCallHandler(null);
            }

            channel = new MethodChannel(flutterEngine.getDartExecutor(), "atom3_engine_channel_control");
            channel.setMethodCallHandler(this);
            this.context = context;
            Log.d("AtomEngineChannelControl", "Attached to custom engine: " + engineName);
        }catch (Exception e){
            Log.d("AtomEngineChannelControl", "Attached to custom engine error: "+ engineName+" "+e.getMessage());
        }

    }

    @SuppressLint("LongLogTag")
    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        if (channel != null) {
            channel.setMethodCallHandler(null);
        }
        channel = null;
    }


    @Override
    @SuppressLint("LongLogTag")
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Log.d("AtomEngineChannelControl", String.format("MethodCall(%s, %s)", call.method, String.valueOf(call.arguments)));

        try {
            // A null call.method makes the switch throw, which the outer catch answers with code
            // "-3".
            switch (call.method) {
                case "sendMessageToEngine":
                    try {
                        Map<String, Object> arg = null;
                        // Arguments may be a JSON string, a Map, or another non-null object that
                        // is round-tripped through JSON; null leaves arg null so both defaults
                        // below apply, e.g. no arguments sends a null message to
                        // "zenvelix_engine".
                        if (call.arguments instanceof String) {
                            arg = JSON.parseObject((String) call.arguments);
                        } else if (call.arguments instanceof Map) {
                            arg = (Map<String, Object>) call.arguments;
                        } else  if(call.arguments!=null){
                            arg = JSON.parseObject(JSON.toJSONString(call.arguments));
                        }
                        // Defaults are target "zenvelix_engine" and a null message. For example,
                        // {"toEngineName":"b","message":"{\"k\":1}"} parses the message string
                        // into {k=1} and sends it to engine "b".
                        String toEngineName = "zenvelix_engine";
                        Map<String, Object> message = null;
                        if (arg!=null && arg.containsKey("toEngineName")) {
                            // A non-string value here throws ClassCastException, caught below and
                            // returned as error "-3" with the exception message; an explicit null
                            // value passes a null name to the engine lookup.
                            toEngineName = (String) arg.get("toEngineName");
                        }
                        if (arg!=null && arg.containsKey("message")) {
                            // A message that is neither a Map nor a String, such as a number, is
                            // dropped and null is sent; a string that fails to parse as JSON
                            // throws into the catch below.
                            Object messageObj = arg.get("message");
                            // 将messageObj转换为 Map<String, Object> 类型的对象
                            if (messageObj instanceof Map) {
                                message = (Map<String, Object>) messageObj;
                            }else if (messageObj instanceof String) {
                                message =JSON.parseObject((String) messageObj,Map.class);
                            }
                        }
                        // Nothing excludes the sender's own name, so the target may be the very
                        // engine that made the call.
                        FlutterEngine engine = AtomMultiFlutterEngineManager.getInstance(context).getEngine(toEngineName);
                        if (engine != null) {
                            AtomEngineChannelControl existingPlugin = (AtomEngineChannelControl) engine.getPlugins().get(AtomEngineChannelControl.class);
                            if (existingPlugin != null && existingPlugin.channel != null) {
                                Map<String, Object> finalMessage = message;
                                // invokeMethod is called without a result callback, so nothing
                                // reports back whether the target's Dart side handled the message.
                                existingPlugin.channel.invokeMethod("onEngineMessageReceived", finalMessage);
                                Log.d("AtomEngineChannelControl send over", String.format("MethodCall(%s, %s)", call.method, String.valueOf(call.arguments)));
                            } else {
                                Log.d("AtomEngineChannelControl send error-control is null", String.format("MethodCall(%s, %s)", call.method, String.valueOf(call.arguments)));
                            }
                        } else {
                            Log.d("AtomEngineChannelControl send error--engine is null", String.format("MethodCall(%s, %s)", call.method, String.valueOf(call.arguments)));
                        }
                        // Success is returned whether or not the target engine or its plugin was
                        // found; those misses show only in the debug log.
                        result.success(null);
                    } catch (Exception e) {
                        Log.d("AtomEngineChannelControl error", String.format("MethodCall(%s, %s) error: %s", call.method, String.valueOf(call.arguments), e.getMessage()));
                        result.error("-3", "AtomEngineChannelControl error", e.getMessage());
                    }
                    break;

                default:
                    result.notImplemented();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.error("-3", "AtomEngineChannelControl error", null);
        }

    }

}
