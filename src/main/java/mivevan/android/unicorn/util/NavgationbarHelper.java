/*
 * Applies title-bar styling to an ITitleBar from the query parameters of a page URL, with a Bundle
 * as fallback for the hidden mode, title and subtitle. updateNavigationBarStyle first resolves a
 * hide mode and switches on it. The mode comes from titleBarHidden, then a Weex-only
 * wx_navbar_hidden flag, then the bundle's hide_title int. It then applies background alpha, font
 * color, font size, divider color and visibility, and the popup menu icon, in that fixed order.
 * checkColor is the shared validator for each color parameter, and any throwable is logged and
 * stops the remaining steps.
 */
package mivevan.android.unicorn.util;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.router.PageType;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITitleBar;

public class NavgationbarHelper {

    /**
     * Returns true only when param is non-empty and Color.parseColor accepts it, adding a leading
     * '#' first if absent. So "80FFFFFF" is checked as "#80FFFFFF", while a bare name like "red"
     * becomes "#red" and fails. Parse exceptions are logged against url and yield false; the
     * parsed value is discarded, so callers parse again.
     */
    public static boolean checkColor(String param, String url) {
        try {
            if (!TextUtils.isEmpty(param)) {
                if (param.startsWith("#")) {
                    Color.parseColor(param);
                } else {
                    Color.parseColor('#' + param);
                }
                return true;
            }
        } catch (Exception e) {
            LogHelper.e("checkColor", url, e);
        }
        return false;
    }

