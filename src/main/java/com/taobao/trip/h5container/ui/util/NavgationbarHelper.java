/*
 * Styles a NavgationbarView from a page URL's query parameters and a launch Bundle.
 * updateNavigationBarStyle first settles a hide mode from "titleBarHidden", a Weex-only
 * "wx_navbar_hidden" flag, or the Bundle's "hide_title" int. It then shows, partly hides or fully
 * hides the bar. Next it reads color, font, divider and menu parameters, passing each color
 * through checkColor before use. It finishes with status bar options from the Bundle. Most steps
 * touch the view only when their parameter is present and valid, but the menu, status bar
 * enablement and dark-style calls run on every call.
 */
package com.taobao.trip.h5container.ui.util;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.app.widget.StatusBarUtils;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.h5container.log.LogHelper;
import com.taobao.trip.urlrouter.PageType;
import com.taobao.trip.urlrouter.UrlFlagUtils;

public class NavgationbarHelper {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-2145566348);
    }

    /**
     * @param nbv   View
     * @param url   String
     * @param param Bundle
     */
    public static void updateNavigationBarStyle(NavgationbarView nbv, String url, Bundle param) {
        // param is read unconditionally near the end, so it must not be null.
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("updateNavigationBarStyle.(Lcom/taobao/trip/commonui/widget/NavgationbarView;Ljava/lang/String;Landroid/os/Bundle;)V", new Object[]{nbv, url, param});
        } else {

            Uri uri = Uri.parse(url);
            String hide_title = uri.getQueryParameter("titleBarHidden");
           //路由支持weex的导航条隐藏
            if (TextUtils.isEmpty(hide_title) && UrlFlagUtils.getPageType(uri) == PageType.Weex) {
                String wx_navbar_hidden = uri.getQueryParameter("wx_navbar_hidden");
                if ("true".equals(wx_navbar_hidden)) {
                    hide_title = "1";
                }
            }


            if (TextUtils.isEmpty(hide_title)) {
                // Fallback to the Bundle's int "hide_title", default 0. String.valueOf of an int
                // is never empty, so the check below always passes.
                hide_title = String.valueOf(param.getInt("hide_title", 0));
            }
            if (!TextUtils.isEmpty(hide_title)) {
                // "1" hides only the bar's content. "2" hides the whole view and may set the
                // status bar mode. "0" or any other string, such as "yes", shows the bar with the
                // Bundle's title and subtitle.
                switch (hide_title) {
                    case "1":
                        nbv.setNavContentVisibility(View.GONE);
                        break;
                    case "2":
                        nbv.setVisibility(View.GONE);
                        String darkMode = uri.getQueryParameter("_fli_dark_statusbar");
                        if (!TextUtils.isEmpty(darkMode) && nbv.getContext() instanceof Activity) {
                            // parseBoolean is true only for "true" in any letter case, so any
                            // other non-empty value passes false.
                            boolean isDarkMode = Boolean.parseBoolean(darkMode);
                            Window window = ((Activity) nbv.getContext()).getWindow();
                            StatusBarUtils.setDarkMode(window, isDarkMode);
                        }
                        break;
                    case "0":
                    default:
                        String title = param.getString("title");
                        if (!TextUtils.isEmpty(title)) {
                            nbv.setTitle(title);
                        }
                        String subTitle = param.getString("subtitle");
                        if (!TextUtils.isEmpty(subTitle)) {
                            nbv.setSubTitle(subTitle);
                        }
                        nbv.setNavContentVisibility(View.VISIBLE);
                        nbv.setVisibility(View.VISIBLE);
                        break;
                }
            }


            String backgroundColor = uri.getQueryParameter("title_bar_color");
            // checkColor works on its own copy of the string, so the '#' is added here as well.
            // Only a value of length 9 with '#' changes anything, and only its alpha byte reaches
            // the view. For example, "80FF0000" becomes "#80FF0000", alpha "80" is 128, and
            // 128/255 gives about 0.502.
            if (checkColor(backgroundColor, url)) {
                if (!backgroundColor.startsWith("#")) {
                    backgroundColor = "#" + backgroundColor;
                }
                if (backgroundColor.length() == 9) {
                    String alpha = backgroundColor.substring(1, 3);
                    float ratio = Integer.parseInt(alpha, 16) / 255.f;
                    nbv.setBackgroundAlpha(ratio);
                }
            }
            String titleFontColor = uri.getQueryParameter("bridge_title_bar_font_color");
            if (checkColor(titleFontColor, url)) {
                if (!titleFontColor.startsWith("#")) {
                    titleFontColor = "#" + titleFontColor;
                }
                // This cannot throw, because checkColor has already parsed the same '#'-prefixed
                // string.
                nbv.setTitleFontColor(Color.parseColor(titleFontColor));
            }


            String titleFontSize = uri.getQueryParameter("bridge_title_bar_font_size");
            // A non-numeric size is logged with the URL and otherwise ignored.
            if (!TextUtils.isEmpty(titleFontSize)) {
                try {
                    nbv.setTitleFontSize(Float.parseFloat(titleFontSize));
                } catch (Exception e) {
                    LogHelper.e("setTitleBarFontSize", url, e);
                }
            }


            String dividerColor = uri.getQueryParameter("bridge_title_bar_divider_color");
            // The "bridge_" parameter takes precedence and the unprefixed name is only a fallback;
            // the menu flag below works the same way.
            if (TextUtils.isEmpty(dividerColor)) {
                dividerColor = uri.getQueryParameter("title_bar_divider_color");
            }
            if (checkColor(dividerColor, url)) {
                if (!dividerColor.startsWith("#")) {
                    dividerColor = "#" + dividerColor;
                }
                nbv.setDividerColor(dividerColor);

            }


            String dividerHight = uri.getQueryParameter("bridge_title_bar_divider_width");
            if (!TextUtils.isEmpty(dividerHight)) {
                try {
                    // Only the sign of the width is used: positive shows the divider, zero or
                    // negative hides it.
                    if (Float.parseFloat(dividerHight) > 0) {
                        nbv.setDividerVisibility(View.VISIBLE);
                    } else {
                        nbv.setDividerVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    LogHelper.e("setTitleBarDividerWidth", url, e);
                }
            }

            String back_info = uri.getQueryParameter("bridge_title_bar_has_menu");
            if (TextUtils.isEmpty(back_info)) {
                back_info = uri.getQueryParameter("title_bar_has_menu");
            }
            // A missing parameter parses as false, so the navigation view is hidden unless a
            // parameter says "true".
            boolean is_show = Boolean.parseBoolean(back_info);
            if (is_show) {
                nbv.setShowNavigationView();
            } else {
                nbv.setHideNavigationView();
            }
            // The status bar stays enabled unless the Bundle sets it to false, and dark style is
            // set on every call.
            boolean enable = param.getBoolean("statusBarVisibility", true);
            nbv.setStatusBarEnable(enable);
            nbv.setStatusBarDarkStyleMode(true);
        }
    }

    /**
     * Returns whether the string parses with Color.parseColor after a missing '#' is added. Null
     * or empty gives false without logging, and a parse failure is logged with the url. The
     * prefixed string is local, so callers must add '#' themselves.
     */
    public static boolean checkColor(String color, String url) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("checkColor.(Ljava/lang/String;Ljava/lang/String;)Z", new Object[]{color, url});
        } else {
            boolean isColor = false;
            try {
                if (!TextUtils.isEmpty(color)) {
                    if (!color.startsWith("#")) {
                        color = "#" + color;
                    }
                    Color.parseColor(color);
                    isColor = true;
                }
            } catch (Exception e) {
                LogHelper.e("checkColor", url, e);
            }
            return isColor;
        }

    }
}
