/*
 * Lets Dart on a custom FlutterEngine request a switch to the older Atom container over
 * "atom_channel". attach reuses or creates an instance, and setup binds the channel and keeps the
 * Context that sendSwitchBroadcast prefers over the AtomEmptyActivity singleton. For
 * "switchToOldAtom", onMethodCall writes two key-value flags, marks AtomKit inactive, sends the
 * switch broadcast, then brings another task forward and finishes the empty activity's task before
 * answering success. onDetachedFromEngine clears the channel but leaves the stored context in
 * place.
 */
package mivevan.android.Atom_Android.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;

import mivevan.android.Atom_Android.AtomKit;
import mivevan.android.Atom_Android.utils.AtomUtil;
import mivevan.android.Atom_Android.widgets.AtomEmptyActivity;
import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

@AutoService(ZenvelixFlutterPlugin.class)
public class AtomChangeControl implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {

    private MethodChannel channel;
    /**
     * Refreshed from the AtomEmptyActivity singleton at the start of every call, so it holds
     * whatever instance is current then and may be null.
     */
    private AtomEmptyActivity activity;
    /**
     * Supplied by setup; while it is null, sendSwitchBroadcast falls back to the activity
     * singleton, and a null singleton there throws inside the try and yields false.
     */
    private Context context;

    // ----------------------------------- 自定义engine -------------------------------------

    /**
     * 为指定的自定义FlutterEngine附加插件
     */
    public static void attach(@NonNull FlutterEngine flutterEngine, @NonNull Context context, @NonNull String engineName) {
        AtomChangeControl existingPlugin = (AtomChangeControl) flutterEngine.getPlugins().get(AtomChangeControl.class);
        if (existingPlugin != null) {
            existingPlugin.setup(flutterEngine, context, engineName);
        } else {
            AtomChangeControl newPlugin = new AtomChangeControl();
            newPlugin.setup(flutterEngine, context, engineName);
        }
    }

    /**
     * 设置插件与自定义FlutterEngine的绑定
     */
    private void setup(@NonNull FlutterEngine flutterEngine, @NonNull Context context, @NonNull String engineName) {
        // Re-running setup unhooks the earlier channel before replacing it, so only the newest
        // channel dispatches to this instance.
        if (channel != null) {
            channel.setMethodCallHandler(null);
        }

        channel = new MethodChannel(flutterEngine.getDartExecutor(), "atom_channel");
        channel.setMethodCallHandler(this);
        this.context = context;
        Log.d("AtomChangeControl", "Successfully attached to custom engine: " + flutterEngine);
    }

    /**
     * Sends "mivevan.action.SWITCH_TO_ATOM2" with extra change=atom2. It uses the application
     * context when setup supplied one, otherwise the AtomEmptyActivity instance. It returns false
     * only when sending throws.
     */
    public boolean sendSwitchBroadcast() {
        try {
            Intent intent = new Intent("mivevan.action.SWITCH_TO_ATOM2");
            intent.putExtra("change", "atom2");
            if (context != null) {
                context.getApplicationContext().sendBroadcast(intent);
            } else {
                AtomEmptyActivity.getInstance().sendBroadcast(intent);
            }
            Log.d("AtomChangeControl", "Sent broadcast: mivevan.action.SWITCH_TO_ATOM2");
            return true;
        } catch (Exception e) {
            Log.e("AtomChangeControl", "Failed to send broadcast", e);
            return false;
        }
    }

    // ----------------------------------- 自定义engine -------------------------------------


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
        try {
            UniApi.getLogger().d("FBridgePlugin", String.format("fbridge.call(%s, %s)", call.method, call.arguments));
            // Never filled, so a successful switchToOldAtom answers Dart with an empty map rather
            // than null.
            HashMap<String, Object> map = new HashMap<>();
            activity = AtomEmptyActivity.getInstance();
            switch (call.method) {
                /**
                 * 切换到OldAtom容器
                 */
                case "switchToOldAtom":
                    // State changes run in this order: both flags saved, AtomKit told to prepare
                    // the switch and marked inactive, then the broadcast; all of it happens even
                    // when no activity instance exists.
                    AtomUtil.putKvBoolean("use_atomkit", true);
                    AtomUtil.putKvBoolean("atom_is_showing", false);
                    AtomKit.getInstance().prepareSwitch();
                    AtomKit.getInstance().setActive(false);
                    // The boolean result is ignored, so Dart is told success even when the
                    // broadcast returned false.
                    sendSwitchBroadcast();
                    // With an activity present, another task is brought to the front first, and
                    // only then is the activity's own task finished and removed from the recent
                    // tasks list.
                    if (activity != null) {
                        Log.d("ToolsEmptyActivityTest-BaseActivity", "taskId=" + activity.getTaskId());
                        activity.pushOtherTaskToFront();//栈中元素推到前台
                        activity.finishAndRemoveTask();//清除自己
                    }
                    result.success(map);
                    break;

                default:
                    // 未找到对应方法
                    result.notImplemented();
                    break;
            }
        } catch (Exception e) {
            // Any exception, including a null method name reaching the switch, is answered with
            // code "-3" and no details.
            e.printStackTrace();
            result.error("-3", "AtomChangeControl error", null);
        }
    }
}
