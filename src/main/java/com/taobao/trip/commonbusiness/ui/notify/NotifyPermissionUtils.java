/*
 * Static entry points for the notification permission guide. openNotifyGuide shows a NotifyLayer
 * banner and openNotifyDialog a two-button system-style dialog. Both set the process-wide isOpened
 * flag, and the accept paths store NOTIFY_SIGN and NOTIFY_TYPE in the "notify" preferences for
 * NotifyAppLaunchedReceiver. startNotificationSettingPage opens the app's notification settings
 * and falls back to the general settings screen on failure. The navigation bar helpers supply the
 * banner's bottom margin.
 */
package com.taobao.trip.commonbusiness.ui.notify;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import app.bridge.IntentFactory;
import app.bridge.PrefixedBuilderFactory;
import mivevan.android.appcompat.UIHelper;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

public class NotifyPermissionUtils {
    private NotifyPermissionUtils() {
    }

    /**
     * Set to true by either guide method; nothing shown here sets it back to false, so it reports
     * whether any guide was shown in this process.
     */
    private static boolean isOpened;
    /**
     * Preference keys shared by every reader and writer of the "notify" file, so all of them must
     * use these same fields.
     */
    public static String NOTIFY_SIGN = "notify_sign";
    public static String NOTIFY_TYPE = "notify_type";

    /**
     * The mType string is the value sent as bizType in tracking and stored under NOTIFY_TYPE.
     */
    public enum BizType {
        FLIGHT(0, "FLIGHT"),
        HOTEL(1, "HOTEL"),
        TRAIN(2, "TRAIN"),
        BUS(3, "BUS"),
        TICKET(4, "TICKET"),
        DESTINATION(5, "DESTINATION"),
        JOURNEY(6, "JOURNEY"),
        VACATION(7, "VACATION"),
        OTHER(8, "OTHER");
        private String mType;
        private int mIdx;

        BizType(int idx, String type) {
            mIdx = idx;
            mType = type;
        }
    }

    /**
     * Returns 0 when no navigation bar is detected. Otherwise it reads the platform's
     * navigation_bar_height dimension in pixels.
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (!hasNavigationBar(activity))
            return 0;
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * Compares the full screen height with the height available to the app. For example, a real
     * height of 2400 against a usable 2274 returns true; only the y values are compared.
     */
    public static boolean hasNavigationBar(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        Point realDisplaySize = new Point();
        Point displaySize = new Point();
        d.getSize(displaySize);
        d.getRealSize(realDisplaySize);
        return realDisplaySize.y != displaySize.y;
    }

    public static boolean canSetNotification() {
        return true;
    }

    public static boolean isNotifyGuideOpened() {
        return isOpened;
    }

    /**
     * The Activity must be alive because the banner attaches to its window. A failure, including a
     * null typeBiz, is logged and leaves isOpened unchanged.
     */
    public static void openNotifyGuide(Activity activity, BizType typeBiz) {

        if (activity != null && !activity.isFinishing()) {
            try {
                NotifyLayer notifyLayer = new NotifyLayer(activity, typeBiz.mType);
                notifyLayer.showUp();
                isOpened = true;
            } catch (Exception e) {
                UniApi.getLogger().e("openNotify", e);
            }


        }
    }

    /**
     * Same as the other overload, with the banner's two lines of text replaced when non-empty.
     */
    public static void openNotifyGuide(Activity activity, String text1, String text2, BizType typeBiz) {

        if (activity != null && !activity.isFinishing()) {
            try {

                NotifyLayer notifyLayer = new NotifyLayer(activity, text1, text2, typeBiz.mType);
                notifyLayer.showUp();

                isOpened = true;
            } catch (Exception e) {
                UniApi.getLogger().e("openNotify", e);
            }
        }
    }

