/*
 * Sets up FlutterBoost once per process and holds back Flutter-dependent work until the engine
 * exists. mInit guarantees that setup runs once. The mFlutterEngineCreated latch opens when the
 * engine-created callback fires, and checkInit uses it to run an action at once or after a bounded
 * wait on the main thread. The FlutterBoost delegate turns Flutter route requests into app
 * navigator calls, or into pages inside the current TripFlutterActivity when enabled. Route
 * options are recorded in FlutterUtil.routeOptions, keyed by request code. Broadcast receivers
 * toggle FlutterBoost state on app foreground and background.
 */
package com.taobao.trip.flutter;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.FlutterBoostSetupOptions;
import com.taobao.trip.flutter.plugins.zenvelix_ebk.EbkAppPlugin;
import com.taobao.trip.flutter.plugins.zenvelix_ebk.EbkPhotoManagerPlugin;
import com.taobao.trip.flutter.utils.CpuHelper;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.plugins.PluginRegistry;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 该初始任务为flutter库的初始任务，使用AutoService注解标识
 *
 */
@TaskInfo(
        name = "InitFlutterWork",
        require = ""
)
@Keep
@AutoService({InitTask.class})
public class InitFlutterWork implements InitTask {
    // Set on the first execute and never reset, so a failed setup is not retried.
    public static AtomicBoolean mInit = new AtomicBoolean(false);
    // Starts at one and is counted down only in onEngineCreated; a count below one means the
    // engine has been created.
    public static CountDownLatch mFlutterEngineCreated = new CountDownLatch(1);
    private static Handler mHandle = new Handler(Looper.getMainLooper());

    public InitFlutterWork() {
    }

