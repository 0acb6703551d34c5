/*
 * Holds the state that nav-bar components share: the last scroll progress from onRangeChange and
 * three flags recorded by INavBarComponent setters, each read back through a getter. It also keeps
 * the nav bar reference until onDestroy and leaves key events unconsumed.
 */
package mivevan.android.navbar.components;

import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.FloatRange;

import mivevan.android.navbar.base.INavBar;
import mivevan.android.navbar.base.INavBarComponent;

public abstract class BaseNavBarComponent implements INavBarComponent {
    /**
     * Starts at 0 until the first onRangeChange.
     */
    public float alpha = 0.0f;

    private INavBar navBar;

    @Override
    public void onRangeChange(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        // Subclasses that override onRangeChange must call super, or getCurOffset keeps returning
        // the old value.
        this.alpha = alpha;
    }

    public final float getCurOffset() {
        return alpha;
    }

    /**
     * 通用组件的显示和隐藏
     */
    private boolean visible;

    @Override
    public void setEnableForceWhiteText(boolean visible) {
        // Kept in a field named visible; isEnableForceWhiteText returns it.
        this.visible = visible;
    }

    public boolean isEnableForceWhiteText() {
        return visible;
    }

    private boolean interactive;

    @Override
    public void setTitleBarBgTransparent(boolean clickable) {
        // This only records the flag, and subclasses read it back through isTitleBarBgTransparent.
        interactive = clickable;
    }

    public boolean isTitleBarBgTransparent() {
        return interactive;
    }

    @Override
    public void onDestroy() {
        // Drops the nav bar reference set by setNavBar.
        navBar = null;
    }

    @Override
    public boolean onKeyDown(int event, KeyEvent keyEvent) {
        // By default the key event is never consumed.
        return false;
    }

    @Override
    public void setNavBar(INavBar navBar) {
        this.navBar = navBar;
    }

    private boolean locked = false;

    @Override
    public void setDisableThemeWhenOffsetStart(boolean focusable) {
        // Only stored here; it is read back through isDisableThemeWhenOffsetStart.
        locked = focusable;
    }

    public boolean isDisableThemeWhenOffsetStart() {
        return locked;
    }

    @Override
    public abstract View getView();
}