    /**
     * Reflects the app-level notification switch as reported by NotificationManagerCompat.
     */
    public static boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }

    /**
     * isOpened is set before the dialog is built, so it stays true even if showing fails. bizType
     * must be non-null, since it is read for the impression event outside the try block.
     */
    public static void openNotifyDialog(final Activity context, String title, String text, String positiveText, String cancelText, final BizType bizType, boolean iscancelable) {
        if (context == null || context.isFinishing()) {
            return;
        }
        isOpened = true;

        UniApi.getTracker().trackCommitEvent("Notify_Guide", null, TrackConvertUtils.queryToMapEncoded(PrefixedBuilderFactory.newBuilder("bizType=").append(bizType.mType).toString()));
        try {

            // 弹框显示，并且跳转到通知界面
            UIHelper uiHelper = new UIHelper(context);
            // Empty title and button labels fall back to built-in defaults; the message text is
            // passed as given.
            uiHelper.showCancelableDialog(TextUtils.isEmpty(title) ? "消息通知尚未开启" : title, text , !TextUtils.isEmpty(positiveText) ? positiveText : "去开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    UniApi.getTracker().trackCommitEvent("Notify_Setting_Open", null, TrackConvertUtils.queryToMapEncoded(PrefixedBuilderFactory.newBuilder("bizType=").append(bizType.mType).toString()));
                    // Same persistence as the banner's open button, so the result is reported on a
                    // later launch.
                    SharedPreferences preferences = context.getSharedPreferences("notify", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putBoolean(NotifyPermissionUtils.NOTIFY_SIGN, true);
                    edit.putString(NotifyPermissionUtils.NOTIFY_TYPE, bizType.mType);
                    edit.commit();

                    // Dismissed before leaving, so the dialog is gone when the user comes back
                    // from settings.
                    dialog.dismiss();
                    startNotificationSettingPage(context);
                }
            }, !TextUtils.isEmpty(cancelText) ? cancelText : "暂不开启",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UniApi.getTracker().trackCommitEvent("Notify_Setting_Cancel", null, TrackConvertUtils.queryToMapEncoded(PrefixedBuilderFactory.newBuilder("bizType=").append(bizType.mType).toString()));
                    dialog.dismiss();
                }
            }, iscancelable);
        } catch (Exception e) {
        }


    }

    /**
     * Opens this app's system details page, addressed by a package: URI; a failure to start is
     * only logged.
     */
    public static void startAppDetailPage(Context context) {
        Intent localIntent = new Intent();
        localIntent.putExtra("app_package", context.getPackageName());
        localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
        localIntent.setData(Uri.parse("package:" + context.getPackageName()));
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        try {
            context.startActivity(localIntent);
        } catch (Throwable e) {
            UniApi.getLogger().e("NotifyPermissionUtils", "startAppDetailPage");
        }
    }

    /**
     * A null context returns without doing anything. API 26 and later identify the app through
     * EXTRA_APP_PACKAGE; older versions get the app_package and app_uid extras.
     */
    public static void startNotificationSettingPage(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8.0引导
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // android 8.0以下
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        // NEW_TASK lets this start from a non-Activity context, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            UniApi.getLogger().e("NotifyPermissionUtils", "startNotificationSettingPage");
            // If the settings screen cannot be started, the general settings screen is tried
            // instead.
            startSettingsPage(context);
        }
    }

    public void alert(UIHelper uiHelper, String title, String message, String positiveText, String cancelText, DialogInterface.OnClickListener onClickPositiveListener, String negativeText, DialogInterface.OnClickListener onClickNegativeListener, Boolean isDimMaskEnable) {
    }

    /**
     * start setting
     * @param context
     */
    public static void startSettingsPage(Context context){
        Intent intent = IntentFactory.actionIntent(Settings.ACTION_SETTINGS);
        // Any failure to open the general settings is swallowed, so this fallback never throws
        // back to the caller.
        try{
            context.startActivity(intent);
        }catch (Throwable e){}
    }
}
