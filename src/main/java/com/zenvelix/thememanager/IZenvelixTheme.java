/*
 * Declares what a theme source must supply: the theme config and extra info as fastjson JSONObject
 * values, navbar and tabbar models from ThemeData, background image URLs and colours as strings,
 * and a flag for white icons.
 */
package com.zenvelix.thememanager;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.navbar.thememanager.ThemeData;

/**
 * 主题接口
 */
public interface IZenvelixTheme {

    /**
     * 获取主题配置JSONObject
     */
    JSONObject getAppThemeConfig();

    /**
     * 获取导航栏主题
     */
    ThemeData.ResultBean.NavbarBean getNavbarModel();

    /**
     * 获取底部Tab主题
     */
    ThemeData.ResultBean.TabbarBean getTabbar();

    /**
     * 获取主题背景图
     */
    String getBackgroundImageUrl();

    String getBackgroundExtraImageUrl();

    String getBackgroundExtraTabbarImageUrl();

    String getForegroundColor();

    String getForegroundIconColor();

    String getHighlightTextColor();

    /**
     * 获取文本颜色
     */
    String getTextColor();

    String getHintColor();

    String getSearchTextColor();

    String getThemeColor();

    /**
     * addDefault gives the default colour when the theme has none.
     */
    String getThemeColor(boolean addDefault);

    /**
     * 是否需要套用主题后使用白色图标
     */
    boolean useWhiteIcon();

    /**
     * Returned as an untyped JSONObject rather than a bean, so callers read its keys themselves.
     */
    JSONObject getExtraInfo();
}
