/*
 * Runs Android runtime-permission requests for an Activity, a support Fragment or a platform
 * Fragment, and reports the outcome through a PermissionCallbacks object. requestPermissions takes
 * a request code, stores the callbacks under it, and then either answers at once, shows a
 * rationale dialog before the system request, or sends a made-up all-denied result.
 * onRequestPermissionsResult looks up that code, splits the permissions into granted and denied
 * lists, and removes the entry; with no entry it sends a local broadcast. A SharedPreferences file
 * records which permissions have already been asked for. That record decides whether a rationale
 * is shown and whether a denial counts as permanent.
 */
package com.taobao.trip.common.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.common.app.widget.AlertDialogBuilder;
import com.taobao.trip.common.app.widget.PermissionDialogBuilder;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionsHelper {
    /**
     * When this field holds an IpChange, each method below passes its arguments to ipc$dispatch
     * with a signature string and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(492338551);
    }

    //这个map用于存放每次调用requestPermissions方法后的回调（PermissionCallbacks），key是递增的请求码，用于区分不同的调用。
    private static Map<Integer,PermissionCallbacks> callbacksByRequestCode= new ConcurrentHashMap<>();

    /**
     * Together with the wrap in requestPermissions, this yields codes 245 to 255 in turn: the
     * first call gets 245, the call that sees 254 gets 255, and the call that sees 255 resets to
     * 245.
     */
    private static AtomicInteger requestCodeCounter = new AtomicInteger(244);
    //这是一个权限监测结果的回调类。
	public interface PermissionCallbacks {
		/**
		 * The code is the one taken by requestPermissions; the list holds all requested
		 * permissions on the immediate path and only the granted ones after a result, and the
		 * delayed check calls this with a null list.
		 */
		void onPermissionsGranted(int requestCode, List<String> perms);
		/**
		 * Receives only the permissions that failed the grant result or the live check; it is not
		 * called when that list is empty.
		 */
		void onPermissionsDenied(int requestCode, List<String> perms);
    }
    /**
     * Captured once when the class loads; the delayed check and the broadcast fallback use it
     * instead of a per-call context.
     */
    private static final Context appContext = StaticContext.context();
    /**
     * Used only by dispatchDelayedResult to schedule its repeated 2000 ms checks.
     */
    private static final Handler mainHandler= new Handler(Looper.getMainLooper());

    //这个方法用于检查是否拥有相应的权限。
    public static boolean hasPermissions(String... perms) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) return ((Boolean) ipChange.ipc$dispatch("hasPermissions.([Ljava/lang/String;)Z", new Object[]{perms})).booleanValue();
        // An empty perms array returns true, and the loop returns false at the first permission
        // that is missing.
        Context context = StaticContext.context();
        for (String perm : perms) {
            try {
                // From API 23 the app-op must also be MODE_ALLOWED. A permission that passes
                // checkSelfPermission but whose app-op is not allowed counts as missing.
                boolean hasPerms = ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
                if (hasPerms && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hasPerms = ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(AppOpsManager.permissionToOp(perm), Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
                }
                if (!hasPerms) {
                    return false;
                }
            } catch(Throwable t) {
                TLog.e("StackTrace", t);
                // A failed check counts as granted below API 23 and as missing from API 23 up, and
                // it ends the whole loop at once.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
            }
        }
        return true;
    }

    //传入一组权限，获得其中没有权限的那些权限。
    public static List<String> getAllUnauthorizedPermissions(String... perms) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) return (List) ipChange.ipc$dispatch("getAllUnauthorizedPermissions.([Ljava/lang/String;)Ljava/util/List;", new Object[]{perms});
        // Below API 23 the list stays empty, so every permission counts as authorized there.
        List<String> result = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context context = StaticContext.context();
            for (String perm : perms) {
                boolean hasPerms;
                try {
                    hasPerms = ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
                    if (hasPerms && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        hasPerms = ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(AppOpsManager.permissionToOp(perm), Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
                    }
                } catch (Throwable t) {
                    // Unlike hasPermissions, a failed check here counts as granted, so that
                    // permission is left out of the result.
                    hasPerms = true;
                    TLog.e("StackTrace", t);
                }
                if (!hasPerms) {
                    result.add(perm);
                }
            }
        }
        return result;
    }

    //用于申请权限的方法。
    public static void requestPermissions(@NonNull Object object, PermissionCallbacks callbacks, @NonNull String... perms) {
        // Delegates to the four-argument overload with a null rationale.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) ipChange.ipc$dispatch("requestPermissions.(Ljava/lang/Object;Lcom/taobao/trip/common/app/PermissionsHelper$PermissionCallbacks;[Ljava/lang/String;)V", new Object[]{object, callbacks, perms});
        else
            requestPermissions(object, null, callbacks, perms);
    }

    public static void requestPermissions(@NonNull final Object object, final String rationale, PermissionCallbacks callbacks, @NonNull final String... perms) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // With null callbacks nothing happens at all: no code is taken, no dialog is shown and
            // no system request is made.
            if (callbacks != null) {
                final int requestCodeHere;
                // The lock makes the increment, the wrap and the read one step, so two concurrent
                // callers cannot both read the same code.
                synchronized (requestCodeCounter) {
                    int permAt = requestCodeCounter.getAndIncrement();
                    if (permAt == 255) {
                        requestCodeCounter.set(245);
                    }
                    requestCodeHere = requestCodeCounter.get();
                }
                // Throws IllegalArgumentException for an unsupported target before any callback
                // runs, even when every permission is already granted.
                checkRequestTarget(object);
                // Below API 23, or when every permission is already granted, the callback receives
                // all of perms at once. The code passed is the one taken for this call, and
                // nothing is stored in the map. An exception thrown by the callback is logged and
                // swallowed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermissions(perms)) {
                    List<String> grant = new ArrayList<>();
                    grant.addAll(Arrays.asList(perms));
                    try {
                        callbacks.onPermissionsGranted(requestCodeHere, grant);
                        return;
                    } catch (Throwable t) {
                        TLog.w("PermissionsHelper", t);
                        return;
                    }
                }
                // The entry must be stored before any request path runs, because
                // onRequestPermissionsResult finds the callbacks only by this code.
                callbacksByRequestCode.put(requestCodeHere, callbacks);
                // showRationale becomes true as soon as one permission either was never asked for
                // or gets a system rationale; e.g. a never-requested CAMERA alone makes it true.
                boolean showRationale = false;
                for (String permToCheck : perms) {
                    showRationale = showRationale || shouldShowRationale(object, permToCheck);
                }
                if (showRationale) {
                    // A detached fragment gives a null activity; then no dialog and no request
                    // happen, and the stored entry stays in the map.
                    final Activity activity = getActivityFrom(object);
                    if (activity != null) {
                        // The dialog is built on the main looper, so requestPermissions may be
                        // called from any thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public static transient volatile IpChange $ipChange;

                            public void run() {
                                IpChange ipChange = $ipChange;
                                if (ipChange instanceof IpChange) {
                                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                } else {
                                    new PermissionDialogBuilder(activity).setPerms(perms).setRationale(rationale).
                                            setPositiveButtonListener(new DialogInterface.OnClickListener() {
                                                public static transient volatile IpChange $ipChange;

                                                public void onClick(DialogInterface dialog, int which) {
                                                    IpChange ipChange = $ipChange;
                                                    if (ipChange instanceof IpChange) {
                                                        ipChange.ipc$dispatch("onClick.(Landroid/content/DialogInterface;I)V", new Object[]{this, dialog, Integer.valueOf(which)});
                                                    } else {
                                                        // Uses the same code that was stored in the map, so
                                                        // the system result comes back to these callbacks.
                                                        PermissionsHelper.doRequestPermissions(object, perms, requestCodeHere);
                                                    }
                                                }
                                            }).show();
                                }
                            }
                        });
                        return;
                    }
                    return;
                }
                // No permission in this branch can show a rationale, so each one was asked for
                // before and the system would not explain it again; every slot is set to -1
                // (PERMISSION_DENIED).
                int[] fakeGrantResults = new int[perms.length];
                for (int i = 0; i < fakeGrantResults.length; i++) {
                    fakeGrantResults[i] = -1;
                }
                // Sends the made-up result without any system dialog, so the callbacks get
                // onPermissionsDenied with every permission and the map entry is removed.
                onRequestPermissionsResult(requestCodeHere, perms, fakeGrantResults, (Object[]) null);
            }
        } else {
            ipChange.ipc$dispatch("requestPermissions.(Ljava/lang/Object;Ljava/lang/String;Lcom/taobao/trip/common/app/PermissionsHelper$PermissionCallbacks;[Ljava/lang/String;)V", new Object[]{object, rationale, callbacks, perms});
        }
    }

    //这个方法用于授权拒绝后的提示。
    public static void showDeniedMessage(final List<String> deniedPerms, final boolean hasProhibited) {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("showDeniedMessage.(Ljava/util/List;Z)V", new Object[]{deniedPerms, Boolean.valueOf(hasProhibited)});
            return;
        }
        // The default cancel listener does nothing when pressed, so the dialog only closes.
        showDeniedMessage(deniedPerms, hasProhibited, new DialogInterface.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onClick.(Landroid/content/DialogInterface;I)V", new Object[]{this, dialog, Integer.valueOf(which)});
                }
            }
        });
    }

    //根据被拒绝的权限拼出权限名称，并展示设置权限的引导。
    public static void showDeniedMessage(List<String> deniedPerms, boolean hasProhibited, DialogInterface.OnClickListener cancelListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("showDeniedMessage.(Ljava/util/List;ZLandroid/content/DialogInterface$OnClickListener;)V", new Object[]{deniedPerms, Boolean.valueOf(hasProhibited), cancelListener});
        } else if (deniedPerms != null && !deniedPerms.isEmpty()) {
            // A null or empty list shows nothing.
            String permNames = "";
            for (String perm : deniedPerms) {
                String permName;
                // Each Android permission is mapped to the Chinese label of its permission group,
                // and several permissions share one label.
                if (perm.equals("android.permission.WRITE_EXTERNAL_STORAGE")
                        || perm.equals("android.permission.READ_EXTERNAL_STORAGE")) {
                    permName = "存储空间";
                } else if (perm.equals("android.permission.READ_CONTACTS")
                        || perm.equals("android.permission.WRITE_CONTACTS")
                        || perm.equals("android.permission.GET_ACCOUNTS")) {
                    permName = "通讯录";
                } else if (perm.equals("android.permission.ACCESS_COARSE_LOCATION")
                        || perm.equals("android.permission.ACCESS_FINE_LOCATION")) {
                    permName = "位置信息";
                } else if (perm.equals("android.permission.CAMERA")) {
                    permName = "相机";
                } else if (perm.equals("android.permission.READ_CALENDAR")
                        || perm.equals("android.permission.WRITE_CALENDAR")) {
                    permName = "日历";
                } else if (perm.equals("android.permission.RECORD_AUDIO")) {
                    permName = "麦克风";
                } else if (perm.equals("android.permission.READ_SMS")
                        || perm.equals("android.permission.RECEIVE_WAP_PUSH")
                        || perm.equals("android.permission.RECEIVE_MMS")
                        || perm.equals("android.permission.RECEIVE_SMS")
                        || perm.equals("android.permission.SEND_SMS")) {
                    permName = "短信";
                } else if (perm.equals("android.permission.READ_CALL_LOG")
                        || perm.equals("android.permission.READ_PHONE_STATE")
                        || perm.equals("android.permission.CALL_PHONE")
                        || perm.equals("android.permission.USE_SIP")
                        || perm.equals("android.permission.PROCESS_OUTGOING_CALLS")
                        || perm.equals("com.android.voicemail.permission.ADD_VOICEMAIL")) {
                    permName = "电话";
                } else {
                    // Any permission not listed here gets no label and adds nothing to the
                    // message.
                    permName = null;
                }
                // 名称去重后依次拼接
                if (!TextUtils.isEmpty(permName)) {
                    // contains() drops repeated labels, and labels are joined with no separator:
                    // READ_CONTACTS with GET_ACCOUNTS gives "通讯录", while CAMERA with RECORD_AUDIO
                    // gives "相机麦克风".
                    if (TextUtils.isEmpty(permNames)) {
                        permNames = permName;
                    } else if (!permNames.contains(permName)) {
                        permNames = permNames + permName;
                    }
                }
            }
            // If none of the denied permissions had a label, permNames is still empty and
            // showSettingsGuide shows nothing.
            showSettingsGuide(permNames, hasProhibited, cancelListener);
        }
    }

    //展示设置权限的引导。
    private static void showSettingsGuide( String permThatWasAlreadyDeniedWithoutNotShowAgain, boolean hasProhibited, final DialogInterface.OnClickListener onClickListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;ZLandroid/content/DialogInterface$OnClickListener;)V", new Object[]{permThatWasAlreadyDeniedWithoutNotShowAgain, Boolean.valueOf(hasProhibited), onClickListener});
        } else if (!TextUtils.isEmpty(permThatWasAlreadyDeniedWithoutNotShowAgain)) {
            //获得到的是打开的activity，也就是进入当前引导显示的页面。
            final Activity activity = RunningPageStack.getTopActivity();
            // The guide is shown over the top page from RunningPageStack; with no top activity
            // nothing is shown.
            if (activity != null) {
                // 再次请求权限没有勾选不在提醒
                if (!hasProhibited) {
                    // The toast is made on the caller's thread, unlike the dialog branch, which
                    // posts to the main looper.
                    new UIHelper((Activity) activity).toast("请在手机的“设置>应用>示例应用>权限>" + permThatWasAlreadyDeniedWithoutNotShowAgain + ",设置为“允许”后再试试", 0);
                    //已经勾选不再提醒
                } else {
                    final String msg = "您已经关闭了" + permThatWasAlreadyDeniedWithoutNotShowAgain + "访问权限，为了保证功能可用，请前往系统设置页面>权限>开启";
                    // The confirm dialog is posted to the main looper, so the caller may be on any
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public static transient volatile IpChange $ipChange;

                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("run.()V", new Object[]{this});
                            } else {
                                new AlertDialogBuilder((Activity) activity).setMessage(msg).setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                    public static transient volatile IpChange $ipChange;

                                    public void onClick(DialogInterface dialog, int which) {
                                        IpChange ipChange = $ipChange;
                                        if (ipChange instanceof IpChange) {
                                            ipChange.ipc$dispatch("onClick.(Landroid/content/DialogInterface;I)V", new Object[]{this, dialog, Integer.valueOf(which)});
                                            return;
                                        }
                                        // Opens the system app-details screen for this package,
                                        // where the user can switch the permission on.
                                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                        activity.startActivity(intent);
                                    }
                                }).setNegativeButton("取消", onClickListener).show();
                            }
                        }
                    });
                }
            }
        }
    }

    //判断多个权限是否永久拒绝。
    public static boolean somePermissionPermanentlyDenied(Object object, List<String> deniedPermissions) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // An empty list returns false, and the loop stops at the first permanently denied
            // permission.
            for (String deniedPermission : deniedPermissions) {
                if (permissionPermanentlyDenied(object, deniedPermission)) {
                    return true;
                }
            }
            return false;
        }
        return ((Boolean) ipChange.ipc$dispatch("somePermissionPermanentlyDenied.(Ljava/lang/Object;Ljava/util/List;)Z", new Object[]{object, deniedPermissions})).booleanValue();
    }

    //判断某个权限是否被永久拒绝。
    public static boolean permissionPermanentlyDenied(@NonNull Object object, @NonNull String deniedPermission) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // A permission never asked for makes shouldShowRationale true, so it is not reported
            // as permanently denied; a target of any other type gives false there and so counts as
            // permanently denied.
            return !shouldShowRationale(object, deniedPermission);
        }
        return ((Boolean) ipChange.ipc$dispatch("permissionPermanentlyDenied.(Ljava/lang/Object;Ljava/lang/String;)Z", new Object[]{object, deniedPermission})).booleanValue();
    }

    // 延时2秒检查权限状态，尚未确定时继续延时检查，确定后回调结果
    private static void dispatchDelayedResult(final int requestCode, final String[] permissions) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // Each check runs 2000 ms after it is scheduled, on the main thread.
            mainHandler.postDelayed(new Runnable() {
                public static transient volatile IpChange $ipChange;

                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                        return;
                    }
                    for (String perm : permissions) {
                        int result = ((AppOpsManager) PermissionsHelper.appContext.getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(AppOpsManager.permissionToOp(perm), Process.myUid(), PermissionsHelper.appContext.getPackageName());
                        // An app-op mode outside 0 to 4 is treated as not yet settled: the whole
                        // check is scheduled again 2000 ms later, and this repeats until every
                        // permission returns a mode in that range.
                        if (result > 4 || result < 0) {
                            PermissionsHelper.dispatchDelayedResult(requestCode, permissions);
                            return;
                        }
                    }
                    // Without a stored callback for this code, the check ends with no report.
                    PermissionCallbacks callbacks = (PermissionCallbacks) PermissionsHelper.callbacksByRequestCode.get(requestCode);
                    if (callbacks != null) {
                        List<String> grantedResult = new ArrayList<>();
                        List<String> deniedResult = new ArrayList<>();
                        for (int i = 0; i < permissions.length; i++) {
                            String perm2 = permissions[i];
                            // Each permission is sorted by the full hasPermissions check, which
                            // includes the runtime grant as well as the app-op.
                            if (PermissionsHelper.hasPermissions(perm2)) {
                                grantedResult.add(perm2);
                            } else {
                                deniedResult.add(perm2);
                            }
                        }
                        try {
                            if (!grantedResult.isEmpty()) {
                                callbacks.onPermissionsGranted(requestCode, null);
                            }
                        } catch (Throwable t) {
                            TLog.w("PermissionsHelper", t);
                        }
                        if (!deniedResult.isEmpty()) {
                            callbacks.onPermissionsDenied(requestCode, deniedResult);
                        }
                        try {
                            // The entry is removed only after both callbacks have run, so a
                            // callback that re-requests gets a new code and does not clash with
                            // this one.
                            PermissionsHelper.callbacksByRequestCode.remove(Integer.valueOf(requestCode));
                        } catch (Throwable t2) {
                            TLog.w("PermissionsHelper", t2);
                        }
                    }
                }
            }, 2000L);
        } else {
            ipChange.ipc$dispatch("a.(I[Ljava/lang/String;)V", new Object[]{Integer.valueOf(requestCode), permissions});
        }
    }

    /**
     * 权限申请回调结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults, final Object... argothers) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // A null permissions array does nothing: no callback, no broadcast and no preference
            // write.
            if (permissions != null) {
                // Every requested permission is marked as asked, whatever the outcome, so
                // isRequestAllowed returns false for it from now on.
                markPermissionsDenied(StaticContext.application(), permissions);
                List<String> grantedResult = new ArrayList<>();
                List<String> deniedResult = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    String perm = permissions[i];
                    // A permission is granted only when the system result and the live app-op
                    // check both agree; grantResults must be at least as long as permissions.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED || !hasPermissions(perm)) {
                        deniedResult.add(perm);
                    } else {
                        grantedResult.add(perm);
                    }
                }
                // When callbacks are found, granted is reported before denied, an exception from
                // either one is logged and swallowed, and the entry is then removed.
                PermissionCallbacks callbacks = (PermissionCallbacks) callbacksByRequestCode.get(requestCode);
                if (callbacks != null) {
                    if (!grantedResult.isEmpty()) {
                        try {
                            callbacks.onPermissionsGranted(requestCode, grantedResult);
                        } catch (Throwable t) {
                            TLog.w("PermissionsHelper", t);
                        }
                    }
                    if (!deniedResult.isEmpty()) {
                        try {
                            callbacks.onPermissionsDenied(requestCode, deniedResult);
                        } catch (Throwable t2) {
                            TLog.w("PermissionsHelper", t2);
                        }
                    }
                    callbacksByRequestCode.remove(Integer.valueOf(requestCode));
                    return;
                }
                // Without stored callbacks, for example when the request did not come from this
                // class, the raw result is sent as a local broadcast with requestCode, permissions
                // and grantResults extras.
                Intent broadcastIntent = new Intent("actionRequestPermissionsResult");
                broadcastIntent.putExtra("requestCode", requestCode);
                broadcastIntent.putExtra("permissions", permissions);
                broadcastIntent.putExtra("grantResults", grantResults);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(broadcastIntent);
            }
        } else {
            ipChange.ipc$dispatch("onRequestPermissionsResult.(I[Ljava/lang/String;[I[Ljava/lang/Object;)V", new Object[]{Integer.valueOf(requestCode), permissions, grantResults, argothers});
        }
    }

    @TargetApi(23)
    private static boolean shouldShowRationale(Object object, String perms) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/Object;Ljava/lang/String;)Z", new Object[]{object, perms})).booleanValue();
        } else if (object instanceof Activity) {
            // True when the permission was never asked for, or when the system says a rationale
            // should be shown; the same rule applies to both Fragment types through their host
            // activity.
            return isRequestAllowed((Context) object, perms) || ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perms);
        } else if (object instanceof Fragment) {
            return isRequestAllowed(((Fragment) object).getActivity(), perms) || ((Fragment) object).shouldShowRequestPermissionRationale(perms);
        } else if (object instanceof android.app.Fragment) {
            return isRequestAllowed(((android.app.Fragment) object).getActivity(), perms) || ((android.app.Fragment) object).shouldShowRequestPermissionRationale(perms);
        } else {
            // Any other target type never gets a rationale, so requestPermissions goes straight to
            // the made-up denial.
            return false;
        }
    }

    /**
     * 判断权限是否尚未申请过
     *
     * @param context
     * @param permission
     * @return
     */
    private static boolean isRequestAllowed(Context context, @NonNull String permission) {
        IpChange ipChange = $ipChange;
        // The stored value defaults to true, so a permission is treated as never asked for until
        // markPermissionsDenied writes false for it.
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;)Z", new Object[]{context, permission})).booleanValue() : context.getSharedPreferences("permission_request_status", 0).getBoolean(permission, true);
    }

    /**
     * 标记权限已申请过
     *
     * @param context
     * @param permissions
     */
    private static void markPermissionsDenied(Context context, @NonNull String... permissions) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;[Ljava/lang/String;)V", new Object[]{context, permissions});
            return;
        }
        // commit() writes synchronously, so the new flags are on disk before the callbacks run.
        SharedPreferences.Editor editor = context.getSharedPreferences("permission_request_status", 0).edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, false);
        }
        editor.commit();
    }

    /**
     * 请求权限
     *
     * @param object
     * @param perms
     * @param requestCode
     */
    @TargetApi(23)
    private static void doRequestPermissions(Object object, String[] perms, int requestCode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/Object;[Ljava/lang/String;I)V", new Object[]{object, perms, Integer.valueOf(requestCode)});
            return;
        }
        // Checks the target again because this runs later from the dialog button; the system
        // result then reaches the host's own onRequestPermissionsResult.
        checkRequestTarget(object);
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).requestPermissions(perms, requestCode);
        }
    }

    @TargetApi(11)
    private static Activity getActivityFrom(Object object) {
        IpChange ipChange = $ipChange;
        // Returns the target itself when it is an Activity, the host activity of either Fragment
        // type, and null for any other object or a detached fragment.
        return ipChange instanceof IpChange ? (Activity) ipChange.ipc$dispatch("a.(Ljava/lang/Object;)Landroid/app/Activity;", new Object[]{object}) : object instanceof Activity ? (Activity) object : object instanceof Fragment ? ((Fragment) object).getActivity() : object instanceof android.app.Fragment ? ((android.app.Fragment) object).getActivity() : null;
    }
    //检查传递过来的对象是否满足条件。
    private static void checkRequestTarget(Object object) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            boolean isAllOk;
            // An Activity or a support Fragment is always accepted; a platform Fragment is
            // accepted only from API 23 up; any other object is rejected.
            boolean isActivity = object instanceof Activity;
            boolean isXFragment = object instanceof Fragment;
            boolean isAndroidFragment = object instanceof android.app.Fragment;
            boolean hasPermClass = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
            if (isXFragment || isActivity) {
                isAllOk = true;
            } else {
                isAllOk = isAndroidFragment && hasPermClass;
            }
            if (!isAllOk) {
                if (isAndroidFragment) {
                    // Only a platform Fragment below API 23 gets this message; every other
                    // rejected object gets the general one below.
                    throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is android.app.Fragment");
                }
                throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
            }
            return;
        }
        ipChange.ipc$dispatch("b.(Ljava/lang/Object;)V", new Object[]{object});
    }
}
