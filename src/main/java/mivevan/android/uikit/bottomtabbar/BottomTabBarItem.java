/*
 * Holds the display data for one bottom tab: a normal icon, selected and normal icon URLs, two
 * labels and two colors. BottomTabBar.initialise() reads each value through the getters and copies
 * it onto a tab view. Before that, when a color getter returns 0, it writes the bar's active or
 * inactive color back through setSelectedColor or setNormalColor.
 */
package mivevan.android.uikit.bottomtabbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import mivevan.android.appcompat.utils.UiUtils;

public class BottomTabBarItem {

    private Drawable normalIcon;
    private String selectedIconUrl;
    private String normalIconUrl;
    private String normalLabel;
    private String selectedLabel;
    private int normalColor;
    private int selectedColor;

    /**
     * Only the normal icon and label are set here; the URLs and the selected label stay null, and
     * both colors stay 0 until their setters are called.
     */
    public BottomTabBarItem(Drawable normalIcon, @NonNull String normalLabel) {
        this.normalIcon = normalIcon;
        this.normalLabel = normalLabel;
    }

    public Drawable getNormalIcon(Context context) {
            return normalIcon;
    }

    /**
     * TextUtils.isEmpty(null) is true, so this returns normalColor as stored, and 0 means no color
     * was set.
     */
    public int getNormalColor(Context context) {
        return TextUtils.isEmpty(null) ? this.normalColor != 0 ? this.normalColor : 0 : UiUtils.f(null);
    }

    public int getSelectedColor(Context context) {
        return TextUtils.isEmpty(null) ? this.selectedColor != 0 ? this.selectedColor : 0 : UiUtils.f(null);
    }

    public String getSelectedIconUrl() {
        return this.selectedIconUrl;
    }

    public String getNormalIconUrl() {
        return this.normalIconUrl;
    }

    public String getNormalLabel(Context context) {
            return this.normalLabel;
    }

    public String getSelectedLabel(Context context) {
            return this.selectedLabel;
    }

    /**
     * Returns this item so that setters can be chained.
     */
    public BottomTabBarItem setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    public BottomTabBarItem setSelectedIconUrl(String selectedIconUrl) {
        this.selectedIconUrl = selectedIconUrl;
        return this;
    }

    public BottomTabBarItem setNormalIconUrl(String normalIconUrl) {
        this.normalIconUrl = normalIconUrl;
        return this;
    }

    public BottomTabBarItem setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public BottomTabBarItem setSelectedLabel(String selectedLabel) {
        this.selectedLabel = selectedLabel;
        return this;
    }

}
