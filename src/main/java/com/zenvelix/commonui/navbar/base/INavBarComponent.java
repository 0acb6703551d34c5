package com.zenvelix.commonui.navbar.base;

import com.zenvelix.commonui.navbar.AbstractDeprecatedNavBar;
import com.zenvelix.thememanager.ThemeManager;

import mivevan.android.navbar.thememanager.IZenvelixTheme;

/**
 * A component of the old title bar (AbstractDeprecatedNavBar). It is also a component of the
 * current bar, so it can be handed to a NavgationbarView as well: a theme from the current bar is
 * answered with the old theme manager's theme for the same page.
 */
public interface INavBarComponent extends mivevan.android.navbar.base.INavBarComponent {

    /**
     * Fixed width of the component in pixels, or 0 or less when it has none.
     */
    default int getViewWidth() {
        return 0;
    }

    default int getViewHeight() {
        return 0;
    }

    void updateTheme(ThemeManager.ZenvelixTheme theme);

    @Override
    default void updateTheme(IZenvelixTheme theme) {
        updateTheme(ThemeManager.getInstance().getZenvelixTheme(getView().getContext()));
    }

    /**
     * The old bar that holds the component; the components keep no reference to it.
     */
    default void setNavBar(AbstractDeprecatedNavBar navBar) {
    }
}
