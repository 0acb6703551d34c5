/*
 * Single no-argument callback for theme updates; it carries no theme data.
 */
package mivevan.android.navbar.thememanager;

public interface ThemeUpdateCallback {

    void onThemeUpdate();

}
