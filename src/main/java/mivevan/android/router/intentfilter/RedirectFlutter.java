/*
 * Reuses a Flutter page already on the activity stack instead of opening a new one, for
 * flutter_view and flutter_transparent intents that carry a url extra. The url's flutter_path is
 * matched against a config whitelist whose entries are single paths or arrays of paths; with force
 * lookup, an unlisted path matches itself. On the first stacked path that matches, it navigates
 * there with the url's query parameters and _fli_from_page_stack, then returns false. Otherwise
 * the chain proceeds.
 */
package mivevan.android.router.intentfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.auto.service.AutoService;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;
import mivevan.android.userscenes.TripUserScenesManager;

import java.util.Stack;

/**
 * 将flutter_view的跳转转移打开本地启动的flutter_view上
 */
@RouterConfig(sort = 16100)
@AutoService(RouterIntentFilter.class)
public class RedirectFlutter implements RouterIntentFilter{

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        Uri uri = intent.getData();
        if (uri != null && StringUtils.equalsAny(uri.getHost(), "flutter_view", "flutter_transparent") && intent.getStringExtra("url") != null) {
            // 如果非newpage才检查，newpage作为参数在url传递
            boolean isForceLookupStack = false;
            boolean isZenvelixNewPage = false;
            String url = intent.getStringExtra("url");
            Uri pageUri = Uri.parse(url);
            isForceLookupStack = UriUtils.getBooleanQueryParameter(pageUri, "_fli_force_lookup_stack", false);
            isZenvelixNewPage = UriUtils.getBooleanQueryParameter(pageUri, "_fli_newpage", false);
            // Lookup runs when _fli_force_lookup_stack is true or _fli_newpage is false or absent.
            // _fli_newpage=true without force skips it.
            if (isForceLookupStack || !isZenvelixNewPage) {
                String flutterPath = pageUri.getQueryParameter("flutter_path");
                Object matchedFlutterPathEntry = null;
                if (!TextUtils.isEmpty(flutterPath)) {
                    // The default "[]" means no matches. Example: with ["/a", ["/b","/c"]],
                    // flutter_path=/c matches the array, and a stacked page at /b or /c qualifies.
                    JSONArray flutterPageWhiteList = JSON.parseArray(
                            UniApi.getConfigCenter().getString("url_router", "flutter_force_lookup_stack_whitelist", "[]")
                    );
                    for (int i = 0; i < flutterPageWhiteList.size(); i++) {
                        Object entry = flutterPageWhiteList.get(i);
                        if (entry instanceof String) {
                            if (flutterPath.equals(entry)) {
                                matchedFlutterPathEntry = entry;
                                break;
                            }
                        } else if (entry instanceof JSONArray) {
                            JSONArray array = (JSONArray) entry;
                            boolean matched = false;
                            for (int j = 0; j < array.size(); j++) {
                                if (flutterPath.equals(array.getString(j))) {
                                    matched = true;
                                    break;
                                }
                            }
                            if (matched) {
                                matchedFlutterPathEntry = array;
                                break;
                            }
                        }
                    }
                }

                // Force lookup without a whitelist hit falls back to the requested path itself.
                if (matchedFlutterPathEntry == null && isForceLookupStack) {
                    matchedFlutterPathEntry = flutterPath;
                }

                if (matchedFlutterPathEntry != null) {
                    UniApi.getLogger().d("Nav.ZenvelixNavigator", "RedirectFlutter: " + matchedFlutterPathEntry);
                    // Only activities implementing TrackUrlParams with a Flutter host count, keyed
                    // by their page URL path. Popping checks them in reverse of the order
                    // getActivityStack returns them.
                    Stack<String> stackFlutterPage = new Stack<>();
                    for (Activity activity : RunningPageStack.getActivityStack()) {
                        if (activity instanceof TrackUrlParams) {
                            Uri pageUri1 = Uri.parse(((TrackUrlParams) activity).getPageUrl());
                            if (StringUtils.equalsAny(pageUri1.getHost(),
                                    "flutter_view", "flutter_transparent")) {
                                stackFlutterPage.push(pageUri1.getPath());
                            }
                        }
                    }

                    while (stackFlutterPage.empty() == false) {
                        String path = stackFlutterPage.pop();
                        // Keeps this intent's scheme and host, so a flutter_transparent request
                        // found under a flutter_view path still targets flutter_transparent.
                        String targetFlutterPageUrl = uri.buildUpon().clearQuery().fragment("").path(path).toString();
                        if (matchedFlutterPathEntry instanceof String) {
                            if (path.equals((String) matchedFlutterPathEntry)) {
                                Bundle bundle = new Bundle();
                                for (String key : pageUri.getQueryParameterNames()) {
                                    // Every query value becomes a String extra, and only the first
                                    // value of a repeated name is kept.
                                    bundle.putString(key, pageUri.getQueryParameter(key));
                                }
                                bundle.putBoolean("_fli_from_page_stack", true);
                                String pageSign = TripUserScenesManager.getInstance().triggerNavStart(
                                        url, targetFlutterPageUrl, intent.getStringExtra("spm"));
                                if (!TextUtils.isEmpty(pageSign)) {
                                    bundle.putString("_fli_page_sign", pageSign);
                                }
                                // The reuse goes through the navigator as a new navigation;
                                // returning false stops the original intent.
                                UniApi.getNavigator().navigate(context, targetFlutterPageUrl, bundle);

                                return  false;
                            }
                        } else if (matchedFlutterPathEntry instanceof JSONArray && ((JSONArray) matchedFlutterPathEntry).contains(path)) {
                            Bundle bundle = new Bundle();
                            for (String key : pageUri.getQueryParameterNames()) {
                                bundle.putString(key, pageUri.getQueryParameter(key));
                            }
                            bundle.putBoolean("_fli_from_page_stack", true);

                            String pageSign = TripUserScenesManager.getInstance().triggerNavStart(
                                    url, targetFlutterPageUrl, intent.getStringExtra("spm"));
                            if (!TextUtils.isEmpty(pageSign)) {
                                bundle.putString("_fli_page_sign", pageSign);
                            }
                            // Same hand-off as the String case, for array entries matched by any
                            // listed path.
                            UniApi.getNavigator().navigate(context, targetFlutterPageUrl, bundle);

                            return  false;
                        }
                    }
                }
            }
        }

        return chain.proceed(context, intent);
    }
}
