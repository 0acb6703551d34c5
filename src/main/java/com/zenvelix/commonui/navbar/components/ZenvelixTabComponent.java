/*
 * Wraps a ZenvelixTabThemeLayout so it can sit in a middle slot. Its setters forward to the layout
 * and return the component, so they can be chained after creation. Scroll offsets reach the layout
 * through onColorChange.
 */
package com.zenvelix.commonui.navbar.components;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zenvelix.thememanager.ThemeManager;

import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabThemeLayout;

/**
 * Tabs of the old title bar, one per page of a ViewPager, with an indicator under the selected
 * one. The tab colours follow the scroll offset.
 */
public class ZenvelixTabComponent extends BaseCenterComponent {
    private final ZenvelixTabThemeLayout tabLayout;

    public ZenvelixTabComponent(Context context) {
        tabLayout = new ZenvelixTabThemeLayout(context);
        tabLayout.setTabMode(1);
    }

    public ZenvelixTabComponent setViewPager(ViewPager viewPager) {
        tabLayout.setViewPager(viewPager);
        return this;
    }

    public ZenvelixTabComponent setIndicatorColor(int indicatorColor) {
        tabLayout.setSelectedTabIndicatorColor(indicatorColor);
        return this;
    }

    public ZenvelixTabComponent setIndicatorHeight(int indicatorHeight) {
        tabLayout.setSelectedTabIndicatorHeight(indicatorHeight);
        return this;
    }

    @Override
    public View getView() {
        return tabLayout;
    }

    @Override
    protected void onColorChange(float offset) {
        // Reached from the base class's applyScrollOffset through BaseCenterComponent. The layout
        // gets the offset together with whether white text is forced.
        tabLayout.onRangeChange(offset, isEnableForceWhiteText());
    }

    /**
     * Themes from the old manager are not passed to the layout, and neither are themes from the
     * current bar, which INavBarComponent routes here.
     */
    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme theme) {
    }
}
