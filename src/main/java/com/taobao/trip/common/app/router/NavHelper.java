/*
 * Wraps the UniApi navigator with a local Anim enum, converting each value by name to the router's
 * Anim type before every gotoPage, openPage, openPageForResult and popToBack call. The shorter
 * overloads default to city_guide, except popToBack, which passes null and so also gets city_guide
 * through convertAnim's fallback. animMap separately pairs each Anim with four animation resource
 * ids that getAnim exposes; the navigation methods here do not read it.
 */
package com.taobao.trip.common.app.router;

import android.content.Context;
import android.os.Bundle;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 跨业务客户端跳转
 */
public class NavHelper {

    public static final String TAG = "NavHelper";
    //关闭页面的客户端动画类型参数
    public static final String CLOSE_ANIM_ARG = "_fli_anim_type";

    /**
     * Names must match constants of mivevan.android.router.Anim for convertAnim to pass them
     * through.
     */
    public static enum Anim {
        none, present, city_guide, slide, fade, present_inverse, slide_inverse, push, push_inverse;
    }

    /**
     * Each array holds four resource ids in a fixed order. city_guide and slide share the same
     * four, and slide_inverse is slide with its first two and last two ids swapped as pairs.
     */
    protected static Map<Anim, int[]> animMap = new HashMap<Anim, int[]>() {
        {
            put(Anim.none, new int[]{R.anim.switch_anim_scale, R.anim.switch_anim_scale, R.anim.switch_anim_scale, R.anim.switch_anim_scale});
            put(Anim.city_guide, new int[]{R.anim.activity_in_from_right, R.anim.activity_out_to_left, R.anim.activity_in_from_left, R.anim.activity_out_to_right});
            put(Anim.present, new int[]{R.anim.activity_in_present, R.anim.switch_anim_scale, R.anim.switch_anim_scale, R.anim.activity_out_present});
            put(Anim.present_inverse, new int[]{R.anim.activity_in_present_inverse, R.anim.switch_anim_scale, R.anim.switch_anim_scale, R.anim.activity_out_present_inverse});
            put(Anim.push, new int[]{R.anim.activity_in_present, R.anim.activity_out_present_inverse, R.anim.activity_in_present_inverse, R.anim.activity_out_present});
            put(Anim.push_inverse, new int[]{R.anim.activity_in_present_inverse, R.anim.activity_out_present, R.anim.activity_in_present, R.anim.activity_out_present_inverse});
            put(Anim.slide, new int[]{R.anim.activity_in_from_right, R.anim.activity_out_to_left, R.anim.activity_in_from_left, R.anim.activity_out_to_right});
            put(Anim.slide_inverse, new int[]{R.anim.activity_in_from_left, R.anim.activity_out_to_right, R.anim.activity_in_from_right, R.anim.activity_out_to_left});
            put(Anim.fade, new int[]{R.anim.activity_in_fade, R.anim.activity_out_fade, R.anim.activity_in_fade, R.anim.activity_out_fade});
        }
    };

    // 转换为路由库的动画类型，无法转换时使用 city_guide
    private static mivevan.android.router.Anim convertAnim(Anim anim) {
        // A null anim throws inside the try and is caught, as is a name with no matching router
        // constant, so both become city_guide.
        try {
            return mivevan.android.router.Anim.valueOf(anim.name());
        } catch (Exception e) {
            return mivevan.android.router.Anim.city_guide;
        }
    }

    /**
     * Gives null for null, since HashMap.get(null) finds no entry; each of the nine enum constants
     * has an entry.
     */
    public static int[] getAnim(Anim anim) {
        return animMap.get(anim);
    }

    /**
     * 根据url判断页面是否存在
     */
    public static boolean findPage(String url) {
        return UniApi.getNavigator().findPage(url);
    }

    public static boolean gotoPage(Context context, String url, Bundle bundle) {
        return gotoPage(context, url, bundle, Anim.city_guide);
    }

    public static boolean openPage(Context context, String url, Bundle bundle) {
        return openPage(context, url, bundle, Anim.city_guide);
    }

    /**
     * 跳转某个页面，并要求被跳转得到反馈
     */
    public static boolean openPageForResult(Context context, String url, Bundle bundle, int requestCode) {
        return openPageForResult(context, url, bundle, Anim.city_guide, requestCode);
    }

    /**
     * 关闭当前的最上层页面，并返回到上一页面
     */
    public static void popToBack(Context context) {
        popToBack(context, null, null);
    }

    public static boolean gotoPage(Context context, String url, Bundle bundle, Anim anim) {
        return UniApi.getNavigator().gotoPage(context, url, bundle, convertAnim(anim));
    }

    public static boolean openPage(Context context, String url, Bundle bundle, Anim anim) {
        return UniApi.getNavigator().openPage(context, url, bundle, convertAnim(anim));
    }

    public static boolean openPageForResult(Context context, String url, Bundle bundle, Anim anim, int requestCode) {
        return UniApi.getNavigator().openPageForResult(context, url, bundle, convertAnim(anim), requestCode);
    }

    /**
     * 关闭当前的最上层页面，并且携带相应的参数
     */
    public static void popToBack(Context context, String targetUrl, Bundle bundle) {
        // The null anim becomes city_guide in convertAnim.
        popToBack(context, targetUrl, bundle, null);
    }

    public static void popToBack(Context context, String targetUrl, Bundle bundle, Anim anim) {
        UniApi.getNavigator().popToBack(context, targetUrl, bundle, convertAnim(anim));
    }

}
