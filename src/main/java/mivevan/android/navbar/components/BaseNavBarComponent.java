package mivevan.android.navbar.components;

import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.FloatRange;

import mivevan.android.navbar.base.INavBar;
import mivevan.android.navbar.base.INavBarComponent;

public abstract class BaseNavBarComponent implements INavBarComponent {
    /**
     * Last progress value, expected from 0 to 1. It starts at 0.
     */
    public float alpha = 0.0f;

    private INavBar navBar;

    @Override
    public void setProgress(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        this.alpha = alpha;
    }

    public final float getAlpha() {
        return alpha;
    }

    /**
     * 通用组件的显示和隐藏
     */
    private boolean visible;

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }

    private boolean interactive;

    @Override
    public void setClickable(boolean clickable) {
        // This only records the flag, and subclasses read it back through getInteractive.
        interactive = clickable;
    }

    public boolean getInteractive() {
        return interactive;
    }

    @Override
    public void onDestroy() {
        // Drops the nav bar reference set by attachTo.
        navBar = null;
    }

    @Override
    public boolean onKeyEvent(int event, KeyEvent keyEvent) {
        // Key events are never consumed unless a subclass overrides this.
        return false;
    }

    @Override
    public void attachTo(INavBar navBar) {
        this.navBar = navBar;
    }

    private boolean locked = false;

    @Override
    public void setFocusable(boolean focusable) {
        // The focusable flag is stored as the lock state that getLocked returns.
        locked = focusable;
    }

    public boolean getLocked() {
        return locked;
    }

    @Override
    public abstract View getView();
}