    // Runs the action immediately when the engine exists. Otherwise it starts setup if needed,
    // waits up to 3 seconds on a background executor, then posts the action to the main thread.
    // After a timeout or interrupt the action still runs, even without an engine.
    public static void checkInit(final Runnable action) {
        if (mFlutterEngineCreated.getCount() < 1L) {
            try {
                action.run();
            } catch (Throwable e) {
                UniApi.getLogger().e("checkInit", e.getMessage(), e);
            }
        } else {
            if (!mInit.get()) {
                (new InitFlutterWork()).execute(StaticContext.getContext());
            }

            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        InitFlutterWork.mFlutterEngineCreated.await(3L, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }

                    InitFlutterWork.mHandle.post(action);
                }
            });
        }
    }

    @Override
    public void execute(Context context) {
        // getAndSet lets only the first caller through, even when callers race from several
        // threads.
        if (!mInit.getAndSet(true)) {
            CpuHelper.getInstance();
            // Setup always runs on the main thread; calls from other threads are posted to the
            // main handler.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                this.safeExecute(context);
            } else {
                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        InitFlutterWork.this.safeExecute(context);
                    }
                });
            }

        }
    }

    public void safeExecute(Context context) {
        this.initFlutterBoost(context);
    }

    // Any name that does not match an Anim constant, including null, falls back to Anim.slide
    // instead of throwing.
    public static Anim converAnimString(String animT) {
        try {
            return Anim.valueOf(animT);
        } catch (Exception e) {
            return Anim.slide;
        }
    }

    // The setup options receive "/", the startup args from FlutterStartupArgsProvider, the
    // debuggable flag and true. Any throwable is only logged.
    private void initFlutterBoost(final Context context) {
        try {
            List<String> args = FlutterStartupArgsProvider.getStartupArgs();
            FlutterBoostSetupOptions.Builder builder = new FlutterBoostSetupOptions.Builder();
            builder.g("/");
            builder.i((String[]) args.toArray(new String[0]));
            builder.h(EnvironUtils.isDebuggable());
            builder.j(true);
            FlutterBoostSetupOptions options = builder.f();
            FlutterBoost.f().i(StaticContext.getApplication(), new FlutterBoostDelegate() {
                @Override
                public void b(final FlutterBoostRouteOptions options1) {
                    Map params = options1.a();
                    // A non-empty e() is copied into params as `_fli_unique_id`, so the opened
                    // page receives it.
                    if (!TextUtils.isEmpty(options1.e()) && params != null) {
                        params.put("_fli_unique_id", options1.e());
                    }

                    // When e() is empty, the unique id falls back to whatever `_fli_unique_id` the
                    // caller already put in params. It is "" when there are no params.
                    String __fli_unique_id = params != null ? (String) params.get("_fli_unique_id") : "";
                    Bundle bundle = ConvertUtils.mapToBundle(params);
                    // Pages open with city_guide unless params carry an "anim" name.
                    Anim anim = Anim.city_guide;
                    if (params != null && params.containsKey("anim")) {
                        anim = InitFlutterWork.converAnimString((String) params.get("anim"));
                    }

                    // An Application context is swapped for the top activity when one exists, so
                    // the page is started from an activity.
                    Context _context = context;
                    if (_context instanceof Application) {
                        Activity va = RunningPageStack.getTopActivity();
                        if (va != null) {
                            _context = va;
                        }
                    }

                    // The copied options, including the resolved unique id, are stored under the
                    // request code as text, e.g. 100 becomes "100". A later route with the same
                    // code overwrites the entry.
                    int requestCode = options1.d();
                    FlutterBoostRouteOptions.Builder builder1 = new FlutterBoostRouteOptions.Builder();
                    builder1.f(options1.a());
                    builder1.i(options1.c());
                    builder1.j(options1.d());
                    if (!TextUtils.isEmpty(options1.e())) {
                        builder1.k(options1.e());
                    } else {
                        builder1.k(__fli_unique_id);
                    }

                    builder1.h(options1.b());
                    FlutterUtil.routeOptions.put("" + requestCode, builder1.g());
                    String innerRouter = bundle.getString("_fli_inner_router", "");
                    // The in-activity route is tried only when `_fli_inner_router` contains
                    // "android" and the current context is a TripFlutterActivity. If pushInnerPage
                    // returns false, normal navigation follows.
                    if (innerRouter.indexOf("android") >= 0 && _context instanceof TripFlutterActivity) {
                        boolean isit = InitFlutterWork.this.pushInnerPage((TripFlutterActivity) _context, options1.e(), options1.c(), bundle);
                        if (isit) {
                            return;
                        }
                    }

                    UniApi.getNavigator().openPageWithFlags(_context, options1.c(), bundle, anim, requestCode);
                }

                @Override
                public void c(final FlutterBoostRouteOptions options1) {
                    Map params = options1.a();
                    if (!TextUtils.isEmpty(options1.e()) && params != null) {
                        params.put("_fli_unique_id", options1.e());
                    }

                    Bundle bundle = ConvertUtils.mapToBundle(params);
                    Anim anim = Anim.city_guide;
                    if (params != null && params.containsKey("anim")) {
                        anim = InitFlutterWork.converAnimString((String) params.get("anim"));
                    }

                    Context _context = context;
                    if (_context instanceof Application) {
                        Activity va = RunningPageStack.getTopActivity();
                        if (va != null) {
                            _context = va;
                        }
                    }

                    String innerRouter = bundle.getString("_fli_inner_router", "");
                    if (innerRouter.indexOf("android") >= 0 && _context instanceof TripFlutterActivity) {
                        boolean isit = InitFlutterWork.this.pushInnerPage((TripFlutterActivity) _context, options1.e(), options1.c(), bundle);
                        if (isit) {
                            return;
                        }
                    }

                    UniApi.getNavigator().openPageWithFlags(_context, options1.c(), bundle, anim, options1.d());
                }

                @Override
                public boolean a(FlutterBoostRouteOptions options1) {
                    UniApi.getLogger().d("FlutterBoost#popRoute", new StringBuilder("options = ").append(JSON.toJSONString(options1.a())).toString());
                    return false;
                }
            }, engine -> onFlutterEngineCreated(this, engine), options);
            this.registerForegroundBackgroundListener();
        } catch (Throwable e) {
            UniApi.getLogger().e("initFlutterBoost", e.getMessage(), e);
        }
    }

    // Counting down first releases every checkInit waiter; the observatory URI is logged now and
    // again after 5 seconds. Then the two Ebk plugins are added to the engine.
    private void onEngineCreated(FlutterEngine flutterEngine) {
        mFlutterEngineCreated.countDown();
        Log.d("[observatory]", "uri: " + FlutterJNI.getObservatoryUri());
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("[observatory]", "uri: " + FlutterJNI.getObservatoryUri());
            }
        }, 5000L);
        UniApi.getLogger().d("ebk_log", "initFlutterBoost engine");

        UniApi.getLogger().d("ebk_log", "registerWith start");
        PluginRegistry pluginRegistry = flutterEngine.getPlugins();
        pluginRegistry.add(EbkAppPlugin.instance);
        pluginRegistry.add(EbkPhotoManagerPlugin.instance);
    }

    // Returns true only when the enableInnerRouter config is on, and both the navigator-built
    // intent and the rebuilt page intent point at a flutter_view or flutter_transparent host. In
    // that case the page is pushed inside the given activity.
    private boolean pushInnerPage(TripFlutterActivity tripFlutterActivity, String uniqueId, String aUrl, Bundle bundle) {
        boolean enableInnerRouter = UniApi.getConfigService().getBoolean("trip-flutter", "enableInnerRouter", false);
        if (enableInnerRouter) {
            Intent intent = UniApi.getNavigator().createIntent(tripFlutterActivity, aUrl, bundle);
            Uri data = intent.getData();
            if (data != null && StringUtils.equalsAny(data.getHost(), new String[]{"flutter_view", "flutter_transparent"})) {
                intent = UniApi.getNavigator().buildPageIntent(tripFlutterActivity, data.toString(), intent.getExtras());
                data = intent.getData();
                if (!StringUtils.equalsAny(data.getHost(), new String[]{"flutter_view", "flutter_transparent"})) {
                    UniApi.getLogger().e("innerPageNav", new StringBuilder("pageUrl不是flutter：").append(data.toString()).toString());
                } else {
                    String flutterPath = data.getPath();
                    // As in the dialog filter, an empty path falls back to flutter_path from the
                    // "url" extra.
                    if (TextUtils.isEmpty(flutterPath)) {
                        String url = intent.getStringExtra("url");
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            flutterPath = uri.getQueryParameter("flutter_path");
                        }
                    }

                    Bundle extras = intent.getExtras();
                    // The "url" extra's query parameters are written into the extras, overwriting
                    // keys of the same name.
                    if (extras.containsKey("url")) {
                        Uri uri = Uri.parse(extras.getString("url"));

                        for (String key : uri.getQueryParameterNames()) {
                            extras.putString(key, uri.getQueryParameter(key));
                        }
                    }

                    tripFlutterActivity.pushInnerPage(uniqueId, flutterPath, extras);
                    return true;
                }
            }
        }

        return false;
    }

    // On the foreground action it calls c(false) only if g() is true; the background action calls
    // c(true) only if g() is false.
    private void registerForegroundBackgroundListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taobao.trip.foreground");
        intentFilter.addCategory("android.intent.category.DEFAULT");
        UIHelper.getBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (FlutterBoost.f().g()) {
                    FlutterBoost.f().c(false);
                }

            }
        }, intentFilter);
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.taobao.trip.background");
        intentFilter.addCategory("android.intent.category.DEFAULT");
        UIHelper.getBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!FlutterBoost.f().g()) {
                    FlutterBoost.f().c(true);
                }

            }
        }, intentFilter);
    }

    // Static bridge that the engine-created lambda in initFlutterBoost calls to reach the instance
    // method.
    public static void onFlutterEngineCreated(InitFlutterWork initFlutterWork, FlutterEngine flutterEngine) {
        initFlutterWork.onEngineCreated(flutterEngine);
    }
}
