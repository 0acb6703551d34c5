/*
 * Detects at runtime whether the device is foldable and whether an activity's window is narrower
 * than the screen. isFoldDevice lowercases the build manufacturer and runs exactly one
 * manufacturer-specific check: fixed device or model lists, regex patterns, a package-manager
 * system feature, system properties read by reflection through isMultiDisplayDevice and
 * isTabletDevice, or a reflective device-type query. isActivityInWideWindow picks its test by
 * manufacturer and SDK level, and in one case defers to supportFullScreen, which compares window
 * bounds across the running activity stack. The class has no mutable state; its only fields are
 * three constant lookup lists.
 */
package mivevan.android.appcompat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FoldDeviceUtils {

    /**
     * Regular expressions tried against Build.MODEL only after the exact model list misses; each
     * pattern is a fixed prefix followed by a set count of digits, and StringUtils.matches decides
     * how a pattern is applied.
     */
    private static final List<String> samsungFoldModelPatterns = new ArrayList<String>() {
        {
            add("SM-F9\\d{3}");
            add("SM-W202\\d");
            add("SM-W90\\d{2}");
        }
    };

    /**
     * Exact Build.MODEL values, checked before any pattern so known models skip the regex loop.
     */
    private static final List<String> samsungFoldModels = new ArrayList<String>() {
        {
            add("SM-F9000");
            add("SM-W2020");
            add("SM-F9160");
            add("SM-W2021");
        }
    };


    /**
     * Compared against Build.DEVICE, not Build.MODEL; a device code missing here can still qualify
     * through the posture-sensor system feature.
     */
    private static final List<String> huaweiFoldDevices = new ArrayList<String>() {
        {
            add("unknownRLI");
            add("HWTAH");
            add("MRX-AL09");
            add("HWMRX");
            add("TAH-AN00m");
            add("HWTAH-C");
            add("RHA-AN00m");
            add("unknownRHA");
        }
    };


    /**
     * 判断当前设备是不是折叠屏
     *
     * @return 当前设备是否折叠屏 true：折叠屏，false：非折叠屏
     */
    public static boolean isFoldDevice(Context context) {
        // Stays false unless one branch proves a fold; any Throwable thrown inside the branches is
        // logged and also leaves it false.
        boolean isFold = false;
        try {
            String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer)) {
                manufacturer = "";
            }
            // Locale.ROOT keeps the lowercase conversion independent of the user's locale, so the
            // case labels match exactly; a missing manufacturer becomes the empty string and goes
            // to the default branch.
            manufacturer = manufacturer.toLowerCase(Locale.ROOT);

            switch (manufacturer) {
                case "huawei":
                    // Either a listed device code or the posture-sensor system feature qualifies;
                    // the feature path needs a non-null context and package manager.
                    if (huaweiFoldDevices.contains(Build.DEVICE) || (context != null && context.getPackageManager() != null && "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture"))) {
                        isFold = true;
                    }
                    break;
                case "samsung":
                    if (samsungFoldModels.contains(Build.MODEL)) {
                        isFold = true;
                    } else {
                        for (String pattern : samsungFoldModelPatterns) {
                            if (StringUtils.matches(Build.MODEL, pattern)) {
                                isFold = true;
                                break;
                            }
                        }
                    }
                    break;
                case "honor":
                    // A null context skips the feature check and leaves false.
                    if (context != null && context.getPackageManager().hasSystemFeature("com.hihonor.hardware.sensor.posture")) {
                        isFold = true;
                    }
                    break;
                case "xiaomi":
                    // Either system-property signal counts: a multi-display type of 2, or a
                    // characteristics string containing tablet.
                    if (isMultiDisplayDevice() || isTabletDevice()) {
                        isFold = true;
                    }
                    break;
                case "vivo":
                    try {
                        // The device-type class is loaded reflectively; where it does not exist
                        // the ClassNotFoundException is printed and isFold stays false.
                        Class<?> ftDeviceInfoClass = Class.forName("android.util.FtDeviceInfo");
                        Method getDeviceTypeMethod = ftDeviceInfoClass.getMethod("getDeviceType");
                        if (getDeviceTypeMethod != null) {
                            Object result = getDeviceTypeMethod.invoke(null);
                            if (result instanceof String) {
                                // Only the exact string foldable counts; a non-string or different
                                // result leaves false.
                                isFold = TextUtils.equals((String) result, "foldable");
                            }
                        }
                    } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Every manufacturer not named in a case label lands here and depends on one
                    // system feature; with a null context the answer is false.
                    if (context != null) {
                        isFold = context.getPackageManager().hasSystemFeature("oplus.feature.largescreen");
                    }
                    break;
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("TBDeviceUtils", e);
        }
        // The final answer is logged at debug level on each call, including after a caught error.
        UniApi.getLogger().d("TBDeviceUtils", "is fold device = " + isFold);
        return isFold;
    }

    /**
     * 判断页面所在的窗口是否非全屏
     *
     * @param activity 当前页面的Activity
     * @return 是否非全屏
     */
    public static boolean isActivityInWideWindow(Activity activity) {
        // Two strategies: for the manufacturer compared here a hidden Configuration field decides,
        // and for all others window size is compared with screen size.
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            // -1 remains when the hidden field is absent or inaccessible, which makes the method
            // return false.
            int deviceType = -1;
            try {
                // Reads the application context's configuration, not the activity's.
                Configuration configuration = StaticContext.getContext().getResources().getConfiguration();
                Field field = configuration.getClass().getDeclaredField("semDisplayDeviceType");
                field.setAccessible(true);
                deviceType = (Integer) field.get(configuration);
            } catch (NoSuchFieldException | IllegalAccessException e) {
            }
            // Only device type 0 consults supportFullScreen, and its answer is inverted.
            if (deviceType == 0) {
                return !supportFullScreen(activity);
            } else {
                return false;
            }
        } else {
            if (activity != null) {
                // On API 30+ the maximum and current window widths are compared: a 2208 px maximum
                // with a 1104 px current window gives true, while equal widths give false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowManager windowManager = activity.getWindowManager();
                    Rect maxWindowRect = windowManager.getMaximumWindowMetrics().getBounds();
                    int physicalWidth = maxWindowRect.right - maxWindowRect.left;
                    Rect currentWindowRect = windowManager.getCurrentWindowMetrics().getBounds();
                    int windowWidth = currentWindowRect.right - currentWindowRect.left;
                    return physicalWidth > windowWidth;
                } else {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null) {
                        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                        // Below API 30 the display's height-to-width ratio is used instead:
                        // 2340/1080 ≈ 2.17 returns true, 2000/1800 ≈ 1.11 returns false, and
                        // exactly 1.2 returns true.
                        float screenRatio = (float) displayMetrics.heightPixels / displayMetrics.widthPixels;
                        return !(screenRatio < 1.2);
                    } else {
                        // A missing window manager is reported as true.
                        return true;
                    }
                }
            } else {
                // A null activity on this path returns false.
                return false;
            }
        }
    }

    /**
     * Returns true only on API 30+, when the given activity is narrower than its maximum window
     * and every activity in the running stack shares the left and right edges of the first one; an
     * older SDK, a null activity or any exception yields false.
     */
    private static boolean supportFullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && activity != null) {
            boolean isSplitScreenSupported = true;
            Rect previousBounds = null;
            try {
                for (Activity otherActivity : RunningPageStack.getActivityStack()) {
                    WindowManager wm = otherActivity.getWindowManager();
                    Rect currentBounds = wm.getCurrentWindowMetrics().getBounds();
                    // The first activity's bounds become the fixed reference, because
                    // previousBounds is never reassigned; later activities are compared with it,
                    // not with their predecessor.
                    if (previousBounds == null) {
                        previousBounds = currentBounds;
                        continue;
                    }
                    // Only horizontal edges are compared; differing tops or bottoms do not change
                    // the result.
                    if (previousBounds.left != currentBounds.left || previousBounds.right != currentBounds.right) {
                        isSplitScreenSupported = false;
                        break;  // 一旦确定不支持分屏，立即退出循环
                    }
                }

                // 获取 Activity 的最大窗口宽度
                WindowManager windowManager = activity.getWindowManager();
                Rect maxWindowRect = windowManager.getMaximumWindowMetrics().getBounds();
                int physicalWidth = maxWindowRect.right - maxWindowRect.left;

                // 获取 Activity 的当前窗口宽度
                Rect currentWindowRect = windowManager.getCurrentWindowMetrics().getBounds();
                int windowWidth = currentWindowRect.right - currentWindowRect.left;

                // 判断是否支持分屏并且 Activity 是否在分屏模式下
                return windowWidth < physicalWidth && isSplitScreenSupported;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 是否设置了双多屏开发者模式
     * @description 用于辅助判断手机是否为小米Fold
     */
    public static boolean isMultiDisplayDevice() {
        // Only the value 2 counts; the property read defaults to 0 when unset.
        int MULTI_DISPLAY_COMPLETE = 2;

        try {
            // SystemProperties is a hidden framework class, so it is reached by reflection; any
            // failure returns false.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getIntMethod = systemPropertiesClass.getDeclaredMethod("getInt", new Class[]{String.class, Integer.TYPE});
            getIntMethod.setAccessible(true);
            int result = (Integer) getIntMethod.invoke(null, "persist.sys.muiltdisplay_type", 0);
            return result == MULTI_DISPLAY_COMPLETE;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设备是否配置了平板属性
     * @description 用于辅助判断手机是否为平板
     */
    public static boolean isTabletDevice() {
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            // 通过反射获取 get 方法
            Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
            getMethod.setAccessible(true);
            // 通过反射调用 get 方法
            String chars = (String) getMethod.invoke(null, "ro.build.characteristics", "");
            // A substring test: a value such as tablet,nosdcard returns true, and an unset
            // property reads as the empty default and returns false.
            return chars.contains("tablet");
        } catch (Exception e) {
            return false;
        }
    }

}
