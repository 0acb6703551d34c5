/*
 * Routes calls from Flutter on the "atom3_page_control" MethodChannel to native actions: hiding
 * the Atom page and floating ball, updating the ball's token, icon, font colour and CDN setting,
 * toggling mock capture, opening the photo picker, scan and plugin pages, and reading or writing
 * the clipboard. attachToEngine is the setup path; it reuses a plugin instance registered on the
 * engine or creates one, then attachChannel binds a fresh channel and saves the context and engine
 * name. onMethodCall dispatches on the method name, fills a per-call map with a "result" message
 * and a "success" flag, and answers through result.success or result.error. Each call first
 * refreshes the AtomEmptyActivity field, which the page, picker and clipboard cases prefer over
 * the saved context. onDetachedFromEngine unbinds the handler.
 */
package mivevan.android.Atom_Android.controls;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;

import mivevan.android.Atom_Android.AtomKit;
import mivevan.android.Atom_Android.controls.capture.AtomNetworkInterceptor;
import mivevan.android.Atom_Android.utils.AtomUtil;
import mivevan.android.Atom_Android.widgets.ActivityResultCallback;
import mivevan.android.Atom_Android.widgets.AtomEmptyActivity;
import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.bridge.LogConcatPrinter;

/**
 * AutoService lists this class as a ZenvelixFlutterPlugin implementation in META-INF/services, so a
 * ServiceLoader can create it through the public no-arg constructor.
 */
