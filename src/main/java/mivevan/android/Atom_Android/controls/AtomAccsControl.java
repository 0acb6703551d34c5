/*
 * Bridges ACCS push messages for the "atom" event into Dart on a custom FlutterEngine. attach
 * reuses the instance found in the engine's plugin registry or builds a new one, and setup opens
 * the "atom3_accs_channel_control" channel and registers the ACCS callback. The callback shares
 * the channel field with onDetachedFromEngine, which nulls it, so pushes after detach are dropped
 * until setup runs again. Calls arriving from Dart are only logged and answered as not
 * implemented.
 */
package mivevan.android.Atom_Android.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.taobao.trip.common.util.AccsMessageManager;

import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

@AutoService(ZenvelixFlutterPlugin.class)
public class AtomAccsControl implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {

    MethodChannel channel;

    /**
     * Holds the name given to setup, or its default; in this class it is read only by the log line
     * in onMethodCall.
     */
    private String engineName;
    /**
     * 为指定的自定义FlutterEngine附加插件
     */
    public static void attach(@NonNull FlutterEngine flutterEngine, @NonNull Context context, @NonNull String engineName) {
        AtomAccsControl existingPlugin = (AtomAccsControl) flutterEngine.getPlugins().get(AtomAccsControl.class);
        if (existingPlugin != null) {
            existingPlugin.setup(flutterEngine, context, engineName);
        } else {
            AtomAccsControl newPlugin = new AtomAccsControl();
            newPlugin.setup(flutterEngine, context, engineName);
        }
    }

    /**
     * 设置插件与自定义FlutterEngine的绑定
     */
    private void setup(@NonNull FlutterEngine flutterEngine, @NonNull Context context, @NonNull String engineName) {
        // 如果engineName为空，使用默认名称
        if (engineName == null || engineName.isEmpty()) {
            // Null or empty falls back to "zenvelix_engine", the same default target used for
            // engine-to-engine messages.
            engineName = "zenvelix_engine";
        }
        
        this.engineName = engineName;

        // A repeated setup on the same instance unhooks the earlier channel first, so it stops
        // dispatching here before the field is replaced.
        if (channel != null) {
            channel.setMethodCallHandler(null);
        }

        channel = new MethodChannel(flutterEngine.getDartExecutor(), "atom3_accs_channel_control");
        channel.setMethodCallHandler(this);

        AccsMessageManager.getInstance().registerEvent("atom", true, new AccsMessageManager.Callback() {
            @Override
            public void onContent(String eventId, String content) {
                UniApi.getLogger().d("AtomAccsControl-AccsMessageManager", "RegisterAccsEventPlugin -> 回调事件，eventId=" + eventId + ", content=" + content);
                HashMap<String, Object> map = new HashMap<>();
                // Dart receives only the raw content string under key "data"; eventId appears in
                // the log but is not forwarded.
                map.put("data", content);
                // Reading the field into a local makes the null check and the invoke use the same
                // value even if onDetachedFromEngine clears the field in between.
                MethodChannel current = channel;
                if (current != null) {
                    current.invokeMethod("onAccsReceived", map);
                }
            }
        });

        Log.d("AtomPageControl", "Successfully attached to custom engine: " + engineName);
    }

    /**
     * Left empty, so the channel exists only after attach has run setup, not through the standard
     * plugin binding.
     */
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
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            UniApi.getLogger().d("FBridgePlugin", String.format("fbridge.call(%s, %s)，engineName is %s", call.method, call.arguments, engineName));
            // A null call.method makes this switch throw a NullPointerException, which the catch
            // answers with code "-3"; every named method falls through to notImplemented.
            switch (call.method) {
                default:
                    // 未找到对应方法
                    result.notImplemented();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.error("-3", "AtomPageControl error", null);
        }
    }

}
