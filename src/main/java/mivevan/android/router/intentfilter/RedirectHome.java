/*
 * Sends home and main-tab navigations to the single home_main page. A zenvelix URI whose host is a
 * home alias or one of seven main tabs has its host stored as the tab_page extra, and its data
 * rewritten to home_main. An act_webview url extra, or an http(s) data URI, is also resolved
 * against the app's own activities. A home-activity match takes tab_page from that activity's
 * meta-data. On any redirect it records a navigation start, opens home itself and stops the chain.
 */
package mivevan.android.router.intentfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.auto.service.AutoService;
import com.taobao.android.nav.Nav;

import mivevan.android.appcompat.utils.FoldDeviceUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.router.utils.UrlRouterUtils;
import mivevan.android.uniapi.UniApi;
import mivevan.android.userscenes.TripUserScenesManager;

import java.util.Arrays;
import java.util.List;

@RouterConfig(sort = 16000)
@AutoService(RouterIntentFilter.class)
public class RedirectHome implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        final Uri data = intent.getData();
        if (data != null) {
            List<String> mainTabs = Arrays.asList(
                    "discovery_home", "destination_tab_home", "journey_home",
                    "usercenter_home","guidebook_home","message_center_tab","member_home");
            boolean shouldRedirect = false;
            boolean isTab = false;
            if (TextUtils.equals("zenvelix", data.getScheme())) {
                String host = data.getHost();
                List<String> homeScheme = Arrays.asList("home", "launcher_main", "home_main");
                if (homeScheme.contains(host) ||mainTabs.contains(host)) {
                    intent.putExtra("tab_page", host);
                    // Only the authority changes; path and query are kept.
                    intent.setData(data.buildUpon().authority("home_main").build());
                    shouldRedirect = true;
                    if(mainTabs.contains(host)){
                        isTab=true;
                    }
                }
            }
            // 如果是 ACT ACT_WEVVIEW 增加tab_page 标记，这里只处理需要改为home的情况
            Uri targetUri = null;
            boolean handleTabPage = false;
            // Reads the possibly rewritten data, so an intent just redirected to home_main is not
            // checked again here.
            if ("act_webview".equals(intent.getData().getHost()) && intent.hasExtra("url")) {
                targetUri = Uri.parse(intent.getStringExtra("url"));
                handleTabPage = true;
            } else if (StringUtils.equalsAny(intent.getData().getScheme(), "http", "https")) {
                targetUri = intent.getData();
                handleTabPage = true;
            }

            if (handleTabPage && targetUri != null) {
                Intent findActivityIntent = new Intent();
                findActivityIntent.setData(targetUri);
                // setPackage restricts resolution to this app's own activities.
                findActivityIntent.setPackage(context.getPackageName());
                ActivityInfo activityInfo = UrlRouterUtils.resolveOwnActivity(context, findActivityIntent, PackageManager.GET_META_DATA);
                if (activityInfo != null) {
                    // Prefix test: any class whose name begins with this string counts. A match
                    // redirects even when the activity has no meta-data.
                    if (!TextUtils.isEmpty(activityInfo.name) && activityInfo.name.startsWith("com.taobao.trip.home.HomeActivity")) {
                        shouldRedirect = true;
                        if (activityInfo.metaData != null) {
                            // metadata 需要配置tab_page
                            String tab_page = activityInfo.metaData.getString("tab_page");
                            if (!TextUtils.isEmpty(tab_page)) {
                                intent.putExtra("tab_page", tab_page);
                            }
                            // isTab comes only from meta-data; a missing tab_page never matches.
                            if (mainTabs.contains(tab_page)) {
                                isTab=true;
                            }
                        }
                    }
                }
            }

            if (shouldRedirect) {
                // 重定向到home
                String pageSign = TripUserScenesManager.getInstance().triggerNavStart(
                        "page://home_main", "zenvelix://home_main", intent.getStringExtra("spm"));
                if (!TextUtils.isEmpty(pageSign)) {
                    intent.putExtra("_fli_page_sign", pageSign);
                }
                if(context instanceof Activity && isTab && FoldDeviceUtils.isFoldDevice(context)&& FoldDeviceUtils.isActivityInWideWindow((Activity)context)){
                    UniApi.getNavigator().openPage(context,"page://home_tab",intent.getExtras());
                }else{
                    Nav.from(context).skipHooker().skipPriorHooker().skipPreprocess().withExtras(intent.getExtras()).toUri("zenvelix://home_main");
                }

                // Both branches stop the chain, so the original intent is never proceeded after a
                // redirect.
                return false;
            }
        }

        return chain.proceed(context, intent);
    }
}