@AutoService(ZenvelixFlutterPlugin.class)
public class AtomPageControl implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Rebuilt by the picker and scan cases on each call and handed to the navigator, so a later
     * call overwrites the previous bundle.
     */
    private Bundle extras;
    /**
     * Replaced on every attachChannel and set to null on detach, so it refers to the most recent
     * engine only.
     */
    private MethodChannel methodChannel;
    /**
     * Overwritten at the start of every onMethodCall from AtomEmptyActivity.getInstance() and may
     * be null when no instance exists.
     */
    private AtomEmptyActivity emptyActivity;
    /**
     * Saved by attachChannel; passed to the AtomKit update calls and used as the fallback when no
     * AtomEmptyActivity instance is available.
     */
    private Context context;
    /**
     * Used only in log output.
     */
    private String engineName;

    public static void attachToEngine(@NonNull io.flutter.embedding.engine.FlutterEngine engine,
            @NonNull Context context,
            @NonNull String engineName) {
        // 参数检查
        if (engine == null) {
            android.util.Log.w("AtomPageControl", "FlutterEngine is null, cannot attach channel");
            return;
        }
        // 检查是否已经有 AtomPageControl 实例
        AtomPageControl existingPlugin = (AtomPageControl) engine.getPlugins().get(AtomPageControl.class);
        // The plugin registry lookup is keyed by class, so an instance found here is reused and
        // rebound, and its previous handler is cleared inside attachChannel.
        if (existingPlugin != null) {
            // 已存在，直接复用
            existingPlugin.attachChannel(engine, context, engineName);
        } else {
            // 不存在，新建实例
            AtomPageControl plugin = new AtomPageControl();
            // The new instance is not stored by this method; it stays reachable because
            // attachChannel registers it as the channel's handler on the engine's messenger.
            plugin.attachChannel(engine, context, engineName);
        }
    }

    /**
     * May be called again on the same instance for another engine; each call moves the handler to
     * the newest channel and replaces the saved context.
     */
    private void attachChannel(@NonNull io.flutter.embedding.engine.FlutterEngine engine,
            @NonNull Context context,
            @NonNull String engineName) {
        // A null or empty name falls back to "zenvelix_engine", which is used only in log output.
        if (engineName == null || engineName.isEmpty()) {
            engineName = "zenvelix_engine"; // 如果未提供引擎名，使用默认名称
        }
        this.engineName = engineName;

        // 如果已存在旧的 MethodChannel，先清理
        if (methodChannel != null) {
            // Unbinds this object from the previous channel so the earlier engine stops
            // dispatching calls to it once the handler moves.
            methodChannel.setMethodCallHandler(null);
        }
        // 创建新的 MethodChannel
        methodChannel = new MethodChannel(engine.getDartExecutor(), "atom3_page_control");
        // 设置监听器
        methodChannel.setMethodCallHandler(this);
        // 保存Context
        this.context = context;
        LogConcatPrinter.logConcat("Successfully attached to custom engine: ", engineName, "AtomPageControl");
    }

    /**
     * Deliberately empty: the channel and context exist only after attachToEngine, so an instance
     * attached by normal plugin registration alone has no channel.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Clearing the handler before dropping the reference stops further dispatch; a later
        // attachChannel creates a new channel.
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
        }
        methodChannel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Any exception not caught by a case is reported as error code "-3" with null details,
        // unlike the "-1" replies the cases send themselves.
        try {
            UniApi.getLogger()
                    .d("FBridgePlugin", String.format(
                            "fbridge.call(%s, %s)，engineName is %s",
                            call.method, call.arguments, engineName));

            // The map is created per call; the picker case's callback captures it and fills it
            // later, when the picker returns.
            Map<String, Object> results = new HashMap<>();
            emptyActivity = AtomEmptyActivity.getInstance();
            switch (call.method) {
                case "ping":
                    results.put("result", "Atom3.0 Method Channel 连接正常");
                    results.put("success", true);
                    result.success(results);
                    break;
                case "minimizeAtomPage":
                    // When the page is absent or already hidden, the call still succeeds, with a
                    // "not shown" message, instead of failing.
                    if (emptyActivity != null && !emptyActivity.isHidden()) {
                        final boolean res = emptyActivity.hideActivity();
                        if (res) {
                            results.put("result", "Atom3.0页面已最小化");
                            results.put("success", true);
                            result.success(results);
                        } else {
                            results.put("result", "Atom3.0页面最小化失败");
                            result.error("-1", "minimizeAtomPage false", results);
                        }
                    } else {
                        results.put("result", "Atom3.0页面未展示");
                        results.put("success", true);
                        result.success(results);
                    }
                    break;

                case "hideAtomFloatingBall": {
                    // Stays false unless hideActivity runs and returns true, so a missing or
                    // already hidden page makes this case reply with an error.
                    boolean hidden = false;
                    if (Objects.nonNull(emptyActivity) && !emptyActivity.isHidden()) {
                        hidden = emptyActivity.hideActivity();
                    }
                    if (Objects.nonNull(AtomKit.getInstance())) {
                        // While reloadPending is set, the ball is left alone and the outcome rests
                        // only on whether the page was hidden.
                        if (AtomUtil.reloadPending) {
                            results.put("result", "悬浮球未展示");
                            results.put("success", true);
                        } else {
                            // The && short-circuits: if the page was not hidden, hideFloatingBall
                            // is not called. Example: page visible, hideActivity true,
                            // hideFloatingBall true gives success; hideActivity false leaves the
                            // ball untouched and returns an error.
                            hidden = hidden && AtomKit.getInstance().hideFloatingBall();
                            results.put("result", "悬浮球已关闭");
                            results.put("success", true);
                        }
                    }
                    if (hidden) {
                        result.success(results);
                    } else {
                        // Overwrites the message set above, so an error reply carries only the
                        // failure text.
                        results.put("result", "Atom3.0隐藏悬浮球失败");
                        result.error("-1", "hideAtomFloatingBall false", results);
                    }
                    break;
                }

                case "dismissAtomPage":
                    boolean flag = false;
                    if (Objects.nonNull(emptyActivity) && !emptyActivity.isHidden()) {
                        flag = emptyActivity.hideActivity();
                    }
                    // Same rule as hideAtomFloatingBall without the separate reload message: the
                    // ball is hidden only when no reload is pending and the page hide succeeded
                    // first.
                    if (Objects.nonNull(AtomKit.getInstance()) && !AtomUtil.reloadPending) {
                        flag = flag && AtomKit.getInstance().hideFloatingBall();
                    }
                    if (flag) {
                        results.put("result", "Atom3.0页面已关闭");
                        results.put("success", true);
                        result.success(results);
                    } else {
                        results.put("result", "Atom3.0页面关闭失败");
                        result.error("-1", "dismissAtomPage false", results);
                    }
                    break;

                case "setTokenOnBall":
                    // call.argument returns null when the key is missing, and that null is passed
                    // on to AtomKit, whose return value decides the reply.
                    final String token = call.argument("token");
                    // AtomKit.getInstance() is not null-checked here, unlike in the hide cases; a
                    // null instance throws, and the outer catch replies with "-3".
                    if (AtomKit.getInstance().setTokenOnBall(context, token)) {
                        results.put("result", "Atom3.0 悬浮球令牌数字更新成功");
                        results.put("success", true);
                        result.success(results);
                    } else {
                        results.put("result", "Atom3.0 悬浮球令牌数字更新失败");
                        result.error("-1", "token不合法", results);
                    }
                    break;

                case "updateFloatingBallIcon":
                    final String iconUrl = call.argument("iconUrl");
                    if (AtomKit.getInstance().updateFloatingBallIcon(context, iconUrl)) {
                        results.put("result", "Atom3.0 悬浮球图标更新成功");
                        results.put("success", true);
                        result.success(results);
                    } else {
                        results.put("result", "Atom3.0 悬浮球图标更新失败");
                        result.error("-1", "iconUrl不合法", results);
                    }
                    break;

                case "updateFloatingBallFontColor":
                    final String fontColor = call.argument("fontColor");
                    if (AtomKit.getInstance().updateFloatingBallFontColor(context, fontColor)) {
                        results.put("result", "Atom3.0 悬浮球令牌颜色更新成功");
                        results.put("success", true);
                        result.success(results);
                    } else {
                        results.put("result", "Atom3.0 悬浮球令牌颜色更新失败");
                        result.error("-1", "fontColor不合法", results);
                    }
                    break;

                case "updateMockFlag": {
                    try {
                        // The arguments must be a bare Boolean, not a map; anything else,
                        // including null, takes the error branch.
                        final Object flag1 = call.arguments;
                        if (flag1 instanceof Boolean) {
                            final boolean postPackageOpen = (boolean) flag1;
                            // Capture state, the AtomKit flag and the broadcast are updated in
                            // that order; the broadcast to the application context is skipped when
                            // no context was saved, but the first two still change.
                            AtomNetworkInterceptor.getInstance().setCapturing(postPackageOpen);
                            AtomKit.getInstance().mockFlag = postPackageOpen;
                            final Intent intent = new Intent("post_package_open_changed");
                            intent.putExtra("postPackageOpen", postPackageOpen);
                            if (context != null) {
                                context.getApplicationContext().sendBroadcast(intent);
                            }

                            results.put("result", "Atom3.0 mock开关已" + (postPackageOpen ? "开启" : "关闭"));
                            results.put("success", true);
                            result.success(results);
                        } else {
                            results.put("result", "Atom3.0 mock开关修改失败");
                            results.put("success", true);
                            result.error("-1", "", results);
                        }
                    } catch (Exception e) {
                        results.put("result", "Atom3.0 mock开关修改失败");
                        results.put("success", true);
                        result.error("-1", "", results);
                    }
                    break;
                }

                case "updateDynamicPackageCDN": {
                    final String cdnUrl = call.argument("cdnUrl");
                    // A static call on AtomKit, so unlike the other update cases it does not need
                    // an AtomKit instance.
                    if (AtomKit.updateDynamicPackageCDN(context, cdnUrl)) {
                        results.put("result", "Atom3.0 动态包CDN配置更新成功");
                        results.put("success", true);
                        result.success(results);
                    } else {
                        results.put("result", "Atom3.0 动态包CDN配置更新失败");
                        result.error("-1", "cdnUrl不合法", results);
                    }
                    break;
                }

                case "pickImageFromGallery": {
                    // Bundle for the photo picker page, allowing up to 9 images and no location
                    // info.
                    extras = new Bundle();
                    extras.putString("fromType", "1");
                    extras.putString("pictureType", "1");
                    extras.putBoolean("need_latlng_info", false);
                    extras.putInt("max_select", 9);
                    // emptyActivity is used without a null check; if it is null the call throws
                    // and the outer catch replies with "-3". The callback is registered before the
                    // page opens so the returned result reaches it.
                    emptyActivity.addActivityResultCallback(new ActivityResultCallback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            Log.d("a", "");
                            // Only request code 9, the code passed to openPage below, is handled;
                            // results for other codes leave this call without a reply.
                            switch (requestCode) {
                                case 9:
                                    if (data != null && data.hasExtra("photos")) {
                                        // Unchecked cast; the photos extra is expected to be an
                                        // ArrayList of strings, which is then sent to Dart as a
                                        // fastjson JSON array string under "imgUrls".
                                        ArrayList<String> imgUrls = (ArrayList<String>) data.getSerializableExtra("photos");
                                        results.put("success", true);
                                        results.put("imgUrls", JSON.toJSONString(imgUrls));
                                        result.success(results);
                                    } else {
                                        result.error("-1", "token不合法", results);
                                    }
                                    break;
                            }
                        }
                    });

                    // 路由到旅游公共相册
                    UniApi.getNavigator().openPage(emptyActivity, "zenvelix_commonui_photopicker", extras, Anim.none, 9);
                    // No reply is sent here; the Flutter call completes only when the picker
                    // result arrives in the callback above.
                    break;
                }

                case "openScanCopyPage": {
                    try {
                        // Prefers the activity instance and falls back to the saved context; if
                        // both are null the case replies with an error and returns from
                        // onMethodCall at once.
                        Context targetContext = emptyActivity != null ? emptyActivity : context;
                        if (targetContext == null) {
                            results.put("result", "无法获取上下文");
                            results.put("success", true);
                            result.error("-1", "context is null", results);
                            return;
                        }

                        // 使用路由框架打开扫码复制页面
                        extras = new Bundle();
                        extras.putBoolean("returnResult", true);
                        extras.putString("startActivityForResult", "true");
                        // Request code 1001 is not matched by any callback registered in this
                        // method, and success is reported as soon as the page is opened, not when
                        // scanning finishes.
                        UniApi.getNavigator().openPageForResult(targetContext, "scan", extras, 1001);

                        results.put("result", "成功打开扫码复制页面");
                        results.put("success", true);
                        result.success(results);
                    } catch (Exception e) {
                        Log.e("AtomPageControl", "打开扫码复制页面失败", e);
                        results.put("result", "打开扫码复制页面失败: " + e.getMessage());
                        result.error("-1", e.getMessage(), results);
                    }
                    break;
                }

                case "openNativePluginPage": {
                    try {
                        final String pluginClassName = call.argument("pluginClassName");
                        // Checked before the context so an empty name fails fast. Example:
                        // pluginClassName "" replies "-1" with "pluginClassName is empty" and
                        // starts nothing.
                        if (pluginClassName == null || pluginClassName.isEmpty()) {
                            results.put("result", "pluginClassName 不能为空");
                            results.put("success", true);
                            result.error("-1", "pluginClassName is empty", results);
                            return;
                        }

                        Context targetContext = emptyActivity != null ? emptyActivity : context;
                        if (targetContext == null) {
                            results.put("result", "无法获取上下文");
                            results.put("success", true);
                            result.error("-1", "context is null", results);
                            return;
                        }

                        // 使用 AtomUtil 打开 Activity
                        boolean success = AtomUtil.startActivityByName(targetContext, pluginClassName);
                        if (success) {
                            results.put("result", "成功打开原生插件页面: " + pluginClassName);
                            results.put("success", true);
                            result.success(results);
                        } else {
                            results.put("result", "未找到对应的 Activity: " + pluginClassName);
                            results.put("success", true);
                            result.error("-1", "Activity not found", results);
                        }
                    } catch (Exception e) {
                        Log.e("AtomPageControl", "打开原生插件失败", e);
                        results.put("result", "打开原生插件失败: " + e.getMessage());
                        results.put("success", true);
                        result.error("-1", e.getMessage(), results);
                    }
                    break;
                }

                case "copyToClipboard": {
                    try {
                        Context targetContext = emptyActivity != null ? emptyActivity : context;
                        if (targetContext == null) {
                            results.put("result", "无法获取上下文");
                            results.put("success", true);
                            result.error("-1", "context is null", results);
                            return;
                        }
                        // A missing "text" argument gives null, which is passed to newPlainText
                        // with a null label; any failure while setting the clip becomes error "-1"
                        // with an empty message.
                        final String text = call.argument("text");

                        ClipboardManager clipboard = (ClipboardManager) targetContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(null, text);
                        clipboard.setPrimaryClip(clip);
                        results.put("result", "复制成功");
                        results.put("success", true);
                        result.success(results);
                    } catch (Exception e) {
                        results.put("result", "复制失败");
                        results.put("success", true);
                        result.error("-1", "", results);
                    }
                    break;
                }

                case "getClipboardData": {
                    try {
                        Context targetContext = emptyActivity != null ? emptyActivity : context;
                        if (targetContext == null) {
                            results.put("result", "无法获取上下文");
                            results.put("success", true);
                            result.error("-1", "context is null", results);
                            return;
                        }

                        // 调用 AtomUtil.getClipboardText 获取剪贴板内容
                        String text = AtomUtil.getClipboardText(targetContext);
                        results.put("result", text);
                        results.put("success", true);
                        result.success(results);
                    } catch (Exception e) {
                        results.put("result", "获取剪贴板内容失败");
                        results.put("success", true);
                        result.error("-1", "", results);
                    }
                    break;
                }

                default:
                    // Method names without a case are answered with notImplemented, which Dart
                    // sees as a missing-plugin error.
                    result.notImplemented();
            }
        } catch (Exception error) {
            // The stack trace is printed before replying, since the error sent to Dart carries no
            // details.
            error.printStackTrace();
            result.error("-3", "AtomPageControl error", null);
        }
    }
}
