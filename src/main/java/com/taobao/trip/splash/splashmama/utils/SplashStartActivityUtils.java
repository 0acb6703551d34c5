/*
 * Leaves the splash screen for a target URL and falls back to the home page when that cannot be
 * done. openPageOrFallback picks the route, and openHomePage performs the home navigation that
 * every fallback path uses.
 */
package com.taobao.trip.splash.splashmama.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.trip.common.app.router.NavHelper;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.uniapi.UniApi;

public class SplashStartActivityUtils {

    public static void openPageOrFallback(Context context, String url, Bundle bundle) {
        try {
            Uri uri = Uri.parse(url);
            // For mini-app URLs, the home page is opened first and then the URL, so home sits
            // underneath. The second open's result is not checked.
            if (UrlFlagUtils.isMiniApp(uri)) {
                openHomePage(context, null);
                NavHelper.openPage(context, url, null);
                return;
            }
            // A false return from NavHelper sends the user home instead.
            boolean openSuccess = NavHelper.openPage(context, url, null);
            if (!openSuccess) {
                openHomePage(context, null);
            }
        } catch (Throwable e) {
            // Any throwable, including a parse failure, is logged and then leads to the home page.
            UniApi.c().e("SplashStartActivityUtils", e);
            openHomePage(context, null);
        }

    }

    /**
     * The bundle is passed through to the home-page navigation.
     */
    public static void openHomePage(Context context, Bundle bundle) {
        NavHelper.openPage(context, "page://home_main", bundle, NavHelper.Anim.none);
        // overridePendingTransition exists only on Activity. It is skipped when
        // VersionUtils.isFirstInstall is true.
        if (context instanceof Activity && !VersionUtils.isFirstInstall(StaticContext.getContext())) {
            ((Activity) context).overridePendingTransition(2130772074, 2130772075);
        }
    }
}
