/*
 * Contract for one piece placed in an INavBar slot: it receives its owning bar, supplies its View,
 * takes theming and transparency flags, handles key events and range changes, and has an onDestroy
 * hook.
 */
package mivevan.android.navbar.base;

import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.FloatRange;

import mivevan.android.navbar.thememanager.IThemeImpl;

public interface INavBarComponent extends IThemeImpl {

    void setNavBar(INavBar iNavBar);

    View getView();

    void setEnableForceWhiteText(boolean visibility);

    void setEnableButtonBackground(boolean enabled);

    void setTitleBarBgTransparent(boolean clickable);

    void setDisableThemeWhenOffsetStart(boolean focusable);

    void onDestroy();

    /**
     * Based on Theme function to process key event ignore
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * Receives a value annotated to the range 0.0 through 1.0.
     */
    void onRangeChange(@FloatRange(from = 0.0f, to = 1.0f) float alpha);

}
