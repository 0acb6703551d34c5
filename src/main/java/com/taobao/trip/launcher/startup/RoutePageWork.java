/*
 * Decides where the launch activity goes after startup. routePage tries, in order, the push
 * jumper, the smart banner, the shortcut, and a non-empty wangxin extra, and the first one that
 * claims the intent marks it handled. handleRouteResult then either finishes or keeps the activity
 * when a navigator took over. For a plain start it checks storage read permission at most once per
 * app version before startApp hands the activity to SplashRouterManager. When a permission request
 * is shown, startApp runs later from its callback. Each method first hands its call to $ipChange
 * when that field is set.
 */
package com.taobao.trip.launcher.startup;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.CodeFlowTracker;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.common.util.FSharedPreferences;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.launcher.ActivityInstanceCallback;
import com.taobao.trip.splash.SplashRouterManager;
import com.taobao.trip.splash.scheme.IntentParser;
import com.taobao.trip.utils.ShortCutNav;
import com.taobao.trip.utils.SmartBannerNav;

import mivevan.android.launcher.inittask.jumper.EbkPushJumper;

import java.util.ArrayList;
import java.util.List;

public class RoutePageWork extends AppLaunchedCallback {
    public static transient volatile IpChange $ipChange;
    /**
     * The launch activity whose intent is inspected and which may be finished. The permission
     * callbacks reach it later through RoutePageWork.this.
     */
    private Activity activity;
    /**
     * Set true when a permission request is issued, and never reset in this class. Because it is
     * static, every instance shares it.
     */
    public static boolean hasRequestPermission = false;

    static {
        ReportUtil.a(-1273732513);
    }

