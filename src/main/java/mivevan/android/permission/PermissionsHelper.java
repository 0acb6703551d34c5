/*
 * Requests Android runtime permissions for an Activity or Fragment and routes the results to
 * per-request callbacks, with optional in-app rationale dialogs and denied-permission tips.
 * requestPermissionsWithRationale assigns a request code and reports at once when everything is
 * granted. Otherwise it stores the callbacks in callbacksMap and either posts showRationaleDialog
 * or dispatches an immediate all-denied result. dispatchPermissionResult clears pendingDialog,
 * records each permission as asked in the permission_request_status preferences, splits granted
 * from denied, and then either calls and removes the callbacks or sends a local broadcast. While
 * pendingDialog is set, requestPermissionsWithRationale and showRationaleDialog return without
 * effect.
 */
package mivevan.android.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.phenix.request.SchemeInfo;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionsHelper {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    static Logger logger = GetIt.getService(Logger.class);
    /**
     * Callbacks keyed by request code. An entry is added only when a request is not answered on
     * the spot, and it is removed when its result is dispatched or when AppOpsPoller reports.
     */
    static Map<Integer, PermissionCallbacks> callbacksMap = new ConcurrentHashMap<>();
    /**
     * The dialog currently shown for a request. It is set after show() in showRationaleDialog and
     * cleared only by dispatchPermissionResult, so it blocks further requests until a result is
     * dispatched.
     */
    private static PermissionDialogBuilder pendingDialog;
    private static final Object dialogLock = new Object();
    /**
     * Request codes cycle through 245..255. The first call reads 244, leaves 245 and uses 245.
     * When the value read is 255, the counter is reset to 245, so code 245 follows 255.
     */
    private static AtomicInteger requestCodeCounter = new AtomicInteger(244);

    /**
     * Captured once at class load; AppOpsPoller and the local result broadcast use it.
     */
    final static Context appContext = StaticContext.getContext();

    /**
     * 展示原生权限弹窗或劫持弹窗
     *
     * @param isInterception 是否拦截原生弹窗,true=是,false=否
     */
    static void showRationaleDialog(final boolean isInterception, final Activity activity, final Object target, final String message, int requestCode,
                                    final String[] permissions, final Map local) {
        try {
            // Only one dialog at a time: if another is showing, this request gets neither a dialog
            // nor a system prompt.
            synchronized (dialogLock) {
                if (PermissionsHelper.pendingDialog != null) {
                    return;
                }
            }
            PermissionDialogBuilder pendingDialog = null;
            // Intercepting mode defers the system prompt until the dialog's positive button. The
            // other mode shows a hangup dialog and issues the system prompt straight away.
            if (isInterception) {
                try {
                    pendingDialog = new PermissionDialogBuilder(activity);
                    pendingDialog.setPermissions(permissions);
                    pendingDialog.description = message;
                    pendingDialog.listener = new RationaleDialogListener(target, permissions, requestCode);

                    //如果外部有指定button中的文字,这里做下处理
                    if (local != null && local.containsKey("dialog_button_negative")) {
                        // Each key present in local overrides one dialog text. Its value is cast
                        // to String, so any other type throws and lands in the fallback below.
                        pendingDialog.negativeText = (String) local.get("dialog_button_negative");
                    }
                    if (local != null && local.containsKey("dialog_button_positive")) {
                        pendingDialog.positiveText = (String) local.get("dialog_button_positive");
                    }
                    if (local != null && local.containsKey("dialog_title")) {
                        pendingDialog.title = (String) local.get("dialog_title");
                    }
                    if (local != null && local.containsKey("dialog_content")) {
                        pendingDialog.message = (String) local.get("dialog_content");
                    }
                } catch (Exception e) {
                    // Any failure while building the intercepting dialog falls back to the hangup
                    // dialog plus an immediate system prompt, so the request still proceeds.
                    UniApi.getLogger().d("PermissionsHelper", "showRationaleTips 发生异常 -> crash:" + e.getMessage());
                    pendingDialog = new HangupPermissionDialogBuilder(activity);
                    pendingDialog.setPermissions(permissions);
                    pendingDialog.description = message;
                    requestPermissionsFor(target, permissions, requestCode);
                }

            } else {
                pendingDialog = new HangupPermissionDialogBuilder(activity);
                pendingDialog.setPermissions(permissions);
                pendingDialog.description = message;
                requestPermissionsFor(target, permissions, requestCode);
            }

            // show and publication share the lock that dispatchPermissionResult uses when it
            // resets and clears the dialog.
            synchronized (dialogLock) {
                pendingDialog.show();
                PermissionsHelper.pendingDialog = pendingDialog;
            }
        } catch (Exception e) {
            // Failures are logged and swallowed; pendingDialog keeps whatever value it had.
            UniApi.getLogger().e("PermissionsHelper", "showRationaleTips 发生异常 -> crash:" + e.getMessage());
        }
    }

    /**
     * Polls every 2000 ms through AppOpsPoller, which reschedules itself until every
     * permission's app-op mode is settled.
     */
    static void recheckPermissionsDelayed(final int requestCode, final String[] permissions) {
        // Runs the poller on the shared main-thread handler, so AppOpsPoller and the callbacks it
        // invokes execute on the main thread.
        mainHandler.postDelayed(new AppOpsPoller(permissions, requestCode), 2000L);
    }

    /**
     * Activity and support Fragment are always accepted, and a platform Fragment only on API 23
     * and up. Anything else throws IllegalArgumentException, with a separate message for the
     * platform-Fragment case.
     */
    private static void checkCallerType(Object target) {
        final boolean isActivity = target instanceof Activity;
        final boolean isSupportFragment = target instanceof Fragment;
        final boolean isAppFragment = target instanceof android.app.Fragment;
        final boolean permissionBroadcastNatively = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if (isSupportFragment || isActivity || (permissionBroadcastNatively && isAppFragment)) {
            return;
        }

        if (isAppFragment) {
            throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is android.app.Fragment");
        } else {
            throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
        }
    }

    /**
     * True only when the first extra argument is the "fromCancel" marker passed by
     * RationaleDialogListener on a non-positive button.
     */
    private static boolean isFromCancel(Object... params) {
        return params != null && params.length > 0 && params[0] instanceof String && "fromCancel".equals(params[0]);
    }

    /**
     * Request a set of permissions from the system.
     *
     * @param object      Activity or Fragment requesting permissions. Should implement {@link androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback}
     *                    or override {@link Activity#onRequestPermissionsResult(int, String[], int[])} or
     *                    {@link Fragment#onRequestPermissionsResult(int, String[], int[])} to react to permissions results.
     * @param permissions Permissions to be requested
     */
    @TargetApi(Build.VERSION_CODES.M)
    static void requestPermissionsFor(final Object object, String[] permissions, int requestCode) {
        // Validation throws before any request is made, so the branches below cover every accepted
        // target type.
        checkCallerType(object);
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, permissions, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(permissions, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).requestPermissions(permissions, requestCode);
        }
    }

    public static List<String> getDeniedPermissions(String... perms) {
        List<String> deniedPerms = new ArrayList<String>();
        // Below API 23 permissions are granted at install, so the result is empty. Otherwise the
        // order and any duplicates of perms are kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return deniedPerms;
        }

        Context context = StaticContext.getContext();
        for (String perm : perms) {
            boolean hasPerm = ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
            if (!hasPerm) {
                deniedPerms.add(perm);
            }
        }

        return deniedPerms;
    }

    public static boolean hasPermissions(String... perms) {
        return hasAllPermissions(perms);
    }

    /**
     * Stops at the first permission that checkSelfPermission does not report as granted; an empty
     * perms yields true.
     */
    public static boolean hasAllPermissions(String... perms) {
        boolean hasAllPermissions = true;

        Context context = StaticContext.getContext();
        for (String perm : perms) {
            hasAllPermissions = hasAllPermissions && ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
            if (!hasAllPermissions) {
                break;
            }
        }

        return hasAllPermissions;
    }

    /**
     * 判断是否待确定过权限
     */
    private static boolean isFirstRequest(Context context, @NonNull String perm) {
        UniApi.getLogger().i("PermissionsHelper", "isFirstRequestPerm -> perm = " + perm);

        // On API above 24 these six permissions always count as first requests, which sends the
        // caller down the dialog path for them. POST_NOTIFICATIONS never counts. Any other
        // permission reads its stored flag, which stays true until dispatchPermissionResult writes
        // false.
        List<String> needMarkPerm = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && needMarkPerm.contains(perm)) {
            return true;
        } else if (perm.equals("android.permission.POST_NOTIFICATIONS")) {
            UniApi.getLogger().i("PermissionsHelper", "isFirstRequestPerm -> POST_NOTIFICATIONS 强制返回false");
            return false;
        }
        // Reads through the passed context while dispatchPermissionResult writes through the
        // application; both open the same private preferences file.
        return context.getSharedPreferences("permission_request_status", Context.MODE_PRIVATE).getBoolean(perm, true);
    }

    public static void dispatchPermissionResult(
            int requestCode,
            String[] permissions,
            int[] grantResults,
            Object... params) {
        // Cleared before the null check, so even a dispatch with null permissions unblocks the
        // next request.
        synchronized (dialogLock) {
            if (pendingDialog != null) {
                pendingDialog.reset();
                pendingDialog = null;
            }
        }
        if (permissions == null)
            return;
        // Real results mark each permission as asked. Cancel results from the rationale dialog
        // leave the flags untouched, so the dialog can be offered again. commit() writes
        // synchronously.
        if (!isFromCancel(params)) {
            SharedPreferences.Editor editor = StaticContext.getApplication().getSharedPreferences("permission_request_status", Context.MODE_PRIVATE).edit();
            for (String perm : permissions) {
                editor.putBoolean(perm, false);
            }
            editor.commit();
        }

        List<String> hasPermissions = new ArrayList<>();
        List<String> noPermissions = new ArrayList<>();

        // grantResults must be at least as long as permissions. A permission counts as granted
        // only when its result and a fresh check agree: CAMERA and RECORD_AUDIO with results
        // GRANTED and DENIED give granted [CAMERA] and denied [RECORD_AUDIO].
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED && hasAllPermissions(permission)) {
                hasPermissions.add(permission);
            } else {
                noPermissions.add(permission);
            }
        }

        final PermissionCallbacks callbacks = callbacksMap.get(requestCode);
        if (callbacks != null) {
            // Each callback is guarded separately, so a throwing granted callback does not stop
            // the denied one.
            try {
                if (!hasPermissions.isEmpty())
                    callbacks.onPermissionsGranted(requestCode, hasPermissions);
            } catch (Throwable e) {
                logger.w("PermissionsHelper", e);
            }

            try {
                // 用户拒绝时
                if (!noPermissions.isEmpty()) {
                    // 用户取消时权限弹窗时回调
                    if (isFromCancel(params)) {
                        // -2147483647 replaces the real code, so the callback can tell a dismissed
                        // rationale dialog from a system denial.
                        callbacks.onPermissionsDenied(-2147483647, noPermissions);
                    } else {
                        callbacks.onPermissionsDenied(requestCode, noPermissions);
                    }
                }
            } catch (Throwable e) {
                logger.w("PermissionsHelper", e);
            }
            // Callbacks are one-shot; a later dispatch or AppOpsPoller run for this code finds no
            // entry.
            callbacksMap.remove(requestCode);
        } else {
            // 没有注册回调时，以本地广播分发结果
            Intent intent = new Intent("actionRequestPermissionsResult");
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("permissions", permissions);
            intent.putExtra("grantResults", grantResults);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    }

    /**
     * 以劫持弹窗方式申请权限
     */
    public static void requestPermissions2(final Object target, final String description, PermissionCallbacks callbacks, String... permissions) {
        // Always intercepting, with no text overrides.
        requestPermissionsWithRationale(target, description, true, callbacks, null, permissions);
    }

    public static void requestPermissions(final Object target, final String description, PermissionCallbacks callbacks, String... permissions) {
        requestPermissions2(target, description, callbacks, permissions);
    }

    /**
     * 申请 ACCESS_FINE_LOCATION 时会自动补上 ACCESS_COARSE_LOCATION
     *
     * @param message        弹窗描述信息
     * @param useRationale   true: "劫持"弹窗
     *                       false: 原生弹窗
     * @param local          外部透传过来的key-value定制值.
     *                       目前支持的key如下dialog_title dialog_content dialog_button_positive dialog_button_negative
     */
    public static void requestPermissionsWithRationale(final Object target, final String message, boolean useRationale, PermissionCallbacks callbacks, final Map<String, String> local, String... permissionsOri) {
        Log.d("PermissionHelper", "requestPermission");
        // Returns silently while a dialog is pending, before any callback is stored, so this call
        // never reports.
        if (pendingDialog != null) {
            return;
        }
        if (permissionsOri == null)
            return;
        List<String> permissionItems = new ArrayList<String>(Arrays.asList(permissionsOri));
        // Adding COARSE turns [FINE] into [FINE, COARSE]; the array is rebuilt only in that case.
        if (permissionItems.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                && !permissionItems.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionItems.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionsOri = new String[permissionItems.size()];
            permissionItems.toArray(permissionsOri);
        }
        final String[] permissions = permissionsOri;

        final int requestCode;
        // Increment, wrap and read happen under one lock, so concurrent callers get distinct
        // consecutive codes.
        synchronized (requestCodeCounter) {
            if (requestCodeCounter.getAndIncrement() == 0xff) {
                requestCodeCounter.set(245);
            }
            requestCode = requestCodeCounter.get();
        }

        // An invalid target throws here, after a code is used up but before anything is stored or
        // shown.
        checkCallerType(target);

        // if permissionItems is not required, call grant callback directly
        if (callbacks != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasAllPermissions(permissions))) {
            // Here callbacks exist and everything is granted or the API is below 23. The granted
            // callback runs synchronously on the calling thread with the expanded list, and
            // nothing is stored, shown or written. Without callbacks, even an all-granted request
            // takes the else path.
            final List<String> grantedPermissions = new ArrayList<String>(permissionItems);
            try {
                callbacks.onPermissionsGranted(requestCode, grantedPermissions);
            } catch (Throwable e) {
                logger.w("PermissionsHelper", e);
            }
        } else {
            // Callbacks are stored before the rationale check, so both the dialog path and the
            // immediate dispatch below find them.
            if (callbacks != null) {
                callbacksMap.put(requestCode, callbacks);
            }
            boolean showRequestPermissionRationale = false;
            // Once one permission needs a rationale, the rest are skipped. A permission needs one
            // when it is a first request or the system asks for a rationale; POST_NOTIFICATIONS
            // never contributes.
            for (final String perm : permissions) {
                if (showRequestPermissionRationale) {
                    continue;
                }
                try {
                    if (!Manifest.permission.POST_NOTIFICATIONS.equals(perm)) {
                        if (target instanceof Activity) {
                            showRequestPermissionRationale |= isFirstRequest((Context) target, perm) || ActivityCompat.shouldShowRequestPermissionRationale((Activity) target, perm);
                        } else if (target instanceof Fragment) {
                            showRequestPermissionRationale |= isFirstRequest(((Fragment) target).getActivity(), perm)
                                    || ((Fragment) target).shouldShowRequestPermissionRationale(perm);
                        } else if (target instanceof android.app.Fragment) {
                            showRequestPermissionRationale |= isFirstRequest(((android.app.Fragment) target).getActivity(), perm)
                                    || ((android.app.Fragment) target).shouldShowRequestPermissionRationale(perm);
                        }
                    } else {
                        UniApi.getLogger().i("PermissionsHelper", "shouldShowRequestPermissionRationale -> POST_NOTIFICATIONS 强制返回false");
                    }
                } catch (Exception e) {
                    // A failing check counts as no rationale. The flag is necessarily still false
                    // at this point, because once it is true the try is skipped.
                    logger.w("PermissionsHelper", e);
                    showRequestPermissionRationale = false;
                }
            }

            if (showRequestPermissionRationale) {
                final Activity activity;
                if (target instanceof Activity) {
                    activity = (Activity) target;
                } else if (target instanceof Fragment) {
                    activity = ((Fragment) target).getActivity();
                } else if (target instanceof android.app.Fragment) {
                    activity = ((android.app.Fragment) target).getActivity();
                } else {
                    activity = null;
                }
                // A Fragment not attached to an activity ends the call here with nothing shown.
                if (activity == null) {
                    return;
                }

                Handler handler = new Handler(Looper.getMainLooper());
                // The dialog is shown from a main-thread post, so this method returns before it
                // appears.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRationaleDialog(useRationale, activity, target, message, requestCode, permissions, local);
                    }
                });

            } else {
                // No rationale needed means no system prompt: every permission is dispatched as
                // DENIED under the real code, marked as asked, and reported or broadcast at once.
                // For example, CAMERA on API 24 that was already asked, with no rationale
                // requested by the system, is denied without any prompt.
                int[] cancelGrantResults = new int[permissions.length];
                for (int i = 0; i < cancelGrantResults.length; ++i) {
                    cancelGrantResults[i] = PackageManager.PERMISSION_DENIED;
                }
                dispatchPermissionResult(requestCode, permissions, cancelGrantResults);
            }
        }
    }

    /**
     * Callback Interface to receive the results of
     * {@link PermissionsHelper#requestPermissionsWithRationale} calls.
     */
    public interface PermissionCallbacks {

        /**
         * Called when a set of permissions has been granted.
         *
         * @param requestCode The request code of the permission request
         * @param perms       The granted permissions.
         */
        void onPermissionsGranted(int requestCode, List<String> perms);

        /**
         * Called when a set of permissions has been denied.
         *
         * @param requestCode The request code of the permission request
         * @param perms       The denied permissions.
         */
        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static void showPermissionDeniedTips(List<String> deniedPermissions, boolean showDialog) {
        // Supplies a no-op cancel listener.
        showPermissionDeniedDialog(deniedPermissions, showDialog, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
    }

    public static void showPermissionDeniedDialog(List<String> deniedPermissions,
                                                  boolean showDialog,
                                                  final DialogInterface.OnClickListener dialogOnClickListener) {

        // Null or empty input shows nothing.
        if (deniedPermissions == null || deniedPermissions.isEmpty()) {
            return;
        }

        String deniedPerm = "";
        StringBuilder sb = new StringBuilder();
        for (String permission : deniedPermissions) {
            // permissionInfo entries take precedence and also supply a description. The fixed
            // groups below give only a name, and unrecognised permissions are skipped.
            Pair<String, String> pair = PermissionDialogBuilder.permissionInfo.get(permission);
            String permName;
            String description = null;

            if (pair != null) {
                permName = pair.first;
                description = pair.second;
            } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permName = "存储空间";
            } else if (permission.equals(Manifest.permission.READ_CONTACTS)
                    || permission.equals(Manifest.permission.WRITE_CONTACTS)
                    || permission.equals(Manifest.permission.GET_ACCOUNTS)) {
                permName = "通讯录";
            } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                permName = "位置信息";
            } else if (permission.equals(Manifest.permission.CAMERA)) {
                permName = "相机";
            } else if (permission.equals(Manifest.permission.WRITE_CALENDAR)) {
                permName = "日历";
            } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                permName = "麦克风";
            } else if (permission.equals(Manifest.permission.READ_SMS) || permission.equals(Manifest.permission.RECEIVE_WAP_PUSH)
                    || permission.equals(Manifest.permission.RECEIVE_MMS) || permission.equals(Manifest.permission.RECEIVE_SMS)
                    || permission.equals(Manifest.permission.SEND_SMS)) {
                permName = "短信";
            } else if (permission.equals(Manifest.permission.READ_CALL_LOG) || permission.equals(Manifest.permission.CALL_PHONE)
                    || permission.equals(Manifest.permission.USE_SIP) || permission.equals(Manifest.permission.PROCESS_OUTGOING_CALLS)
                    || permission.equals(Manifest.permission.ADD_VOICEMAIL)) {
                permName = "电话";
            } else {
                permName = null;
            }

            if (!TextUtils.isEmpty(permName)) {
                // The first name seeds the description text. Later names join with 、 only when
                // they are not already a substring of the joined text, so READ_ and
                // WRITE_EXTERNAL_STORAGE plus CAMERA, absent from permissionInfo, give 存储空间、相机.
                if (TextUtils.isEmpty(deniedPerm)) {
                    deniedPerm = permName;
                    sb = new StringBuilder(description != null ? description : "");
                } else {
                    if (!deniedPerm.contains(permName)) {
                        deniedPerm = deniedPerm + "、" + permName;
                        if (description != null) {
                            sb.append("\n").append(description);
                        }
                    }
                }
            }
        }

        String descriptions = sb.toString();

        // No recognised permission means no tip.
        if (TextUtils.isEmpty(deniedPerm)) {
            return;
        }

        // Tips attach to whatever activity is on top of RunningPageStack, not to the requester; if
        // there is none, nothing is shown.
        final Activity activity = RunningPageStack.getTopActivity();
        if (activity == null) {
            return;
        }

        // Without a dialog, the names go into a short toast and the listener is never called.
        if (!showDialog) {
            String message = "请在手机的“设置>应用>易游>权限>" + deniedPerm + ",设置为“允许”后再试试";
            UIHelper helper = new UIHelper(activity);
            helper.showToastOnUi(message, Toast.LENGTH_SHORT);
            return;
        }

        String message = "您已经关闭了" + deniedPerm + "访问权限，为了保证功能可用，请前往系统设置页面>权限>开启";
        if (!TextUtils.isEmpty(descriptions)) {
            message = message + "\n" + descriptions;
        }

        Handler main = new Handler(Looper.getMainLooper());
        // Posted to the main thread. The shower gets both the joined names and the raw list, and
        // the raw list picks the location-dialog variant.
        main.post(new DeniedPermissionDialogShower(deniedPerm, deniedPermissions, activity, message, dialogOnClickListener));
    }

    /**
     * Builds and shows the dialog on the calling thread without posting; the two shown callers
     * reach it from main-looper posts. When isGloal is true, it overrides accuracy and points the
     * button at system location settings; otherwise the button opens this app's details page.
     */
    public static void showLocationSettingDialog(boolean isGloal, String accuracy) {
        final Activity activity = RunningPageStack.getTopActivity();
        if (activity == null) {
            return;
        }
        int image = R.drawable.block_location_default;
        String title = "无法获取当前定位";
        String tips;
        if (isGloal) {
            tips = "请在系统设置中开启定位权限";
            image = R.drawable.block_location_no;
        } else if ("模糊位置".equals(accuracy)) {
            tips = "请在系统设置中开启易游的定位权限";
        } else if ("精确位置".equals(accuracy)) {
            tips = "未开启确切位置将导致定位不准";
            title = "无法获取确切位置";
            image = R.drawable.block_location_ning;
        } else {
            tips = "请在系统设置中开启易游的定位权限";
        }
        final boolean systemDisabled = isGloal;
        String doc = "，便于向您推荐周边商品服务；帮助您发布内容时添加位置、快速填写地址";
        final String finalMessage = tips + doc;

        PermissionDialogNewBuilder builder = new PermissionDialogNewBuilder(activity);
        builder.setImage(SchemeInfo.g(image), "528:376");
        builder.setTitle(title);
        builder.setMessage(finalMessage);
        // The dialog is cancelable, and the negative button gets no listener here.
        builder.setCancelable(true);

        builder.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent localIntent;
                if (systemDisabled) {
                    localIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                } else {
                    localIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    localIntent.setData(Uri.parse(new StringBuilder("package:").append(activity.getPackageName()).toString()));
                }
                activity.startActivity(localIntent);
            }
        });

        builder.setPositiveText("去设置");
        builder.setNegativeText("知道了");

        builder.show();
    }

    /**
     * 定位权限被全局禁用弹窗
     */
    public static void showLocationSettingTips() {
        // isGloal is true, so the dialog's button opens system location settings.
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                showLocationSettingDialog(true, "");
            }
        });
    }

    /**
     * The short-named methods below each forward unchanged to a named method above.
     */
    public static boolean k(String... perms) {
        return hasAllPermissions(perms);
    }

    public static boolean a(String perm) {
        return hasAllPermissions(perm);
    }

    public static void a(final Object target, final String description, PermissionCallbacks callbacks, String... permissions) {
        requestPermissions(target, description, callbacks, permissions);
    }

    public static void n(final Object target, final String description, PermissionCallbacks callbacks, String... permissions) {
        requestPermissions(target, description, callbacks, permissions);
    }

    public static void o(final Object target, final String message, boolean useRationale, PermissionCallbacks callbacks, final Map<String, String> local, String... permissions) {
        requestPermissionsWithRationale(target, message, useRationale, callbacks, local, permissions);
    }

    public static void a(List<String> deniedPermissions, boolean showDialog) {
        showPermissionDeniedTips(deniedPermissions, showDialog);
    }

    public static void p(List<String> deniedPermissions, boolean showDialog) {
        showPermissionDeniedTips(deniedPermissions, showDialog);
    }

    public static void q(List<String> deniedPermissions, boolean showDialog, DialogInterface.OnClickListener dialogOnClickListener) {
        showPermissionDeniedDialog(deniedPermissions, showDialog, dialogOnClickListener);
    }

    /**
     * params is passed on as the same array, so a "fromCancel" first element still reaches
     * isFromCancel.
     */
    public static void a(int requestCode, String[] permissions, int[] grantResults, Object... params) {
        dispatchPermissionResult(requestCode, permissions, grantResults, params);
    }
}
