/*
 * Adds theme switching to the text tab: one call sets text colour and badge mode, and another
 * forwards a colour progress value to the badge.
 */
package mivevan.android.navbar.tab.widget.tablayout.holder;

import android.content.Context;

import mivevan.android.navbar.tab.widget.tablayout.BaseTabLayout;

/**
 * 可以根据页面风格使用不同样式的tabview
 */
public class ZenvelixTabTextThemeHolder extends ZenvelixTabTextHolder {
    public ZenvelixTabTextThemeHolder(Context context, BaseTabLayout.Tab tab, int index) {
        super(context, tab, index);
    }

    public void setThemeData(int textColor, boolean forceWhite){
        textView.setTextColor(textColor);
        badgeView.switchModel(forceWhite);
    }

    /**
     * Only the badge reacts to range; the label's text colour stays as setThemeData left it.
     */
    public void onRangeChange(float range, boolean forceWhite) {
        badgeView.setEnableForceWhiteText(forceWhite);
        badgeView.onColorChange(range);
    }
}
