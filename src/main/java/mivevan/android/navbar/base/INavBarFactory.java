package mivevan.android.navbar.base;

import android.content.Context;

/**
 * create implement of {@link INavBar}
 */
public interface INavBarFactory {
    /**
     * create INavBar implement
     * @return INavBar
     */
    INavBar createNavBar(Context context, boolean isTransparent, boolean showStatusBar);
}
