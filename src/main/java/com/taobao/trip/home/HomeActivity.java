/*
 * Hosts the home screen as a Flutter fragment and passes native events to it over a MethodChannel
 * named "com.taobao.trip.home". onCreate sets up the layout, tracking, the calendar listener and a
 * login receiver on the application context. onStart builds the fragment once and registers the
 * channel, and onResume tracks the page, clears any pending exit and starts login when the user is
 * logged out. Calendar events, login success, new intents carrying "hid" and activity results all
 * go to Flutter through the static methodChannel. That channel stays null until registration
 * succeeds, so each send checks for null first.
 */
package com.taobao.trip.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.Utils;
import com.idlefish.flutterboost.containers.FlutterFragment;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.api.UserTrackUtils;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.common.app.track.TrackParams;
import com.taobao.trip.common.app.widget.StatusBarUtils;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.flutter.event.EventCenter;
import com.taobao.trip.flutter.router.FlutterStateKeeper;
import com.taobao.trip.flutter_plugins.TripBridgePlugin;
import com.taobao.trip.login.LoginManager;
import com.taobao.trip.merchant.flutter.R;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomeActivity extends BaseActivity implements TrackParams, EventCenter.EventListener {

    /**
     * Set to the newest HomeActivity in onCreate and set back to null in onDestroy.
     */
    public static HomeActivity instance;
    private static final String TAG = HomeActivity.class.getSimpleName();
    private HomeTrackHelper trackHelper;
    private Bundle extras;
    private FlutterFragment flutterFragment;
    private long lastBackPressTime;
    private boolean firstLaunch = true;
    /**
     * Static so the delayed runnable in moveToBackDelayed and onResume share one flag: the
     * runnable moves the task back only if no resume cleared the flag in the meantime.
     */
    private static AtomicBoolean exitPending = new AtomicBoolean(false);

    private static MethodChannel methodChannel;

    private BroadcastReceiver loginReceiver;

    /**
     * Created in onCreate and nulled in onDestroy; the login-success callback checks it, so no
     * relaunch is scheduled once the activity is destroyed.
     */
    private Handler mainHandler;

    /**
     * Starts a new HomeActivity above the current top activity unless that activity is already a
     * HomeActivity; called two seconds after a login success.
     */
    public static void relaunchHome(HomeActivity homeActivity) {
        homeActivity.launchFromTopActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FlutterStateKeeper.getInstance().init("home");
        super.onCreate(savedInstanceState);
        initContentView();
        extras = getIntent().getExtras();
        instance = this;
        mainHandler = new Handler(getMainLooper());
        StatusBarUtils.hideStatusBar(getWindow());
        trackHelper = new HomeTrackHelper(this);
        EventCenter.getInstance().addListener(this, EventCenter.EventType.EVT_CALENDAR);
        // The receiver is registered on the application context, so onDestroy must unregister it
        // or it would outlive this activity.
        registerLoginReceiver();

        TLog.d(TAG, "FOR_KEEP");

    }

    @Override
    public void onStart() {
        super.onStart();
        String pageName = resolveStartPage();
        // The guard makes a restart (onStop then onStart) reuse the existing fragment instead of
        // committing a new one each time.
        if (flutterFragment == null) {
            flutterFragment = new FlutterFragment.NewEngineFragmentBuilder()
                    .a(pageName)
                    .a(FlutterView.RenderMode.texture)
                    .a(FlutterView.TransparencyMode.opaque)
                    .b();

            // The fragment fills R.id.fragment_stub, which comes from the main_layout set in
            // initContentView.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_stub, flutterFragment)
                    .commit();
        }

        // Called on every start. Once the plugin key is registered, the hasPlugin check skips
        // creation, so the methodChannel made then is kept, also by a later home instance.
        initFlutterChannel();
    }

    /**
     * Always returns the same page name. When arguments exist, their non-null entries are copied
     * into a map and handed with the page name to Utils.a; a null bundle skips that step.
     */
    private String resolveStartPage() {
        String pageName = "page://flutter_main";

        Bundle extras = getArguments();

        if (extras != null) {
            Map<String, Object> map = new HashMap<>();

            for (String key : extras.keySet()) {
                // Null values are dropped, so a key mapped to null is absent from the map rather
                // than present with null.
                if (extras.get(key) != null) {
                    map.put(key, extras.get(key));
                }
            }
            Utils.a(pageName, map);
        }

        return pageName;

    }

    private void initContentView() {
        setContentView(R.layout.main_layout);
    }

    // A second press within 1.5 seconds sends the task to the back.
    @Override
    public void onBackPressed() {
        // lastBackPressTime starts at 0, so the first press gives a huge diff and only shows the
        // toast. Example: presses at 10000 and 11200 ms give a diff of 1200, which is within 1500,
        // so the task moves back. A negative diff after a clock change also falls through to the
        // toast.
        long currentPressTime = System.currentTimeMillis();
        long diff = currentPressTime - lastBackPressTime;
        lastBackPressTime = currentPressTime;
        if (diff >= 0 && diff <= 1500) {
            moveToBackDelayed();
        } else {
            UIHelper.toast(this, "再按一次退出示例应用", Toast.LENGTH_SHORT);
        }
    }

    private void moveToBackDelayed() {
        exitPending.set(true);
        // The move happens 500 ms later and only if the flag is still set; onResume clears it, so
        // returning to this page within that window cancels the exit.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getExitPending().get()) {
                    try {
                        // Passing true sends the whole task to the background instead of finishing
                        // the activity; any throwable is logged rather than escaping the handler.
                        moveTaskToBack(true);
                    } catch (Throwable t) {
                        TLog.e(TAG, "killProcess", t);
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // trackHelper keeps the bundle it read when it was constructed, so it does not see this
        // refresh.
        extras = getIntent().getExtras();
        if (trackHelper != null) {
            trackHelper.trackPageEnter();
        }
        updatePageName();
        exitPending.set(false);
        loginIfNeeded();
    }

    private void updatePageName() {
        Bundle args = getArguments();
        // Falls back to the class name when the arguments are missing or "ActivityName" is null or
        // empty.
        if (args != null && !TextUtils.isEmpty(args.getString("ActivityName"))) {
            UserTrackUtils.setPageNameForMtop(args.getString("ActivityName"));
        } else {
            UserTrackUtils.setPageNameForMtop(getClass().getName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (trackHelper != null) {
            trackHelper.trackPageLeave();
        }
    }

    @Override
    public void onEvent(EventCenter.AppEvent appEvent) {
        switch (appEvent.type) {
            case EVT_CALENDAR:
                if (appEvent.data != null && methodChannel != null) {
                    methodChannel.invokeMethod("calendar", appEvent.data);
                }
                break;
        }
    }

    /**
     * Runs on every resume while the user is logged out; the login call is posted to the main
     * looper, so it runs after onResume has returned.
     */
    private void loginIfNeeded() {
        if (!LoginManager.getInstance().hasLogin()) {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LoginManager.getInstance().login(true);
                }
            });
        }
    }

    private void registerLoginReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LoginAction.NOTIFY_LOGIN_SUCCESS.name());
            intentFilter.addAction(LoginAction.NOTIFY_LOGIN_FAILED.name());
            intentFilter.setPriority(1000);
            // The receiver object is created once per activity, but registration runs on every
            // call.
            if (loginReceiver == null) {
                loginReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {
                            // The filter admits only the two login actions, so valueOf finds a
                            // matching constant for each delivered intent.
                            LoginAction loginAction = LoginAction.valueOf(intent.getAction());
                            switch (loginAction) {
                                case NOTIFY_LOGIN_SUCCESS:
                                    AppMonitor.Alarm.b("ebk_login", "login");
                                    // Flutter gets an empty map as the loginSuccess payload; two
                                    // seconds later the home page is relaunched above whatever
                                    // activity is on top.
                                    HashMap data = new HashMap();
                                    if (methodChannel != null) {
                                        methodChannel.invokeMethod("loginSuccess", data);
                                    }
                                    if (mainHandler != null) {
                                        mainHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                relaunchHome(HomeActivity.this);
                                            }
                                        }, 2000);
                                    }
                                    break;
                                case NOTIFY_LOGIN_FAILED:
                                    String message = intent.getStringExtra("loginFailReason");
                                    // A null or empty reason is sent to the alarm as an empty
                                    // string, while the tracking event carries the raw extra.
                                    AppMonitor.Alarm.a("ebk_login", "login", "login_failed",
                                            TextUtils.isEmpty(message) ? "" : message);
                                    TLog.e(TAG, "login failed " + message);
                                    Map<String, String> args = new HashMap<>();
                                    args.put("error_msg",message);
                                    TripUserTrack.getInstance().trackCommitEvent("ebk_login",args);
                                    break;
                            }
                        }
                    }
                };
            }
            // Any failure here is only logged as a warning; the unregister in onDestroy is wrapped
            // the same way.
            StaticContext.application().registerReceiver(loginReceiver, intentFilter);
        } catch (Throwable throwable) {
            TLog.w(TAG, throwable);
        }
    }

    private void launchFromTopActivity() {
        Activity activity = RunningPageStack.getTopActivity();
        // Nothing starts when there is no top activity or the top one is already a HomeActivity,
        // which keeps a second home page off the stack.
        if (activity != null && !(activity instanceof HomeActivity)) {
            startActivity(new Intent(activity, HomeActivity.class));
        }
    }

    private void initFlutterChannel() {
        // No channel is created when FlutterBoost.b().i() yields null or the registrar is null;
        // methodChannel then keeps its earlier value.
        PluginRegistry pluginRegistry = FlutterBoost.b().i();
        if (null != pluginRegistry) {
            if (!pluginRegistry.hasPlugin("com.taobao.trip.home")) {
                PluginRegistry.Registrar registrar = pluginRegistry
                        .registrarFor("com.taobao.trip.home");
                if (registrar != null) {
                    methodChannel = new MethodChannel(registrar.messenger(),
                            "com.taobao.trip.home");
                }
            }
        }
    }

    /**
     * The argument is not needed: methodChannel is static, so this returns the shared channel
     * whichever instance is passed.
     */
    public static MethodChannel getMethodChannel(HomeActivity homeActivity) {
        return homeActivity.methodChannel;
    }

    public static AtomicBoolean getExitPending() {
        return exitPending;
    }

    public static Handler getMainHandler(HomeActivity homeActivity) {
        return homeActivity.mainHandler;
    }

    public static String getTAG() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the Flutter state as not initialized, undoing the init("home") made at the start
        // of onCreate.
        FlutterStateKeeper.getInstance().setInitialized(false);
        EventCenter.getInstance().removeListener(this, EventCenter.EventType.EVT_CALENDAR);
        TripBridgePlugin.getInstance().release();
        if (loginReceiver != null) {
            try {
                StaticContext.application().unregisterReceiver(loginReceiver);
            } catch (Throwable throwable) {
                TLog.w(TAG, throwable);
            }
        }
        instance = null;
        mainHandler = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.extras = intent.getExtras();
        // Only a bundle containing "hid" is forwarded, as "refresh_hid" with its string value; the
        // bundle is logged either way, even when it is null.
        if (extras != null) {
            if (extras.containsKey("hid") && methodChannel != null) {
                TLog.d(TAG, "home getContainerParams: " + extras.getString("hid"));
                methodChannel.invokeMethod("refresh_hid", extras.getString("hid"));
            }
        }
        TLog.d(TAG, "home getContainerParams: " + extras);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result tells Flutter "backToHomePage", whatever its request or result code.
        if (methodChannel != null) {
            methodChannel.invokeMethod("backToHomePage",null);
        }
    }

    @Override
    public String getPageName() {
        return "home_main";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.12840346.0.0";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
