/*
 * Badge state for a bottom-bar item: the kind of badge to show, plus separate colors for the
 * point, text and number.
 */
package mivevan.android.uikit.bottomtabbar.badge;

import android.graphics.Color;

import mivevan.android.appcompat.utils.UiUtils;

public class BadgePointItem extends BaseComponent {
    /**
     * Parsed once when the class loads and shared by every instance.
     */
    private static final int defaultColor = UiUtils.parseColor("#ff5b45");
    private PointType pointType = PointType.NULL;
    private int pointColor = Color.RED;
    private int textColor = Color.WHITE;
    private int numberColor = Color.WHITE;

    public enum PointType {
        POINT, TEXT, NUM, NULL
    }
}
