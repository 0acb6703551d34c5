/*
 * Defines what a theme provides: an on/off switch with enable and disable, a check that its
 * configuration is valid, the raw JSON configuration, and the background image URL, text colour
 * and white-icon flag used to render it.
 */
package mivevan.android.navbar.thememanager;

import com.alibaba.fastjson.JSONObject;

/**
 * 主题接口
 */
public interface IZenvelixTheme {
    /**
     * 是否开启主题开关
     */
    boolean isEnabled();

    /**
     * Alias that just returns isEnabled, so an implementation only has to provide isEnabled.
     */
    default boolean isEnable() {
        return isEnabled();
    }

    /**
     * 获取主题值
     */
    @Deprecated
    String getThemeValue(String key);

    /**
     * 获取主题配置JSONObject
     */
    JSONObject getThemeConfig();

    /**
     * 获取主题唯一标识
     */
    @Deprecated
    String getThemeKey();

    /**
     * 关闭主题开关
     */
    void disable();

    /**
     * 判断主题配置是否有效
     */
    boolean isThemeActive();

    /**
     * 打开主题开关
     */
    void enable();

    /**
     * 获取主题背景图
     */
    String getBackgroundImageUrl();

    /**
     * 获取文本颜色
     */
    String getTextColor();

    /**
     * 是否需要套用主题后使用白色图标
     */
    boolean useWhiteIcon();
}
