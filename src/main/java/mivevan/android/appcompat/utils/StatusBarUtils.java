/*
 * Adjusts the status and navigation bars of a window: transparency, bar colors, and whether
 * status-bar icons are drawn dark. A static initializer probes once for two vendor-specific
 * dark-icon mechanisms; setLightStatusBar uses whichever was found and otherwise falls back to the
 * standard light-status-bar system UI flag. System UI flag changes go to the decor view, which may
 * not exist yet, so DecorViewFinder checks now and retries through a Handler. setTranslucentStatus
 * lays content under a transparent bar, while applyThemeStatusBarColors clears those layout flags
 * and restores the theme colors.
 */
package mivevan.android.appcompat.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏设置
 */
public class StatusBarUtils {
    /**
     * Set once by the static initializer; at most one ends up true, because the second probe runs
     * only when the first fails.
     */
    private static boolean meizuDarkIconSupported=false, miuiDarkIconSupported=false;

    /**
     * Black with alpha 0x20 (about 12.5 % opacity), used as the status bar color below API 23 when
     * no vendor dark-icon path exists.
     */
    public static int defaultShadowColor = Color.parseColor("#20000000");


    static {
        try {
            // The mere presence of this vendor class marks the first mechanism as available.
            Class.forName("android.view.MiuiWindowManager$LayoutParams");
            miuiDarkIconSupported= true;
        } catch (Throwable e) {
            miuiDarkIconSupported = false;
        }

        if (!miuiDarkIconSupported) {
            try {
                // Meizu Flyme 通过 framework 定义的 meizuFlags 字段控制状态栏深色图标，需要反射访问
                WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                meizuDarkIconSupported = true;
            } catch (Throwable e) {
                meizuDarkIconSupported = false;
            }
        }
    }

    /**
     * Callback run once the window's decor view exists, receiving that view.
     */
    private interface OnDecorViewInstalledListener {
        void onDecorViewInstalled(View decorView);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void addSystemUiFlags(Window window, final int flags) {
        OnDecorViewInstalledListener listener = new OnDecorViewInstalledListener() {
            @Override
            public void onDecorViewInstalled(View decorView) {
                // ORs the flags into the current visibility so flags already set survive.
                decorView.setSystemUiVisibility(flags | decorView.getSystemUiVisibility());
            }
        };

        // Three retries mean up to four checks, one immediately and up to three posted to the
        // handler; if the decor view never appears, the flags are silently not applied.
        new DecorViewFinder().waitForDecorView(window, listener, 3);
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int getStatusBarHeight(Context c) {
        int result = 0;
        // Looks up the framework dimension by name; 0 is returned when the resource is not found.
        int resourceId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = c.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void setTranslucentStatus(Window window) {
        if (window == null) {
            return;
        }
        // Content is laid out under the status bar, which is then made transparent with dark
        // icons; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take
        // effect.
        addSystemUiFlags(window, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        StatusBarUtils.setLightStatusBar(window, true);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void clearSystemUiFlags(Window window, final int flags) {
        OnDecorViewInstalledListener listener = new OnDecorViewInstalledListener() {
            @Override
            public void onDecorViewInstalled(View decorView) {
                // Clears only the given bits and leaves all other flags as they are.
                decorView.setSystemUiVisibility(~flags & decorView.getSystemUiVisibility());
            }
        };

        new DecorViewFinder().waitForDecorView(window, listener, 3);
    }

    /**
     * 需要在setContentView()之后调用
     * @return 是否实现
     */
    public static boolean setLightStatusBar(Window window, boolean enabled) {
        if (window == null) {
            return false;
        }

        // Return value: false for a null window, a failed reflective call in the first vendor
        // path, or the pre-API-23 fallback; the second vendor path returns true if either its
        // field write or the API 23+ flag worked; every other path returns true.
        boolean result = false;
        int sdkInt = Build.VERSION.SDK_INT;

        if (miuiDarkIconSupported) {
            if (sdkInt >= 23) {
                // Enabling also sets LAYOUT_FULLSCREEN, but disabling clears only
                // LIGHT_STATUS_BAR, so content stays under the bar after toggling off.
                if (enabled) addSystemUiFlags(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                else clearSystemUiFlags(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                try {
                    Class<?> windowClass = window.getClass();
                    Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    // The field is static, so the argument passed to getInt is ignored.
                    int darkModeFlag = field.getInt(layoutParams);
                    Method setExtraFlags = windowClass.getMethod("setExtraFlags", int.class, int.class);
                    if (enabled) {
                        // Enabling passes the flag as both value and mask, and disabling passes 0
                        // with the same mask.
                        setExtraFlags.invoke(window, darkModeFlag, darkModeFlag); // only need to invoke one time.
                    } else {
                        setExtraFlags.invoke(window, 0, darkModeFlag);
                    }
                } catch (Throwable ignored) {
                    return result;
                }
            }
        } else if (meizuDarkIconSupported) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The dark-icon bit comes from a static field and is toggled in the per-window
                // flag word; setAttributes is needed for the change to reach the window.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (enabled) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Throwable ignored) {
            }

            // On API 23+ the standard flag is applied as well, and result becomes true even if the
            // reflective write failed.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                result = true;
                if(enabled) addSystemUiFlags(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                else clearSystemUiFlags(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            return result;
        }else {
            if (sdkInt < 23) {
                // The standard light-status-bar flag needs API 23, so older releases get the
                // translucent black bar and false, whatever enabled is.
                setStatusBarColor(window, defaultShadowColor);
                return result;
            } else {
                if (enabled) addSystemUiFlags(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                else clearSystemUiFlags(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        return  true;
    }

    public static void setStatusBarColor(Window window, @ColorInt int color) {
        if (window == null) {
            return;
        }
        window.setStatusBarColor(color);
    }

    public static void applyThemeStatusBarColors(Window window, Context context) {
        if (window == null || context == null)
            return;

        //清除全屏布局标记，使App的内容不再与状态栏重叠。
        clearSystemUiFlags(window, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // Reads the current theme's status and navigation bar colors; an attribute the theme does
        // not define falls back to transparent, and the TypedArray is recycled after both are
        // read.
        TypedArray statusBarTypedArray = context.obtainStyledAttributes(new int[]{android.R.attr.statusBarColor, android.R.attr.navigationBarColor});
        int statusBarColor = statusBarTypedArray.getColor(0, 0x00000000);
        int navColor = statusBarTypedArray.getColor(1, 0x00000000);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navColor);
        statusBarTypedArray.recycle();
    }

    /**
     * Each add or clear call creates its own finder, so a finder's fields belong to a single
     * pending wait.
     */
    private static class DecorViewFinder {
        /**
         * Bound to the Looper of the constructing thread, so the finder must be built on a thread
         * that has one.
         */
        private final Handler handler = new Handler();
        private int retriesLeft;
        private Window window;
        private OnDecorViewInstalledListener listener;

        public void waitForDecorView(Window window, OnDecorViewInstalledListener listener, int retries) {
            this.window = window;
            this.retriesLeft = retries;
            this.listener = listener;
            decorViewChecker.run();
        }

        private Runnable decorViewChecker = new Runnable() {
            @Override
            public void run() {
                final View decorView = window.peekDecorView();
                if (decorView != null) {
                    listener.onDecorViewInstalled(decorView);
                } else {
                    // Starting from 3, misses bring the count to 2, 1 and 0 with a repost each
                    // time; the fourth miss makes it -1 and the checks stop.
                    retriesLeft--;
                    if (retriesLeft >= 0) {
                        handler.post(decorViewChecker);
                    }
                }
            }
        };
    }

}
