/*
 * A PageProtection that finds which activity in this app would handle an Intent and, when that
 * activity's Atlas bundle is listed in bundleNames, rewrites the intent toward an equivalent H5
 * page. redirect resolves a copy of the intent, looks up the bundle, then calls
 * redirectZenvelixIntent. That method builds an https URI from the activity's intent filters,
 * appends the intent extras as query parameters, and hands the result to wrapWebviewUrl.
 * wrapWebviewUrl turns any http or https data into the in-app webview route carrying the URL as an
 * extra. A null or empty name set leaves every intent as it was.
 */
package com.taobao.trip.watchmen.common.bundleguard;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.watchmen.common.protection.PageProtection;
import com.taobao.trip.watchmen.internal.parser.PackageParser;

import java.util.List;
import java.util.Set;

/**
 * 将指定bundle内页面的跳转重定向到相同功能的H5页面处理
 */
public class BundleProtection extends PageProtection {
    private Set<String> bundleNames; //需要保护的Bundle名称集合


    /**
     * Rewrites originalIntent in place. No data or no scheme leaves it unchanged. A scheme other
     * than zenvelix or page is only wrapped, and only if it is http or https.
     */
    private void redirectZenvelixIntent(ActivityInfo setting, Intent originalIntent) {
        Uri originalUri = originalIntent.getData();
        // A zenvelix activity must have a data
        if (originalUri != null && originalUri.getScheme() != null) {
            if (!matchesAny(originalUri.getScheme(), "zenvelix", "page")) {
                wrapWebviewUrl(originalIntent);
                return; // Another activity
            }
        } else {
            return;
        }

        // Intent filters are looked up by the activity class name through PackageParser, not
        // through PackageManager.
        String className = setting.name;
        PackageParser parser = PackageParser.getInstance();
        Uri targetUri = null;

        List<IntentFilter> filters = parser.getIntentFilters(className);
        if(filters != null) {
            // The first https filter found is used
            outer:
            for (IntentFilter filter : filters) {
                int schemeCount = filter.countDataSchemes();
                // Must have scheme, host, path and action for VIEW to match
                if (schemeCount <= 0 || filter.countDataAuthorities() <= 0
                        || filter.countDataPaths() <= 0
                        || !filter.matchAction(Intent.ACTION_VIEW)) {
                    continue;
                }
                for (int j = 0; j < schemeCount; ++j) {
                    String scheme = filter.getDataScheme(j);
                    if (!"https".equalsIgnoreCase(scheme)) {
                        continue;
                    }
                    targetUri = new Uri.Builder()
                            .scheme(scheme)
                            .authority(filter.getDataAuthority(0).getHost())
                            .path(filter.getDataPath(0).getPath())
                            .build();
                    // Leaves both loops, so the first https scheme in the first qualifying filter
                    // wins.
                    break outer;
                }
            }
        }

        // Without an https filter the zenvelix intent stays as it was.
        if (targetUri == null) {
            return;
        }

        Uri.Builder builder = targetUri.buildUpon();

        Bundle originalExtras = originalIntent.getExtras();
        if (originalExtras != null) {
            for (String key : originalExtras.keySet()) {
                Object value = originalExtras.get(key);
                if (value == null) {
                    builder.appendQueryParameter(key, null);
                } else {
                    builder.appendQueryParameter(key, value.toString());
                }
            }
        }
        // The data must be set before wrapping, because wrapWebviewUrl reads it from the intent.
        originalIntent.setData(builder.build());

        wrapWebviewUrl(originalIntent);
    }

    private void wrapWebviewUrl(Intent originIntent) {
        Uri intentData = originIntent.getData();
        if (null == intentData) {
            return;
        }
        String scheme = intentData.getScheme();
        if (matchesAny(scheme, "http", "https")) {
            Uri newUri = intentData.buildUpon().appendQueryParameter("_fli_webview", "true").build();
            originIntent.putExtra("url", newUri.toString());
            originIntent.setData(Uri.parse("zenvelix://act_webview"));
        }
    }

    /**
     * TextUtils.equals is case sensitive and counts two nulls as equal, so "HTTPS" does not match
     * "https", and a null actual matches only a null expected value.
     */
    static boolean matchesAny(CharSequence actual, CharSequence... expects) {
        for (int i = 0; i < expects.length; i++) {
            if (TextUtils.equals(actual, expects[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves on a copy, tmp, so the caller's intent changes only when the target lies in a
     * protected bundle. The page scheme resolves as zenvelix. A webview intent with a url extra
     * resolves against that URL instead.
     */
    @Override
    public void redirect(Intent intent) {
        // The start time is used only for the elapsed-time debug log at the end.
        long time = System.currentTimeMillis();
        Context context = StaticContext.context();
        PackageManager pm = context.getPackageManager();

        Uri intentUri = intent.getData();
        ActivityInfo setting = null;
        if(intentUri != null) {
            String scheme = intentUri.getScheme();
            // Resolution runs on a copy so that the scheme and URL swaps below never reach the
            // caller's intent.
            Intent tmp = new Intent(intent);
            if(TextUtils.equals(scheme, "page")) {
                tmp.setData(intentUri.buildUpon().scheme("zenvelix").build());
            }
            String host = intentUri.getHost();
            String url = intent.getStringExtra("url");
            // For a webview route, the activity is resolved from the embedded URL, so an H5 URL
            // claimed by an in-app activity in a protected bundle is caught too.
            if(matchesAny(scheme, "zenvelix", "page")
                    && matchesAny(host, "webview", "act_webview")
                    && !TextUtils.isEmpty(url)) {
                tmp.setData(Uri.parse(url));
            }
            // MATCH_DEFAULT_ONLY limits the results to activities that accept CATEGORY_DEFAULT.
            List<ResolveInfo> activities = pm.queryIntentActivities(tmp, PackageManager.MATCH_DEFAULT_ONLY);
            ResolveInfo foundActi = null;
            // Only the first matching activity from this app's own package counts, and handlers
            // from other packages are ignored.
            for(ResolveInfo info : activities) {
                if (TextUtils.equals(info.activityInfo.packageName, context.getPackageName())) {
                    foundActi = info;
                    break;
                }
            }
            if(foundActi != null) {
                setting = foundActi.activityInfo;
            }
        }

        // The bundle lookup runs only when an activity was found and
        // RuntimeVariables.delegateClassLoader is set.
        if(setting != null && RuntimeVariables.delegateClassLoader != null) {
            try {
                // The activity class name is mapped to its Atlas bundle name. Any exception ends
                // the work silently, leaving the intent as it stood at that moment.
                String bundleName = AtlasBundleInfoManager.instance().getBundleForComponet(setting.name);
                if(this.bundleNames != null && this.bundleNames.contains(bundleName)) {
                    redirectZenvelixIntent(setting, intent);
                }
            } catch (Exception ex) {
            }
        }

        // Logs the elapsed milliseconds and the final data string, whether or not the intent was
        // rewritten.
        Log.d("Watchmen", "redirect time " + (System.currentTimeMillis() - time) + " for " + intent.getDataString());
    }

    public BundleProtection() {
    }

    public BundleProtection(Set<String> bundleNames) {
        this.bundleNames = bundleNames;
    }
}