    public static void updateNavigationBarStyle(ITitleBar titleBar, String url, Bundle bundle) {
        try {
            // Any throwable below is caught at the end, so steps after the failure are not
            // applied. This includes one from a null bundle, which is used unconditionally when
            // computing hasTitleBarHiddenParams.
            Uri uri = Uri.parse(url);
            String titleBarHidden = uri.getQueryParameter("titleBarHidden");
            LogHelper.d("ebk_log", "updateNavigationBarStyle url=" + url + ", titleBarHidden=" + titleBarHidden);
            Log.d("ebk_log", "updateNavigationBarStyle url=" + url + ", titleBarHidden=" + titleBarHidden);
            
            if (TextUtils.isEmpty(titleBarHidden)) {
                // Weex 特殊处理：仅 Weex 场景下读取 wx_navbar_hidden，否则转入原有逻辑
                try {
                    // Has its own try, so a failing page-type lookup only skips the Weex rule and
                    // the bundle fallback still runs.
                    if (PageType.Weex == UniApi.getNavigator().getPageType(uri)) {
                        // 仅当 wx_navbar_hidden 为 true 时隐藏导航
                        String wxNavbarHidden = uri.getQueryParameter("wx_navbar_hidden");
                        boolean shouldHide = "true".equals(wxNavbarHidden);
                        if (shouldHide) {
                            titleBarHidden = "1"; // 复用下方分支：隐藏导航
                        }
                    }
                } catch (Throwable ignore) {
                    // 获取页面类型失败时跳过 Weex 特判，保持原逻辑
                    LogHelper.w("ebk_log", "getPageType failed, skip weex check: " + ignore.getMessage());
                }
                if (TextUtils.isEmpty(titleBarHidden)) {
                    // A missing hide_title gives 0, so "0" reaches the switch and the title branch
                    // runs with visibility left unchanged.
                    titleBarHidden = String.valueOf(bundle.getInt("hide_title", 0));
                }
            }
            // True when the raw URL parameter or the bundle key was given, or when wx_navbar_hidden
            // made a Weex page's value "1". Visibility calls below run only then.
            boolean hasTitleBarHiddenParams = !TextUtils.isEmpty(uri.getQueryParameter("titleBarHidden")) || bundle.containsKey("hide_title") || "1".equals(titleBarHidden);
            if (!TextUtils.isEmpty(titleBarHidden)) {
                // Any value other than "1" or "2", such as "3", takes the default branch and shows
                // the bar.
                switch (titleBarHidden) {
                    case "1":
                        // 仅隐藏 Title 中间的标题内容和副标题
                        if (hasTitleBarHiddenParams) {
                            titleBar.setNavContentVisibility(View.GONE);
                        }
                        break;
                    case "2":
                        // 全部隐藏
                        if (hasTitleBarHiddenParams) {
                            titleBar.setVisibility(View.GONE);
                        }
                        // 同步状态栏深色模式
                        String darkStatusbar = uri.getQueryParameter("_fli_dark_statusbar");
                        // Applied only when the parameter is present and the bar's context is an
                        // Activity, since the window comes from that Activity.
                        // Boolean.parseBoolean passes false for anything but a case-insensitive
                        // "true".
                        if (!TextUtils.isEmpty(darkStatusbar) && titleBar.getContext() instanceof Activity) {
                            StatusBarUtils.setLightStatusBar((((Activity) titleBar.getContext()).getWindow()), Boolean.parseBoolean(darkStatusbar));
                        }
                        break;
                    case "0":
                    default:
                        // 展示标题栏
                        // PageName
                        String title = uri.getQueryParameter("title");
                        if (TextUtils.isEmpty(title)) {
                            title = bundle.getString("title");
                        }
                        if (!TextUtils.isEmpty(title)) {
                            titleBar.setTitle(title);
                        }
                        // PageDesc
                        String subtitle = uri.getQueryParameter("subtitle");
                        if (TextUtils.isEmpty(subtitle)) {
                            subtitle = bundle.getString("subtitle");
                        }
                        if (!TextUtils.isEmpty(subtitle)) {
                            titleBar.setSubTitle(subtitle);
                        }
                        if (hasTitleBarHiddenParams) {
                            titleBar.setNavContentVisibility(View.VISIBLE);
                            titleBar.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
            // 设置标题栏透明度
            String title_bar_color = uri.getQueryParameter("title_bar_color");
            if (checkColor(title_bar_color, url)) {
                if (!title_bar_color.startsWith("#")) {
                    title_bar_color = "#" + title_bar_color;
                }
                // Only the eight-digit #AARRGGBB form sets alpha, taken from its first hex pair:
                // "#80FFFFFF" gives 0x80 = 128, and 128 / 255 ≈ 0.502. The RGB part is not applied
                // here, and a seven-character #RRGGBB leaves alpha unchanged.
                if (title_bar_color.length() == 9) {
                    int a = Integer.parseInt(title_bar_color.substring(1, 3), 16);
                    float alpha = a / 255.0f;
                    titleBar.setBackgroundAlpha(alpha);
                }
            }
            // 标题字体颜色
            String titleBarFontColor = uri.getQueryParameter("bridge_title_bar_font_color");
            if (checkColor(titleBarFontColor, url)) {
                // checkColor already proved the value parses with the same '#' prefixing, so this
                // parse succeeds.
                int titleFontColor = Color.parseColor(titleBarFontColor.startsWith("#") ? titleBarFontColor : "#" + titleBarFontColor);
                titleBar.setTitleFontColor(titleFontColor);
            }
            // 标题字体大小
            String titleBarFontSize = uri.getQueryParameter("bridge_title_bar_font_size");
            if (!TextUtils.isEmpty(titleBarFontSize)) {
                try {
                    // A non-numeric size is logged and ignored without aborting the remaining
                    // steps.
                    titleBar.setTitleFontSize(Float.parseFloat(titleBarFontSize));
                } catch (Exception e) {
                    LogHelper.e("setTitleBarFontSize", url, e);
                }
            }
            // 设置导航条下划线
            String titleBarDividerColor = uri.getQueryParameter("bridge_title_bar_divider_color");
            if (TextUtils.isEmpty(titleBarDividerColor)) {
                //兼容新旧参数
                titleBarDividerColor = uri.getQueryParameter("title_bar_divider_color");
            }
            if (checkColor(titleBarDividerColor, url)) {
                titleBar.setDividerColor(titleBarDividerColor.startsWith("#") ? titleBarDividerColor : "#" + titleBarDividerColor);
            }
            String titleBarDividerWidth = uri.getQueryParameter("bridge_title_bar_divider_width");
            if (!TextUtils.isEmpty(titleBarDividerWidth)) {
                try {
                    // A non-numeric width is logged and leaves the divider as it was; "0" or "-1"
                    // hides it.
                    if (Float.parseFloat(titleBarDividerWidth) > 0) { // titleBarDividerWidth 大于 0 则显示，否侧隐藏
                        titleBar.setDividerVisibility(View.VISIBLE);
                    } else {
                        titleBar.setDividerVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    LogHelper.e("setTitleBarDividerWidth", url, e);
                }
            }

            // 设置是否显示右上角显示菜单。
            String hasMenu = uri.getQueryParameter("bridge_title_bar_has_menu");
            if (TextUtils.isEmpty(hasMenu)) {
                hasMenu = uri.getQueryParameter("title_bar_has_menu");
            }
            // Boolean.parseBoolean returns false for null, so the menu icon is hidden on every
            // call where neither parameter is given.
            if (Boolean.parseBoolean(hasMenu)) {
                titleBar.showPopupMenuIcon();
            } else {
                titleBar.hidePopupMenuIcon();
            }
        } catch (Throwable throwable) {
            LogHelper.e("ebk_log", "updateNavigationBarStyle failed: " + throwable.getMessage(), throwable);
        }
    }
}
