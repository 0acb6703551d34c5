/*
 * Wraps a ZenvelixSearchBar so it can sit in a middle slot. The bar is the component's only view,
 * and the component passes neither scroll offsets nor themes on to it.
 */
package com.zenvelix.commonui.navbar.components;

import android.content.Context;
import android.view.View;

import com.zenvelix.commonui.searchbar.ZenvelixSearchBar;
import com.zenvelix.thememanager.ThemeManager;

/**
 * Search bar of the old title bar's wide middle slot.
 */
public class ZenvelixSearchComponent extends BaseCenterComponent {
    private final ZenvelixSearchBar searchBar;

    public ZenvelixSearchComponent(Context context) {
        searchBar = new ZenvelixSearchBar(context);
    }

    @Override
    public View getView() {
        return searchBar;
    }

    @Override
    protected void onColorChange(float offset) {
    }

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme theme) {
    }
}
