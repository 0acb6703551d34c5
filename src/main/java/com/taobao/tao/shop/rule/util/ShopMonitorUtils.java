/*
 * Reports shop-page routing to AppMonitor. reportShopEntry is the entry point: from whether a
 * special URL exists and whether the page is a loft page, it raises a success or failure alarm on
 * the "allWeex" point and records the elapsed routing time under a route label.
 */
package com.taobao.tao.shop.rule.util;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class ShopMonitorUtils {

    /**
     * True counts a success on the alarm point; false counts a failure with code "-1", so both
     * outcomes share one point.
     */
    public static void reportWeexState(boolean isWeexPage) {
        if (isWeexPage) {
            //new shop hit
            AppMonitor.Alarm.b("Page_Shop", "allWeex");
        } else {
            //goto old shop
            AppMonitor.Alarm.a("Page_Shop", "allWeex", "-1", "gotooldShop");
        }
    }

    /**
     * The "type" dimension holds one of the three route labels chosen in reportShopEntry, and the
     * "coast" measure holds the elapsed milliseconds.
     */
    public static void reportRouterCoast(String type, long startTime) {
        long coast = elapsedSince(startTime);
        DimensionValueSet dimension = DimensionValueSet.b();
        dimension.a("type", type);
        MeasureValueSet measures = MeasureValueSet.a();
        measures.a("coast", coast);
        AppMonitor.Stat.a("Page_Shop", "RouterCoast", dimension, measures);
    }

    /**
     * Gives the wall-clock difference in milliseconds, e.g. startTime 1000 and now 1250 give 250;
     * a non-positive clock reading gives 0.
     */
    private static long elapsedSince (long startTime){
        long current = System.currentTimeMillis();
        return current > 0 ? current - startTime : 0;
    }
    public static void reportShopEntry(String specialUrl, boolean isLoft, long startTime){
        // An empty or null URL means the old shop, and the loft flag separates labels only on the
        // new-shop side.
        if (TextUtils.isEmpty(specialUrl)) {
            ShopMonitorUtils.reportWeexState(false);
            ShopMonitorUtils.reportRouterCoast("oldshop_homePage", startTime);
        } else {
            ShopMonitorUtils.reportWeexState(true);
            if (isLoft) {
                ShopMonitorUtils.reportRouterCoast("newshop_loft", startTime);
            } else {
                ShopMonitorUtils.reportRouterCoast("newshop_homePage", startTime);
            }
        }
    }
}
