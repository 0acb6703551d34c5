/*
 * Abstract theme registry resolved through the GetIt service locator. Implementations supply the
 * theme for a context and manage update callbacks, while static flags decide globally whether
 * theming is on.
 */
package mivevan.android.navbar.thememanager;

import android.content.Context;

import mivevan.android.getit.GetIt;

/**
 * 主题管理器
 */
public abstract class ThemeManager {

    /**
     * Global switch shared by all callers; it defaults to on.
     */
    protected static boolean themeEnabled = true;

    /**
     * 强制启用主题
     */
    public static boolean forceEnabled = false;

    public static synchronized ThemeManager getInstance() {
        return GetIt.getService(ThemeManager.class);
    }

    /**
     * 获取指定上下文的主题
     */
    public abstract IZenvelixTheme getTheme(Context activity);

    /**
     * 增加主题更新回调
     */
    public abstract void addUpdateCallback(ThemeUpdateCallback callback);

    /**
     * 移除主题更新回调
     */
    public abstract void removeUpdateCallback(ThemeUpdateCallback callback);

    /**
     * True when either flag is set, so forceEnabled keeps theming on even after themeEnabled
     * becomes false.
     */
    public static boolean isThemeEnabled() {
        return themeEnabled || forceEnabled;
    }

    /**
     * Returns exactly the same value as isThemeEnabled.
     */
    public static boolean isThemeActive() {
        return isThemeEnabled();
    }
}
