/*
 * Static factory for the old title bar's title, tab, search, more and message box components. Each
 * method takes only a Context and builds a new instance per call, with nothing cached or shared
 * between calls.
 */
package com.zenvelix.commonui.navbar.base;

import android.content.Context;

import com.zenvelix.commonui.navbar.components.ZenvelixSearchComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixTabComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixMoreComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixMsgBoxComponent;
import com.zenvelix.commonui.navbar.components.title.ZenvelixTitleComponent;

/**
 * Builds the old title bar's components.
 */
public class ComponentFactory {

    public static ZenvelixTitleComponent createTitleComponent(Context context) {
        return new ZenvelixTitleComponent(context);
    }

    /**
     * The tab component comes back with no ViewPager; calling setViewPager on it links one.
     */
    public static ZenvelixTabComponent createTabComponent(Context context) {
        return new ZenvelixTabComponent(context);
    }

    public static ZenvelixSearchComponent createSearchComponent(Context context) {
        return new ZenvelixSearchComponent(context);
    }

    public static ZenvelixMoreComponent createMoreComponent(Context context) {
        return new ZenvelixMoreComponent(context);
    }

    public static ZenvelixMsgBoxComponent createMsgBoxComponent(Context context) {
        return new ZenvelixMsgBoxComponent(context);
    }
}
