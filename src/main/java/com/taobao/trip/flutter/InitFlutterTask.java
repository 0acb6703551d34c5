/*
 * Runs once at app startup to bring up the Flutter engine through FlutterBoost on the main thread,
 * then starts a Flutter bundle update check. execute exits early once initialized and moves work
 * onto the main thread when needed; safeExecute claims the shared static flag atomically so only
 * one run proceeds. initFlutterBoost builds engine shell arguments, a native router that opens
 * pages through the app navigator, and a render mode taken from config, then hands the built
 * config to FlutterBoost. Any failure there is logged and swallowed, so startup continues without
 * Flutter.
 */
package com.taobao.trip.flutter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.Platform;
import com.idlefish.flutterboost.interfaces.INativeRouter;
import com.taobao.trip.flutter.plugin.PluginRegistrant;
import com.taobao.trip.flutter.update.BundleUpdateManager;
import com.taobao.trip.flutter.utils.CpuHelper;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.router.Anim;
import mivevan.android.router.ZenvelixNavigator;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.android.FlutterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description: 初始化 Flutter
 */
@TaskInfo(name = "InitFlutterTask", require = {})
@Keep
@AutoService(InitTask.class)
public class InitFlutterTask implements InitTask {

    // Static, so it is shared by every task instance; it turns true when safeExecute claims the
    // init and nothing here sets it back, so a failed init is never retried.
    public static AtomicBoolean mInit = new AtomicBoolean(false);

    // Bound to the main looper, so runnables posted from a background thread run on the UI thread.
    private Handler mHandle = new Handler(Looper.getMainLooper());

    @Override
    public void execute(final Context context) {
        // Only a fast exit: two threads can both pass this check, so the compareAndSet in
        // safeExecute is what really decides.
        if (mInit.get()) {
            return;
        }
        // Creates the CpuHelper singleton up front; initFlutterBoost later reads the CPU
        // architecture from it.
        CpuHelper.getInstance();
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            safeExecute(context);
        } else {
            // 非主线程保护
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    safeExecute(context);
                }
            });
        }
    }

    private void safeExecute(Context context) {
        // Atomic claim: only the first caller flips false to true, and any later or racing call
        // returns here.
        if (!mInit.compareAndSet(false, true)) {
            return;
        }
        initFlutterBoost(context);
        // Runs even when initFlutterBoost failed, because that method catches everything itself.
        checkFlutterUpdate();
    }

    private void checkFlutterUpdate() {
        BundleUpdateManager.getInstance().checkBundleUpdate();
    }

    // A build whose flutter_assets folder lists vm_snapshot_data counts as a dev build; otherwise,
    // or when listing the assets throws, it counts as release.
    private boolean isRelease(Context context) {
        boolean isDev;
        try {
            AssetManager assetManager = context.getAssets();
            isDev = Arrays.asList(assetManager.list("flutter_assets")).contains("vm_snapshot_data");
        } catch (Exception e) {
            UniApi.getLogger().e("isRelease",
                    e.getMessage(),
                    e);
            // An unreadable asset folder falls back to release, so the AOT library arguments still
            // get added.
            return true;
        }
        return !isDev;
    }

    private void initFlutterBoost(final Context context) {
        try {
            // The count only drops back in the lifecycle callback below, so it stays raised for
            // any start that never reaches that callback.
            BundleUpdateManager.getInstance().incrementInitCount();
            List<String> shellArgs = new ArrayList<>();
            if (isRelease(context)) {
                // A library path supplied by BundleUpdateManager takes priority; null means there
                // is none, and the bundled libapp.so is named both bare and by its full path in
                // nativeLibraryDir.
                String flutterSoPath = BundleUpdateManager.getInstance().getAppSoPath();
                if (flutterSoPath != null) {
                    shellArgs.add("--aot-shared-library-name=" + flutterSoPath);
                } else {
                    shellArgs.add("--aot-shared-library-name=libapp.so");
                    shellArgs.add(String.format("--aot-shared-library-name=%s/libapp.so",
                            context.getApplicationInfo().nativeLibraryDir));
                }
            }
            // Added in both release and dev builds, carrying the manifest meta-data value read
            // under this key.
            shellArgs.add("--user-authorization-code=" + MetaData.getMetaValue("hummer_authorization_code"));
            Log.d("flutter", "shellArgs: " + JSON.toJSONString(shellArgs));
            INativeRouter router = new INativeRouter() {
                @Override
                public void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts) {
                    // The default animation is city_guide; an "anim" URL parameter replaces it
                    // through converAnimString, so an unknown name gives slide.
                    Bundle bundle = ConvertUtils.mapToBundle(urlParams);
                    Anim anim = Anim.city_guide;
                    if (urlParams != null && urlParams.containsKey("anim")) {
                        anim = converAnimString((String) urlParams.get("anim"));
                    }
                    Context c = context;
                    // With an Application context the page opens from the top running activity
                    // instead; if there is none, the application context is kept.
                    if (context instanceof Application) {
                        Activity activity = RunningPageStack.getTopActivity();
                        if (activity != null) {
                            c = activity;
                        }
                    }
                    // When the page is opened from a TripFlutterActivity, that activity takes its
                    // screenshot before navigation starts.
                    if (c instanceof TripFlutterActivity) {
                        ((TripFlutterActivity) c).screenshot();
                    }
                    GetIt.get(ZenvelixNavigator.class).openPage(c, url, bundle, anim, requestCode);
                }
            };
            // Only ARM64 or ARMv7 devices get the first boot type; any other result picks the
            // alternate type and logs that Dart starts later.
            boolean isSupportFlutter = CpuHelper.getInstance().isArm64() || CpuHelper.getInstance().isArmV7();
            int engineBootType = isSupportFlutter ? FlutterBoost.ConfigBuilder.a : FlutterBoost.ConfigBuilder.c;
            if (!isSupportFlutter) {
                Log.d("flutter", "cannot read cpu arch, init dart later");
            }
            // Read under the config key renderModeV2 with texture as default; only the exact
            // string "surface" selects surface rendering, and any other value gives texture.
            String renderMode = FlutterUtil.getConfig("renderModeV2", "texture");
            Log.d("flutter", "renderMode: " + renderMode);

            // The builder receives the debuggable flag, boot type, render mode, shell arguments
            // and lifecycle listener in that order, and is then built into the Platform.
            Platform platform = new FlutterBoost
                    .ConfigBuilder(StaticContext.getApplication(), router)
                    .a(EnvironUtils.isDebuggable())
                    .a(engineBootType)
                    .a("surface".equals(renderMode) ?
                            FlutterView.RenderMode.surface :
                            FlutterView.RenderMode.texture)
                    .a(shellArgs)
                    .a(new FlutterBoost.BoostLifecycleListener() {
                        @Override
                        public void a() {
                            BundleUpdateManager.getInstance().resetInitCount();
                            PluginRegistrant.registerPlugins(FlutterBoost.a().g());
                        }
                    })
                    .a();

            FlutterBoost.a().a(platform);
        } catch (Throwable e) {
            UniApi.getLogger().e("initFlutterBoost",
                    e.getMessage(),
                    e);
        }
    }

    // Anim.valueOf needs the exact, case-sensitive constant name: "city_guide" gives
    // Anim.city_guide, while "City_Guide", an unknown name or null throws and falls back to
    // Anim.slide.
    public static Anim converAnimString(String animname) {
        try {
            Anim anim = Anim.valueOf(animname);
            return anim;
        } catch (Exception e) {
            return Anim.slide;
        }
    }
}
