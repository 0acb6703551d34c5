/*
 * Finds which activity of this app would handle a URL and returns its class name, or null.
 */
package mivevan.android.router.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;

import java.util.List;

public class UrlRouterUtils {
    public static String resolveActivityName(String url) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        // Limiting the intent to this package keeps handlers from other apps out.
        intent.setPackage(StaticContext.getContext().getPackageName());
        ActivityInfo activityInfo = resolveOwnActivity(StaticContext.getContext(), intent, 0);

        if (activityInfo != null) {
            // activityInfo.name is the fully qualified class name from the manifest.
            return activityInfo.name;
        } else {
            Uri uri = intent.getData();
            // 预发、测试环境的 market/h5 域名换成线上域名后再匹配一次
            if (StringUtils.equalsAny(uri.getHost(), "market.wapa.taobao.com", "market.waptest.taobao.com", "h5.wapa.taobao.com", "h5.waptest.taobao.com") || "market.m.taobao.com".equals(uri
                    .getHost())) {
                // Only the five listed hosts get a second try: hosts starting with market map to
                // one host and the rest to the h5 host, with scheme, path and query kept.
                String h5Host = uri.getHost().startsWith("market") ? "market.m.taobao.com" : "h5.m.taobao.com";
                intent.setData(uri.buildUpon().authority(h5Host).build());
                activityInfo = resolveOwnActivity(StaticContext.getContext(), intent, 0);
                if (activityInfo != null) {
                    return activityInfo.name;
                }
            }
        }

        return null;
    }

    public static ActivityInfo resolveOwnActivity(Context context, Intent intent, int flags) {
        // MATCH_ALL stops the platform from filtering the results, and the loop then keeps the
        // first entry owned by this package; no such entry, or a null list, gives null.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, flags | PackageManager.MATCH_ALL);
        ResolveInfo info = null;
        if (list != null) {
            for (ResolveInfo resolveInfo : list) {
                if (TextUtils.equals(resolveInfo.activityInfo.packageName, context.getPackageName())) {
                    info = resolveInfo;
                    break;
                }
            }
        }

        return info != null ? info.activityInfo : null;
    }
}
