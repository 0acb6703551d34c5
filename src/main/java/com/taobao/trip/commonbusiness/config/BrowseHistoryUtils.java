/*
 * Helpers for the browse-history page: they build page URLs, format timestamp strings for display,
 * and act on the result the history page returns. handleHistoryResult reads the item URL from the
 * returned Intent and dispatches on the request code. Depending on the code, it opens the page
 * over the fragment, pops back first, or jumps within the container. Each open path goes through
 * DoServicePlugin.buildFusionMessage, and nothing happens when that returns null.
 */
package com.taobao.trip.commonbusiness.config;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.app.PageSwitchBean;
import com.taobao.trip.common.app.TripBaseFragment;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.FusionPageManager;
import mivevan.android.jsbridge.plugin.DoServicePlugin;
import mivevan.android.uniapi.UniApi;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.bridge.ThreeStringBuilder;

public class BrowseHistoryUtils {

    public static final String PAGE_NAME = "browse_history";
    public static final String KEY_ITEM_URL = "key_item_url";
    /**
     * Request codes understood by handleHistoryResult. Any other value is ignored there.
     */
    public static final int HISTORY_RESULT_OPEN = 3; //从根部打开
    public static final int HISTORY_RESULT_POP_OPEN = 4; //弹回根部打开
    public static final int HISTORY_RESULT_GOTO_OPEN = 5;//容器内跳转
    public static final int HISTORY_RESULT_OPEN_NEW_ACTIVITY = 6;//从根部打开新的容器
    public static final int MAX_COUNT = 50;

    /**
     * Opens the URL over the given fragment. When isNeedAnim is false, the city_guide animations
     * are used instead of the default ones.
     */
    public static void OpenFragmentFromRoot(TripBaseFragment fragment, String itemUrl, boolean isNeedAnim) {
        openFragmentFromUrl(fragment, itemUrl, isNeedAnim);
    }

    private static void openFragmentFromUrl(TripBaseFragment fragment, String itemUrl, boolean isNeedAnim) {
        FusionMessage fusionMessage = DoServicePlugin.buildFusionMessage(itemUrl);
        if (fusionMessage != null) {
            // Without requested animation, the four enter and exit animations from the city_guide
            // preset are set explicitly on the message.
            if (!isNeedAnim) {
                int[] anim = PageSwitchBean.convertAnimations(TripBaseFragment.Anim.city_guide);
                fusionMessage.setAnimations(anim[0], anim[1], anim[2], anim[3]);
            }
            fragment.openPage(isNeedAnim, fusionMessage);
        }
    }

    /**
     * Builds a URL from the page prefix and the page name. When params exist, they are sent as one
     * query value: the map serialized to JSON, then URL-encoded in UTF-8 under the name params.
     */
    public static String convertPageToUrl(String pageName, HashMap<String, String> params) {
        StringBuilder scheme = ThreeStringBuilder.buildThree("", "page://", pageName);
        // A null or empty map gives the bare page URL with no query string.
        if (params != null && !params.isEmpty()) {
            try {
                String val = URLEncoder.encode(JSON.toJSONString(params), "UTF-8");
                scheme.append("?");
                scheme.append("params=");
                scheme.append(val);

            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }
        return scheme.toString();
    }

    /**
     * Takes a timestamp in yyyy-MM-dd HH:mm:ss format and returns only its HH:mm part. An empty
     * input or a parse failure returns an empty string, and a failure is also reported under
     * PAGE_NAME.
     */
    public static String getHHMM(String timeStr) {
        StringBuilder date = new StringBuilder("");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                Date firDate = sdf.parse(timeStr);
                // The same formatter is reused: after parsing, its pattern is switched to the
                // output format.
                sdf.applyPattern("HH:mm");
                date.append(sdf.format(firDate));
            } catch (Exception e) {
                Log.w("Stackrace", e);
                UniApi.c().e(PAGE_NAME, "parse date fail time=" + timeStr);
            }
        }
        return date.toString();
    }

    /**
     * Returns the MM-dd part of a yyyy-MM-dd HH:mm:ss timestamp, followed by a space and the
     * weekday label. Empty or unparsable input returns an empty string.
     */
    public static String getMMddWeek(String timeStr) {
        StringBuilder date = new StringBuilder("");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                Date firDate = sdf.parse(timeStr);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(firDate);
                String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
                // Calendar numbers Sunday as 1, so subtracting one maps Sunday to index 0, the
                // first label in weeks.
                int week_index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                String week = weeks[week_index];
                sdf.applyPattern("MM-dd");
                date.append(sdf.format(firDate)).append(" ").append(week);
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }
        return date.toString();
    }

    /**
     * A null Intent returns at once. Otherwise the item URL stored under KEY_ITEM_URL is opened in
     * the way the request code selects.
     */
    public static void handleHistoryResult(TripBaseFragment fragment, Intent data, int requestCode) {
        if (data == null) {
            return;
        }
        String itemJson = null;
        try {
            itemJson = data.getStringExtra(KEY_ITEM_URL);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        switch (requestCode) {
            case HISTORY_RESULT_OPEN:
                // Opens with the explicit city_guide animations, while
                // HISTORY_RESULT_OPEN_NEW_ACTIVITY below passes true and keeps the default
                // animation path.
                OpenFragmentFromRoot(fragment, itemJson, false);
                break;
            case HISTORY_RESULT_POP_OPEN:
                popToBackRootOpenFragment(fragment, itemJson);
                break;
            case HISTORY_RESULT_OPEN_NEW_ACTIVITY:
                OpenFragmentFromRoot(fragment, itemJson, true);
                break;
            // Goes to the page inside the current container, using the message's actor and its
            // bundle, with no transition animation.
            case HISTORY_RESULT_GOTO_OPEN:
                FusionMessage fusionMessage = DoServicePlugin.buildFusionMessage(itemJson);
                if (fusionMessage != null) {
                    fragment.gotoPage(fusionMessage.getActor(), FusionPageManager.toBundle(fusionMessage), TripBaseFragment.Anim.none);
                }
                break;
        }
    }

    /**
     * The fragment pops its back stack first, and the item is opened after that with the
     * city_guide animations.
     */
    public static void popToBackRootOpenFragment(TripBaseFragment fragment, String itemUrl) {
        fragment.popToBack();
        openFragmentFromUrl(fragment, itemUrl, false);
    }

}
