package mivevan.android.navbar.thememanager;

/**
 * Anything that accepts an IZenvelixTheme through setTheme implements this.
 */
public interface IThemeImpl {

    void updateTheme(IZenvelixTheme theme);

}
