package mivevan.android.navbar.base;

import android.graphics.Canvas;

import androidx.annotation.ColorInt;

/**
 * Animated bottom indicator API
 */
public interface AnimatedIndicatorInterface {
    /**
     * set indicator color
     */
    void setSelectedTabIndicatorColor(@ColorInt int indicatorColor);
    /**
     * set animated bottom indicator & tab selected index
     */
    void setSelectedTabIndicatorHeight(int selectedIndex);
    /**
     * indicator animated duration
     */
    void setCurrentPlayTime(long duration);
    /**
     * get default indicator duration
     */
    long getDuration();
    /**
     * control indicator bounds
     */
    void setIntValues(int left, int top, int right, int bottom, int height, int margin);
    /**
     * when tab sel or scroll
     * needs to clear the indicator state
     */
    void onTabCreated();
    /**
     * special processing within the canvas
     */
    void draw(Canvas canvas);
}
