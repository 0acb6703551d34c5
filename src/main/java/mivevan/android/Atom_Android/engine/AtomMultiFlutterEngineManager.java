/*
 * Keeps a process-wide registry of named FlutterEngine instances and wires each one to the app's
 * native controls and page navigation. The singleton's constructor registers the engine
 * FlutterBoost already holds, if any, under "zenvelix_engine". createEngine builds more engines on
 * demand, caches them in FlutterEngineCache, starts their Dart entrypoint, attaches five control
 * classes and installs a FlutterBoostDelegate. That delegate turns Flutter-side page requests into
 * native navigation through UniApi. It picks an Activity context by engine name and app task, and
 * in one path records rebuilt route options by request code in FlutterUtil.routeOptions. getEngine
 * sees a created engine only after createEngine has finished, because the map entry is written
 * last.
 */
package mivevan.android.Atom_Android.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.FlutterBoostSetupOptions;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.Atom_Android.controls.AtomAccsControl;
import mivevan.android.Atom_Android.controls.AtomChangeControl;
import mivevan.android.Atom_Android.controls.AtomEngineChannelControl;
import mivevan.android.Atom_Android.controls.AtomPageControl;
import mivevan.android.Atom_Android.controls.capture.AtomCaptureControl;
import mivevan.android.Atom_Android.utils.AtomUtil;
import mivevan.android.Atom_Android.widgets.AtomEmptyActivity;
import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.fliggykv.ZenvelixKV;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.view.FlutterMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AtomMultiFlutterEngineManager {
    /**
     * Created lazily by getInstance and never reset, so the first context and the FlutterBoost
     * state at that moment decide the registry for the whole process.
     */
    private static AtomMultiFlutterEngineManager instance;
    /**
     * Maps engine name to engine. The constructor and the final step of createEngine fill it, and
     * getEngine and the duplicate check in createEngine read it.
     */
    private HashMap<String, FlutterEngine> engines = new HashMap<>();

    /**
     * Marker interface with no methods, so implementations carry no behaviour of their own.
     */
    public interface InitCallback {
    }

    /**
     * Always the application context, so the navigation delegate below swaps in an Activity
     * whenever it can find one.
     */
    Context context;

    /**
     * 使用 Application Context，并绑定 FlutterBoost 的默认引擎（若已存在）
     */
    @SuppressLint("LongLogTag")
    private AtomMultiFlutterEngineManager(@NonNull Context context) {
        this.context = context.getApplicationContext();

        // Read only once, at construction. If FlutterBoost has no engine yet, that engine is never
        // registered later, because the singleton is not rebuilt.
        FlutterEngine zenvelixEngine = FlutterBoost.f().d();

        if (zenvelixEngine != null) {
            engines.put("zenvelix_engine", zenvelixEngine);
            // Only two controls are attached to this engine, whereas createEngine attaches five to
            // the engines it builds.
            AtomPageControl.attachToEngine(zenvelixEngine, this.context, "zenvelix_engine");
            AtomEngineChannelControl.attach(zenvelixEngine, this.context, "zenvelix_engine");
            Log.d("AtomMultiFlutterEngineManager", "FlutterBoost engine attched");
        } else {
            Log.d("AtomMultiFlutterEngineManager", "FlutterBoost engine is null, skipping initialization");
        }
    }

    /**
     * 获取单例实例
     * 如果实例不存在，则使用提供的context初始化
     */
    public static synchronized AtomMultiFlutterEngineManager getInstance(Context context) {
        // Later calls ignore their context argument and return the first instance.
        if (instance == null) {
            instance = new AtomMultiFlutterEngineManager(context);
        }
        return instance;
    }

    public FlutterEngine getEngine(String engineName) {
        // Returns null for unknown names, including a name whose createEngine call has not yet
        // reached its last step.
        return engines.get(engineName);
    }

    /**
     * 创建并启动一个新的FlutterEngine实例，同名引擎已存在时直接返回
     *
     * @param engineName 引擎唯一标识名称
     * @param callback   未使用
     */
    public void createEngine(String engineName, InitCallback callback) {
        // 检查是否已存在同名引擎
        FlutterEngine engine = engines.get(engineName);

        // A name already present is left untouched, so a repeated call neither rebuilds the engine
        // nor installs a second delegate.
        if (engine != null) {
            return;
        }

        ArrayList<String> shellArgs = new ArrayList<>();
        // The flag is handed to the engine shell with its value taken straight from the app
        // metadata entry.
        String code = MetaData.getMetaValue("hummer_authorization_code");
        shellArgs.add("--user-authorization-code=" + code);
        Log.d("flutter", "shellArgs: " + JSON.toJSONString(shellArgs));

        FlutterBoostSetupOptions.Builder builder = new FlutterBoostSetupOptions.Builder()
                .g("/").i(shellArgs.toArray(new String[0])).h(EnvironUtils.isDebuggable()).j(true);
        FlutterBoostSetupOptions options = builder.f();


        FlutterBoostUtils.e(options.c());

        // 获取FlutterEngine实例
        engine = new FlutterEngine(context, options.d());

        // The engine is cached globally under engineName, so Flutter components can look it up by
        // that key.
        FlutterEngineCache.getInstance()
                .put(engineName, engine);

        // The guard keeps an engine that is already running Dart from getting a second entrypoint.
        // The initial route has to be set before execution starts for Dart to see it.
        if (!engine.getDartExecutor().isExecutingDart()) {
            engine.getNavigationChannel().setInitialRoute(options.b());
            engine.getDartExecutor().executeDartEntrypoint(new DartExecutor.DartEntrypoint(FlutterMain.findAppBundlePath(), options.a()), null);
        }

        // 绑定 AtomPageControl 到新 engine
        try {
            // Each control binds in its own try block, so a failure is logged and the remaining
            // controls and the delegate are still set up.
            AtomPageControl.attachToEngine(engine, context, engineName);
            Log.d("FlutterMultiEngineManager", "Bound AtomPageControl to engine: " + engineName);
        } catch (Exception e) {
            Log.e("FlutterMultiEngineManager", "Failed to bind AtomPageControl to engine: " + engineName, e);
        }

        // 绑定 AtomChangeControl 到新 engine
        try {
            AtomChangeControl.attach(engine, context, engineName);
            Log.d("FlutterMultiEngineManager", "Bound AtomChangeControl to engine: " + engineName);
        } catch (Exception e) {
            Log.e("FlutterMultiEngineManager", "Failed to bind AtomChangeControl to engine: " + engineName, e);
        }

        // 绑定 AtomCaptureControl 到新 engine
        try {
            AtomCaptureControl.attachCapture(engine, context, engineName);
            Log.d("FlutterMultiEngineManager", "Bound AtomCaptureControl to engine: " + engineName);
        } catch (Exception e) {
            Log.e("FlutterMultiEngineManager", "Failed to bind AtomCaptureControl to engine: " + engineName, e);
        }

        // 绑定 AtomEngineChannelControl 到新 engine
        try {
            AtomEngineChannelControl.attach(engine, context, engineName);
            Log.d("FlutterMultiEngineManager", "Bound AtomEngineChannelControl to engine: " + engineName);
        } catch (Exception e) {
            Log.e("FlutterMultiEngineManager", "Failed to bind AtomEngineChannelControl to engine: " + engineName, e);
        }

        // 绑定 AtomAccsControl 到新 engine
        try {
            AtomAccsControl.attach(engine, context, engineName);
            Log.d("FlutterMultiEngineManager", "Bound AtomAccsControl to engine: " + engineName);
        } catch (Exception e) {
            Log.e("FlutterMultiEngineManager", "Failed to bind AtomAccsControl to engine: " + engineName, e);
        }

        // Handles route requests from this engine. In method a, engineName is the createEngine
        // argument; b and c each declare a local engineName, read from the route map, that shadows
        // it.
        FlutterBoostUtils.c(engine).r(new FlutterBoostDelegate() {
            @Override
            public boolean a(FlutterBoostRouteOptions options) {
                // The target defaults to this engine and is overridden by exts.engineName. For
                // example, {exts:{engineName:"other"}} on engine "atom_engine" gives "other",
                // which reaches the false return.
                String engine = engineName;
                if (options.a().containsKey("exts")) {
                    Map ext = (Map) options.a().get("exts");
                    if (ext.containsKey("engineName")) {
                        engine = (String) ext.get("engineName");
                    }
                }
                // When the target matches this engine, the AtomEmptyActivity instance is hidden if
                // one exists, and true is returned.
                if (engineName.equals(engine)) {
                    AtomEmptyActivity top = AtomEmptyActivity.getInstance();
                    if (top != null) {
                        AtomEmptyActivity.getInstance().hideActivity();
                    }
                    return true;
                }
                Log.d("FlutterBoost#popRoute", "options = " + JSON.toJSONString(options.a()));

                return false;
            }

            @Override
            public void b(FlutterBoostRouteOptions options) {
                // This map is read and later mutated in place. With no "engineName" key, the route
                // targets "zenvelix_engine".
                Map<String, Object> exts = options.a();

                // 从 exts 中获取 engineName参数，没有则用默认引擎名
                String engineName = exts.containsKey("engineName") ? (String) exts.get("engineName") : "zenvelix_engine";


                Context contextToUse = context;
                // The match ignores case, so "ATOM_ENGINE" also takes this branch. The
                // AtomEmptyActivity instance is used when present; otherwise the application
                // context stays.
                if (engineName.equalsIgnoreCase("atom_engine")) {
                    Activity activity = AtomEmptyActivity.getInstance();
                    if (activity != null) {
                        contextToUse = activity;
                    }
                } else {
                    // For other engines that still hold the application context, the code looks
                    // for an app task other than the one hosting AtomEmptyActivity. With no such
                    // activity the id stays -1, which excludes nothing. It then uses that task's
                    // Activity from PageStack.
                    if (contextToUse instanceof Application) {
                        // 尝试切换到正确的 task 上下文
                        Activity currentTopActivity = AtomEmptyActivity.getInstance();
                        int currentTaskId = -1;
                        if (currentTopActivity != null) {
                            currentTaskId = currentTopActivity.getTaskId();
                        }

                        // 尝试查找应该使用的 task
                        ActivityManager.AppTask foundTask = AtomUtil.findOtherAppTask(context, currentTaskId);
                        if (foundTask != null) {

                            // 使用 PageStack 找到对应的 Activity
                            Activity activity = AtomUtil.findActivityForTask(foundTask);
                            if (activity != null) {
                                contextToUse = activity;
                            }
                        }
                    }
                }

                // Written before mapToBundle, so the bundle handed to the page carries the unique
                // id too.
                if (!TextUtils.isEmpty(options.e())) {
                    exts.put("_fli_unique_id", options.e());
                }

                // Null when options.e() is empty and exts had no id; the rebuilt options then keep
                // that null.
                String unique_id = (String) exts.get("_fli_unique_id");

                Bundle bundle = ConvertUtils.mapToBundle(exts);
                // city_guide is the default. An "anim" value that is not an Anim constant name, or
                // is null, makes valueOf throw, and slide is used instead.
                Anim anim = Anim.city_guide;
                if (exts.containsKey("anim")) {
                    String animateTypeStr = (String) exts.get("anim");
                    ZenvelixKV kv = AtomUtil.kvStorage;
                    try {
                        anim = Anim.valueOf(animateTypeStr);
                    } catch (Exception e) {
                        anim = Anim.slide;
                    }
                }
                int requestCode = options.d();
                // Copies the incoming options, substituting the unique id from exts when
                // options.e() is empty.
                FlutterBoostRouteOptions modifiedOptions = new FlutterBoostRouteOptions.Builder().f(options.a()).i(options.c()).j(options.d()).k(!TextUtils.isEmpty(options.e()) ? options.e() : unique_id).h(options.b()).g();

                // Keyed by the request code as a string, so 100 becomes "100". A later request
                // with the same code replaces the earlier entry.
                FlutterUtil.routeOptions.put("" + requestCode, modifiedOptions);

                UniApi.getNavigator().openPage(contextToUse, options.c(), bundle, anim, requestCode);
            }

            @Override
            public void c(FlutterBoostRouteOptions options) {
                // Same engine and context selection as in b, but a null map from options.a() is
                // tolerated and falls back to "zenvelix_engine".
                String engineName = options.a() != null && options.a().containsKey("engineName") ? (String) options.a().get("engineName") : "zenvelix_engine";

                Context contextToUse = context;
                if (engineName.equalsIgnoreCase("atom_engine")) {
                    Activity activity = AtomEmptyActivity.getInstance();
                    if (activity != null) {
                        contextToUse = activity;
                    }
                } else {
                    if (contextToUse instanceof Application) {
                        // 尝试切换到正确的 task 上下文
                        Activity currentTopActivity = AtomEmptyActivity.getInstance();
                        int currentTaskId = -1;
                        if (currentTopActivity != null) {
                            currentTaskId = currentTopActivity.getTaskId();
                        }

                        // 尝试查找应该使用的 task
                        ActivityManager.AppTask foundTask = AtomUtil.findOtherAppTask(context, currentTaskId);
                        if (foundTask != null) {

                            // 使用 PageStack 找到对应的 Activity
                            Activity activity = AtomUtil.findActivityForTask(foundTask);
                            if (activity != null) {
                                contextToUse = activity;
                            }
                        }
                    }
                }

                Map<String, Object> exts = options.a();
                if (!TextUtils.isEmpty(options.e()) && exts != null) {
                    exts.put("_fli_unique_id", options.e());
                }

                Bundle bundle = ConvertUtils.mapToBundle(exts);
                Anim anim = Anim.city_guide;
                if (exts != null) {
                    if (exts.containsKey("anim")) {
                        String animateTypeStr = (String) exts.get("anim");
                        ZenvelixKV kv = AtomUtil.kvStorage;
                        try {
                            anim = Anim.valueOf(animateTypeStr);
                        } catch (Exception e) {
                            anim = Anim.slide;
                        }
                    }
                }

                // Unlike b, nothing is stored in FlutterUtil.routeOptions, and the request code
                // goes straight to the navigator.
                UniApi.getNavigator().openPage(contextToUse, options.c(), bundle, anim, options.d());

            }
        });

        // Registered only after every binding and the delegate are in place.
        engines.put(engineName, engine);
    }

}
