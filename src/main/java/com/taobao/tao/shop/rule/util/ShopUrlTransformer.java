/*
 * Turns a shop URL into a page type and a final URL and hands both to a listener. dispatchShopUrl
 * reports monitoring first, then prefers the special shop URL over the original when one is given.
 * It calls the listener only when the chosen URL is non-empty. resolveUrl picks between target-URL
 * lookup and rule matching by the immersive flag.
 */
package com.taobao.tao.shop.rule.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.shop.TBShopPageType;

@Deprecated()
public class ShopUrlTransformer {
    /**
     * Receives each completed transform, and dispatchShopUrl calls it without a null check.
     */
    @NonNull
    private OnTransformCompleteListener listener;

    /**
     * Immersive URLs go through getTargetUrl on the original URL alone; all others are parsed from
     * url and matched against shop rules with the user id.
     */
    private String resolveUrl(boolean isImmersive, String originUrl, String url, String userId) {
        return isImmersive ? RuleUtil.getTargetUrl(originUrl) : RuleUtil.matchShopRule(originUrl, RuleUtil.parseUrl(url), false, userId);
    }

    private void dispatchShopUrl(String originUrl, boolean isImmersive, long startTime, String specialShopURL) {
        ShopMonitorUtils.reportShopEntry(specialShopURL, isImmersive, startTime);
        // The reassignment also decides the logged value, so the log shows the URL that will be
        // delivered.
        if (!TextUtils.isEmpty(specialShopURL)) originUrl = specialShopURL;
        Log.i("shopintercept", "specialShopURL： " + originUrl);
        if (!TextUtils.isEmpty(originUrl)) {
            TBShopPageType type = resolvePageType(specialShopURL, isImmersive);
            listener.onTransformComplete(type, originUrl);
        }
    }

    /**
     * Old or new follows whether a special URL exists, and loft follows the flag; e.g. an empty
     * URL with isLoft true gives SHOP_PAGE_OLD_LOFT.
     */
    private static TBShopPageType resolvePageType(String specialShopURL, boolean isLoft) {
        TBShopPageType type;
        if (TextUtils.isEmpty(specialShopURL)) {
            type = isLoft ? TBShopPageType.SHOP_PAGE_OLD_LOFT : TBShopPageType.SHOP_PAGE_OLD_HOME;
        } else {
            type = isLoft ? TBShopPageType.SHOP_PAGE_NEW_LOFT : TBShopPageType.SHOP_PAGE_NEW_HOME;
        }
        return type;
    }

    public interface OnTransformCompleteListener {
        void onTransformComplete(TBShopPageType type, String url);
    }
}
