/*
 * Helpers that change a window's status bar color, window flags and system UI visibility flags,
 * with vendor-specific dark status bar icons for MIUI and Flyme. A static initializer probes the
 * platform once through reflection and stores which vendor it found, and setDarkMode branches on
 * that result. Changes meant for the decor view go through DecorViewFinder, which polls the window
 * until peekDecorView returns a view and then applies the flag. Every public method that changes
 * the window first checks immersiveEnable(), which always returns true here.
 */
package com.taobao.trip.common.app.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import androidx.annotation.ColorInt;

import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    private static boolean osFlyme;
    private static boolean osMiui;
    /**
     * Public and mutable; setDarkMode applies it as the fallback color when no dark-icon mode is
     * available.
     */
    public static int DEFAUT_STATUS_BAR_COLOR = Color.parseColor("#20000000");

    private interface OnDecorViewInstalledListener {
        void onDecorViewInstalled(View view);
    }

    /**
     * Each instance serves one request: getDecorView stores the window, listener and retry budget,
     * then runs the first check at once on the calling thread.
     */
    private static class DecorViewFinder {
        /**
         * Built with the no-argument Handler, so the finder must be created on a thread that has a
         * Looper; retries are posted to that thread's queue.
         */
        private final Handler handler = new Handler();
        private OnDecorViewInstalledListener listener;
        private int retryCount;
        private Runnable checkDecorViewTask = new Runnable() {
            public void run() {
                View decorView = DecorViewFinder.this.window.peekDecorView();
                if (decorView != null) {
                    DecorViewFinder.this.listener.onDecorViewInstalled(decorView);
                } else {
                    DecorViewFinder decorViewFinder = DecorViewFinder.this;
                    // The budget is decremented before it is checked, so maxRetry 3 gives one
                    // immediate attempt plus three posted ones before the warning is logged.
                    decorViewFinder.retryCount--;
                    if (DecorViewFinder.this.retryCount >= 0) {
                        DecorViewFinder.this.handler.post(DecorViewFinder.this.checkDecorViewTask);
                    } else {
                        UniApi.getLogger().w("StatusBarUtils", "Cannot get decor view of window: " + DecorViewFinder.this.window);
                    }
                }
            }
        };
        private Window window;

        private DecorViewFinder() {
        }

        public void getDecorView(Window window, OnDecorViewInstalledListener listener, int maxRetry) {
            this.window = window;
            this.retryCount = maxRetry;
            this.listener = listener;
            this.checkDecorViewTask.run();
        }
    }

    // Detect MIUI first, then Flyme by its window flag fields
    static {
        osFlyme = false;
        osMiui = false;
        try {
            Class.forName("android.view.MiuiWindowManager$LayoutParams");
            osMiui = true;
        } catch (Throwable th) {
            osMiui = false;
        }
        // Flyme is probed only when MIUI was not found, so at most one flag is true, and both
        // Meizu fields must exist.
        if (!osMiui) {
            boolean hasMeizuFlags;
            try {
                LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                LayoutParams.class.getDeclaredField("meizuFlags");
                hasMeizuFlags = true;
            } catch (Throwable th2) {
                hasMeizuFlags = false;
            }
            osFlyme = hasMeizuFlags;
        }
    }

    /**
     * Calls Window.setStatusBarColor directly, which exists from API 21.
     */
    public static void setStatusBarColor(Window window, @ColorInt int color) {
        if (!immersiveEnable()) {
            return;
        }
        if (window == null) {
            return;
        }
        window.setStatusBarColor(color);
    }

    /**
     * Reads the platform's status_bar_height dimension and returns 0 when that resource is not
     * found.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    private static void addVisibilityFlagWhenInstalled(Window window, int visibility) {
        OnDecorViewInstalledListener listener = new OnDecorViewInstalledListener() {
            public void onDecorViewInstalled(View decorView) {
                StatusBarUtils.addVisibilityFlag(decorView, visibility);
            }
        };
        new DecorViewFinder().getDecorView(window, listener, 3);
    }

    /**
     * Reads, changes and writes back the attributes, since editing the returned LayoutParams alone
     * does not update the window.
     */
    public static void addFlag(Window window, int flag) {
        LayoutParams params = window.getAttributes();
        params.flags |= flag;
        window.setAttributes(params);
    }

    /**
     * This window-level field is separate from the decor view visibility that the View overloads
     * change.
     */
    public static void addVisibilityFlag(Window window, int flag) {
        LayoutParams params = window.getAttributes();
        params.systemUiVisibility |= flag;
        window.setAttributes(params);
    }

    public static void removeFlag(Window window, int flag) {
        LayoutParams params = window.getAttributes();
        params.flags &= ~flag;
        window.setAttributes(params);
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    private static void removeVisibilityFlagWhenInstalled(Window window, int visibility) {
        OnDecorViewInstalledListener listener = new OnDecorViewInstalledListener() {
            public void onDecorViewInstalled(View decorView) {
                StatusBarUtils.removeVisibilityFlag(decorView, visibility);
            }
        };
        new DecorViewFinder().getDecorView(window, listener, 3);
    }

    public static void addVisibilityFlag(View decorView, int flag) {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flag);
    }

    public static void removeVisibilityFlag(Window window, int flag) {
        LayoutParams params = window.getAttributes();
        params.systemUiVisibility &= ~flag;
        window.setAttributes(params);
    }

    public static void removeVisibilityFlag(View decorView, int flag) {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (~flag));
    }

    public static boolean isOsFlyme() {
        return osFlyme;
    }

    public static boolean isOsMiui() {
        return osMiui;
    }

    public static void hideStatusBar(Dialog dialog) {
        if (!immersiveEnable()) {
            return;
        }
        Window window = dialog.getWindow();
        // dialog.getWindow() must not be null here.
        window.setFlags(LayoutParams.FLAG_NOT_FOCUSABLE, LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setSoftInputMode(LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION);
        // Make the window focusable again once it has been shown
        new Handler().post(new Runnable() {
            public void run() {
                window.clearFlags(LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        });
        // 4098 is set on the window attributes now, and on the decor view once it exists.
        addVisibilityFlag(window, 4098);
        addVisibilityFlagWhenInstalled(window, 4098);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void hideStatusBar(Window window) {
        if (!immersiveEnable()) {
            return;
        }
        if (window == null) {
            return;
        }
        // Added on the decor view; showStatusBar removes the same 1280 value.
        addVisibilityFlagWhenInstalled(window, 1280);
        // The transparent color set next only takes effect with this flag.
        window.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Also requests dark status bar icons, which showStatusBar does not undo.
        setDarkMode(window, true);
    }

    /**
     * Returns true only when the mode was applied through MIUI or Flyme flags or through stock API
     * 23+. Below 23, the status bar only gets the default translucent color.
     */
    public static boolean setDarkMode(Window window, boolean isDark) {
        if (!immersiveEnable()) {
            return false;
        }
        if (window == null) {
            return false;
        }
        int sdkVersion = VERSION.SDK_INT;
        // Any reflection failure returns false before a visibility flag is changed; on success,
        // the result is true even below API 23.
        if (osMiui) {
            try {
                Class<?> clazz = window.getClass();
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
                if (isDark) {
                    setExtraFlags.invoke(window, new Object[]{Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag)});
                } else {
                    setExtraFlags.invoke(window, new Object[]{Integer.valueOf(0), Integer.valueOf(darkModeFlag)});
                }
                if (sdkVersion >= VERSION_CODES.M) {
                    if (isDark) {
                        // Dark adds 9216 but light removes only 8192, so the extra 1024 bit stays
                        // set after switching back.
                        addVisibilityFlagWhenInstalled(window, 9216);
                    } else {
                        removeVisibilityFlagWhenInstalled(window, 8192);
                    }
                }
                return true;
            } catch (Throwable th) {
                return false;
            }
        } else if (osFlyme) {
            // Reflection failures are swallowed here; from API 23 the visibility flags are still
            // changed and true is returned anyway.
            boolean applied = false;
            try {
                LayoutParams lp = window.getAttributes();
                Field darkFlag = LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The static flag field is read with a null receiver, while meizuFlags is read
                // from this window's LayoutParams and written back through setAttributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (isDark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                applied = true;
            } catch (Throwable th2) {
            }
            if (VERSION.SDK_INT >= VERSION_CODES.M) {
                applied = true;
                if (isDark) {
                    addVisibilityFlagWhenInstalled(window, 9216);
                } else {
                    removeVisibilityFlagWhenInstalled(window, 8192);
                }
            }
            return applied;
        } else if (sdkVersion >= VERSION_CODES.M) {
            if (isDark) {
                addVisibilityFlagWhenInstalled(window, 9216);
            } else {
                removeVisibilityFlagWhenInstalled(window, 8192);
            }
            return true;
        } else {
            setStatusBarColor(window, DEFAUT_STATUS_BAR_COLOR);
            return false;
        }
    }

    public static void showStatusBar(Window window, Context context) {
        if (!immersiveEnable()) {
            return;
        }
        if (window == null) {
            return;
        }
        // With a null context nothing changes, including the 1280 visibility bits.
        if (context != null) {
            removeVisibilityFlagWhenInstalled(window, 1280);
            // Colors come from the given context's theme; an attribute absent from the theme
            // yields 0.
            TypedArray colors = context.obtainStyledAttributes(new int[]{android.R.attr.statusBarColor, android.R.attr.navigationBarColor});
            int statusBarColor = colors.getColor(0, 0);
            int navigationBarColor = colors.getColor(1, 0);
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(navigationBarColor);
            colors.recycle();
        }
    }

    /**
     * Hard-wired to true, so every guard that calls it lets the change through.
     */
    public static boolean immersiveEnable() {
        return true;
    }
}