    public RoutePageWork(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Context context) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            change.ipc$dispatch("execute.(Landroid/content/Context;)V", new Object[]{this, context});
        } else {
            routePage();
        }
    }

    public void routePage() {
        boolean handled = false;
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            // With no activity or no intent, handled stays false and the plain start path runs.
            if (this.activity != null && this.activity.getIntent() != null) {
                // An intent already handled by one of the navigators routes the page itself
                try {
                    Intent intent = this.activity.getIntent();
                    if (EbkPushJumper.handlePushIntent(this.activity, intent)) {
                        handled = true;
                        CodeFlowTracker.getInstance().invoke("PushNav");
                    } else if (SmartBannerNav.handleSmartBanner(this.activity, intent)) {
                        handled = true;
                        CodeFlowTracker.getInstance().invoke("SmartBannerNav");
                    } else if (ShortCutNav.handleShortcut(this.activity, intent)) {
                        handled = true;
                        CodeFlowTracker.getInstance().invoke("ShortCutNav");
                    } else if (!TextUtils.isEmpty(intent.getStringExtra("wangxin"))) {
                        handled = true;
                        trackRouteSource("wangxin");
                        CodeFlowTracker.getInstance().invoke("WangXinNav");
                    }
                } catch (Throwable e) {
                    TLog.e("RoutePageWork", e);
                }
            }
            handleRouteResult(handled);
            return;
        }
        change.ipc$dispatch("routePage.()V", new Object[]{this});
    }

    private void handleRouteResult(boolean handled) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            if (handled) {
                int size = RunningPageStack.getActivityStack().size();
                boolean isSmartScheme = IntentParser.isSmartScheme(this.activity);
                // A smart-scheme intent allows one more page on the stack. With a smart scheme and
                // 3 pages, or without one and 2 pages, the activity finishes. With 2 pages and 1
                // page respectively, it is kept and passed to trackDeferredActivity.
                if ((isSmartScheme && size > 2) || (!isSmartScheme && size > 1)) {
                    this.activity.finish();
                    return;
                }
                ActivityInstanceCallback.getInstance().trackDeferredActivity(this.activity);
                return;
            }
            trackRouteSource("Initiative");
            SharedPreferences sharedPreferences = FSharedPreferences.getSharedPreferences("trip_permission");
            String lastCheckVersion = sharedPreferences.getString("lastCheckVersion", "");
            String appVersion = Utils.GetAllAppVersion(this.activity);
            // The check runs once per app version, so if lastCheckVersion already equals the
            // current version the app starts even without the permission. For example, stored
            // "5.0" and running "5.0" starts directly, while running "5.1" without the permission
            // stores "5.1" and asks.
            if (TextUtils.equals(lastCheckVersion, appVersion) || hasPermission(this.activity)) {
                startApp();
                return;
            }
            // The version is saved before asking, so a later launch on this version skips the
            // request whatever the user answers.
            sharedPreferences.edit().putString("lastCheckVersion", appVersion).commit();
            // No startApp() here; the start continues from the grant or deny callback.
            requestPermission(this.activity);
            return;
        }
        change.ipc$dispatch("a.(Z)V", new Object[]{this, new Boolean(handled)});
    }

    public void requestPermission(Activity activity) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            // Below API 23, or when no permission is missing, the method returns without calling
            // startApp.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List missingPermissions = new ArrayList();
                for (String permission : new String[]{"android.permission.READ_EXTERNAL_STORAGE"}) {
                    if (!arePermissionsGranted(new String[]{permission})) {
                        missingPermissions.add(permission);
                    }
                }
                if (!missingPermissions.isEmpty()) {
                    hasRequestPermission = true;
                    PermissionsHelper.requestPermissions(activity, new PermissionsHelper.PermissionCallbacks() {
                        public static transient volatile IpChange $ipChange;

                        // Granted and denied both continue to startApp, so the launch goes on
                        // whatever the user picks.
                        @Override // com.taobao.trip.common.app.PermissionsHelper.PermissionCallbacks
                        public void onPermissionsGranted(int requestCode, List<String> perms) {
                            IpChange change = $ipChange;
                            if (change == null || !(change instanceof IpChange)) {
                                RoutePageWork.this.startApp();
                            } else {
                                change.ipc$dispatch("onPermissionsGranted.(ILjava/util/List;)V", new Object[]{this, new Integer(requestCode), perms});
                            }
                        }

                        @Override // com.taobao.trip.common.app.PermissionsHelper.PermissionCallbacks
                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            IpChange change = $ipChange;
                            if (change == null || !(change instanceof IpChange)) {
                                RoutePageWork.this.startApp();
                            } else {
                                change.ipc$dispatch("onPermissionsDenied.(ILjava/util/List;)V", new Object[]{this, new Integer(requestCode), perms});
                            }
                        }
                    }, (String[]) missingPermissions.toArray(new String[missingPermissions.size()]));
                    return;
                }
                return;
            }
            return;
        }
        change.ipc$dispatch("requestPermission.(Landroid/app/Activity;)V", new Object[]{this, activity});
    }

    public boolean hasPermission(Activity activity) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            // Below API 23 it returns true; otherwise it returns false as soon as one listed
            // permission fails arePermissionsGranted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : new String[]{"android.permission.READ_EXTERNAL_STORAGE"}) {
                    if (!arePermissionsGranted(new String[]{permission})) {
                        return false;
                    }
                }
                return true;
            }
            return true;
        }
        return ((Boolean) change.ipc$dispatch("hasPermission.(Landroid/app/Activity;)Z", new Object[]{this, activity})).booleanValue();
    }

    /**
     * A permission counts as granted only if checkSelfPermission grants it and its app op is
     * MODE_ALLOWED. An empty array, or an API level below 23, yields true.
     */
    private boolean arePermissionsGranted(String... permissions) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            boolean result = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Context context = StaticContext.context();
                for (String permission : permissions) {
                    boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                    // A granted runtime permission can still be blocked by app ops
                    try {
                        if (granted) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (((AppOpsManager) context.getSystemService("appops")).checkOpNoThrow(AppOpsManager.permissionToOp(permission), Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                                    granted = true;
                                } else {
                                    granted = false;
                                }
                            } else {
                                granted = true;
                            }
                        }
                    } catch (Throwable e) {
                        Log.w("StackTrace", e);
                    }
                    if (!granted) {
                        return false;
                    }
                }
                return true;
            }
            return result;
        }
        return ((Boolean) change.ipc$dispatch("a.([Ljava/lang/String;)Z", new Object[]{this, permissions})).booleanValue();
    }

    private void startApp() {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            // Logs a new Exception at warning level so the call path that reached startApp shows
            // in the log; nothing is thrown.
            Log.w("StackTrace", new Exception());
            SplashRouterManager.getInstance().handleStart(this.activity, SplashRouterManager.Type.START_APP);
            return;
        }
        change.ipc$dispatch("a.()V", new Object[]{this});
    }

    private void trackRouteSource(String source) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            // Each source string goes both to a user-track event, as its fourth argument, and to
            // CodeFlowTracker, so "wangxin" and "Initiative" launches appear in both.
            TripUserTrack.getInstance().trackOriginalCommitEvent("UT", 1012, null, source, null, null);
            CodeFlowTracker.getInstance().invoke(source);
            return;
        }
        change.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, source});
    }
}
