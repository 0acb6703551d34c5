/*
 * Hosts the home Flutter page and connects activity events to Flutter. It fixes the route, page
 * name and tracking value that the base container asks for. On each resume it clears the launcher
 * badge, cancels any pending move to background and prompts login if the user is logged out.
 * Results and new intents are passed to Flutter through the method channel held by EbkAppPlugin.
 * The back key must be pressed twice within 1.5 seconds, after which the task goes to the
 * background following a 500 ms delay.
 */
package com.taobao.trip.flutter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.plugin.embed.EbkAppPlugin;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.badger.BadgerUtils;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Flutter的首页
 */
public class HomeFlutterActivity extends TripFlutterActivity {

    public transient static volatile IpChange $ipChange;

    static {
        ReportUtil.trackClass(819039522);
    }

    private static final String TAG = HomeFlutterActivity.class.getSimpleName();

    /**
     * Time in milliseconds of the previous back press. It starts at 0, so the first press measures
     * a very large interval and only shows the toast.
     */
    private long mLastClickBackKeyTimes;

    /**
     * Static, so it is shared by every instance of this activity. It is set true when a move to
     * background is scheduled and cleared on resume; the delayed task acts only while it is still
     * true.
     */
    private static AtomicBoolean mStartToKillProcess = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isParamValid(Intent intent) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Boolean) change.ipc$dispatch("isParamValid.(Landroid/content/Intent;)Z", new Object[]{this, intent})).booleanValue();
        }
        // Every intent is accepted. The route is set as a side effect and matches the value
        // returned by getContainerUrl.
        flutterPath = "/flutter_main";
        return true;
    }

    @Override
    public String getPageName() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
        }
        // Assigns the inherited field on every call, so later reads of mPageName see this value
        // too.
        mPageName = "home_main";
        return mPageName;
    }

    @Override
    public String getPageSpmCnt() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
        }
        spmCnt = "181.12840346.0.0";
        return spmCnt;
    }

    @Override
    public void onResume() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("onResume.()V", new Object[]{this});
            return;
        }
        super.onResume();
        // Badge errors are caught inside removeBadger, so they cannot stop the flag reset or the
        // login check that follow.
        removeBadger();
        // Resuming within the 500 ms started by moveToBack clears the flag, so the pending task
        // finds it false and leaves the task where it is.
        mStartToKillProcess.set(false);

        checkIfShowLogin();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Boolean) change.ipc$dispatch("onKeyDown.(ILandroid/view/KeyEvent;)Z", new Object[]{this, new Integer(keyCode), event})).booleanValue();
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTimes = System.currentTimeMillis();
            long intervalTimes = currentTimes - mLastClickBackKeyTimes;
            mLastClickBackKeyTimes = currentTimes;

            // Example: presses at 10000 and 11200 ms give an interval of 1200, inside the window,
            // so the task moves back. Presses at 10000 and 12000 give 2000, which only shows the
            // toast and restarts the window. The lower bound rejects negative intervals if the
            // wall clock moved backwards.
            if (intervalTimes >= 0 && intervalTimes <= 1500) {
                moveToBack(this);
            } else {
                UIHelper.showToast(this, "再按一次退出示例商家版", Toast.LENGTH_SHORT);
            }

            // The back key is consumed on every press, so the superclass never receives it and the
            // key never finishes this activity.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("onActivityResult.(IILandroid/content/Intent;)V", new Object[]{this, new Integer(requestCode), new Integer(resultCode), data});
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request or result code, asks Flutter to return to the home
        // page. Nothing is sent when no channel is available.
        MethodChannel methodChannel = EbkAppPlugin.instance.getHomeChannel();
        if (null != methodChannel) {
            // 通知flutter回到首页
            methodChannel.invokeMethod("backToHomePage", null);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("onNewIntent.(Landroid/content/Intent;)V", new Object[]{this, intent});
            return;
        }
        super.onNewIntent(intent);
        // 通知flutter更新数据
        MethodChannel methodChannel = EbkAppPlugin.instance.getHomeChannel();
        // The two keys are checked independently, so one intent can refresh the hid and then
        // switch the tab.
        if (null != methodChannel && null != intent && null != intent.getExtras()) {
            Bundle bundle = intent.getExtras();
            // 通知flutter更新数据
            if (bundle.containsKey("hid")) {
                methodChannel.invokeMethod("refresh_hid", bundle.getString("hid"));
            }
            // 切换tab页
            if (bundle.containsKey("selectTab")) {
                methodChannel.invokeMethod("select_tab", bundle.getString("selectTab"));
            }
        }
    }

    private void checkIfShowLogin() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("checkIfShowLogin.()V", new Object[]{this});
            return;
        }
        // Runs on every resume, so a logged-out user is prompted again each time the page comes
        // back. No prompt appears when UniApi returns no login service.
        final mivevan.android.login.Login login = UniApi.getLogin();
        if (null != login && !login.isLogin()) {
            // Posting to the main looper defers the login prompt until after onResume has
            // returned, rather than starting it inside the lifecycle callback.
            new Handler(getMainLooper()).post(new Runnable() {
                public transient static volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange runChange = $ipChange;
                    if (runChange != null && runChange instanceof IpChange) {
                        runChange.ipc$dispatch("run.()V", new Object[]{this});
                    } else {
                        login.login(true);
                    }
                }
            });
        }
    }

    private void moveToBack(final Activity activity) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("moveToBack.(Landroid/app/Activity;)V", new Object[]{this, activity});
            return;
        }
        UniApi.getLogger().info(TAG, "killProcess");
        mStartToKillProcess.set(true);
        // The 500 ms delay gives onResume a chance to clear the flag and cancel the move.
        mSafeHandler.postDelayed(new Runnable() {
            public transient static volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange runChange = $ipChange;
                if (runChange != null && runChange instanceof IpChange) {
                    runChange.ipc$dispatch("run.()V", new Object[]{this});
                } else if (mStartToKillProcess.get()) {
                    try {
                        // The process is not ended despite the log text. moveTaskToBack(true)
                        // sends the whole task to the background even when this is not its root
                        // activity.
                        activity.moveTaskToBack(true);
                    } catch (Throwable e) {
                        UniApi.getLogger().e(TAG, "killProcess", e);
                    }
                }
            }
        }, 500);
    }

    private void removeBadger() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("removeBadger.()V", new Object[]{this});
            return;
        }
        try {
            BadgerUtils.getInstance().removeBadge(this);
        } catch (Throwable e) {
            UniApi.getLogger().e("ShortcutBadger", "Remove Count Error In Home");
        }
    }

    /**
     * Lets a forwarded implementation reach the superclass versions. The method string is matched
     * by its hash code to one of the super$ helpers, with arguments unboxed from os. An unknown
     * string ends in InstantReloadException.
     */
    public static Object ipc$super(HomeFlutterActivity activity, String s, Object... os) {
        try {
            switch (s.hashCode()) {
                case -1512649357:
                    activity.super$onResume();
                    return null;
                case -884160602: {
                    boolean onKeyDown = activity.super$onKeyDown(((Number) os[0]).intValue(), (KeyEvent) os[1]);
                    return new Boolean(onKeyDown);
                }
                case -641568046:
                    activity.super$onCreate((Bundle) os[0]);
                    return null;
                case 1257714799:
                    activity.super$onActivityResult(((Number) os[0]).intValue(), ((Number) os[1]).intValue(), (Intent) os[2]);
                    return null;
                case 1264052993:
                    activity.super$onNewIntent((Intent) os[0]);
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "com/taobao/trip/flutter/HomeFlutterActivity"));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public String getContainerUrl() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("getContainerUrl.()Ljava/lang/String;", new Object[]{this});
        }
        return "/flutter_main";
    }

    /**
     * The generic cast lets checked throwables pass through without being declared or wrapped;
     * this method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The static ipc$super cannot use super directly, so each of these private helpers only calls
     * the superclass method for it.
     */
    private void super$onResume() {
        super.onResume();
    }

    private boolean super$onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void super$onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void super$onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
