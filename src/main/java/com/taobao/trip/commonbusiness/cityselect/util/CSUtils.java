/*
 * Static helpers for the city selector: keyword highlighting, sizing of city titles, and tracking
 * of exposures and clicks. Every tracking call builds its SPM through getSpm, which replaces the
 * last two parts of the proxy's four-part page SPM with a module and an action. When that yields
 * an empty string, the upload is skipped and the call returns false. The click helpers for city
 * and suggestion items build the action from the group title or poi type plus the item index, and
 * pass item data as JSON in the parameters.
 */
package com.taobao.trip.commonbusiness.cityselect.util;

import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 城市选择的工具类
 */
public class CSUtils {
    /**
     * Default min and max text sizes in dp for the two-argument setAutoTextSize.
     */
    private final static int[] autoSizeTextSizesInDp = new int[]{13, 15};

    /**
     * HTML-escapes text and wraps each match of keywords (none when keywords is null) in the
     * highlight colour.
     */
    public static String highlightHtml(String text, Pattern keywords) {
        StringBuilder html = new StringBuilder();
        // last is the end of the previous match. Text between matches is escaped as plain text and
        // each match is escaped inside the font tag; for example, "a<b" with pattern "b" gives
        // "a&lt;<font color='#FF7300'>b</font>".
        int last = 0;
        if (keywords != null) {
            Matcher matcher = keywords.matcher(text);
            while (matcher.find()) {
                html.append(TextUtils.htmlEncode(text.substring(last, matcher.start())))
                        .append("<font color='#FF7300'>").append(TextUtils.htmlEncode(matcher.group())).append("</font>");
                last = matcher.end();
            }
        }
        // The tail after the last match, or the whole text when keywords is null, is appended
        // escaped.
        return html.append(TextUtils.htmlEncode(text.substring(last))).toString();
    }

    /**
     * 将关键字高亮显示
     *
     * @param source 原数据
     * @param start  需要高亮的关键字
     */
    public static Spanned convertTextToSpanned(String source, String start) {
        // Every literal occurrence of the keyword is wrapped and the rest HTML-escaped: Pattern.quote
        // stops regex meaning. For example, "杭州市" with "杭州" becomes "<font
        // color='#FF7300'>杭州</font>市", and then the whole string is parsed as HTML.
        try {
            // A null or empty source returns null. A non-empty source with no keyword, or one
            // whose highlighting throws, falls through to a plain SpannableString with no HTML
            // parsing.
            if (TextUtils.isEmpty(source)) {
                return null;
            }
            // 有关键字，则添加高亮显示
            if (!TextUtils.isEmpty(start)) {
                return Html.fromHtml(highlightHtml(source, Pattern.compile(Pattern.quote(start))));
            }
        } catch (Throwable e) {
            UniApi.getLogger().w("CitySelect", e);
        }

        if (source != null) {
            return new SpannableString(source);
        }

        return null;
    }

    /**
     * 埋点曝光
     *
     * @param view    view
     * @param proxy   proxy
     * @param keyword keyword
     * @param object  object
     */
    public static final boolean expoSuggestCityProps(View view, BaseCSProxy proxy, String keyword, JSONObject object) {
        // Capacity 1 is only an initial size; the map may hold up to three entries.
        HashMap<String, String> csSuggestExpoArgs = new HashMap<>(1);
        if (object != null) {
            csSuggestExpoArgs.put("trackArgs", object.toString());
        }
        csSuggestExpoArgs.put("keyword", keyword);
        // proxy is dereferenced here, so unlike getSpm this method needs a non-null proxy.
        Intent intent = proxy.getIntent();
        if (intent != null) {
            // subType is "0" when the intent has no ad_city_type extra.
            csSuggestExpoArgs.put("subType", String.valueOf(intent.getIntExtra("ad_city_type", 0)));
        }
        return expoProps(view, "suggest_result", csSuggestExpoArgs, "suggest", "result", proxy);
    }

    /**
     * Returns false and tracks nothing when no SPM can be built.
     */
    public static final boolean expoProps(View view, String targetKey, Map<String, String> params, String module, String action, BaseCSProxy proxy) {
        String spm = getSpm(module, action, proxy);
        if (TextUtils.isEmpty(spm)) {
            return false;
        }
        // This overload ties the exposure to the view; the overload below passes a target key and
        // log name instead.
        UniApi.getUserTracker().trackExposure(spm, view, params);
        return true;
    }

    /**
     * 埋点曝光
     *
     * @param targetKey targetKey
     * @param logName   logName
     * @param params    params
     * @param module    module
     * @param action    action
     * @param proxy     proxy
     */
    public static final boolean expoProps(String targetKey, String logName, Map<String, String> params, String module, String action, BaseCSProxy proxy) {
        String spm = getSpm(module, action, proxy);
        if (TextUtils.isEmpty(spm)) {
            return false;
        }
        UniApi.getUserTracker().trackExposure(spm, targetKey, logName, params);
        return true;
    }

    /**
     * 埋点点击
     *
     * @param view   view
     * @param module module
     * @param action action
     * @param proxy  proxy
     */
    public static final boolean uploadClickProps(View view, String module, String action, BaseCSProxy proxy) {
        // The click key is module_action with no extra parameters; for example, "suggest" and
        // "result" give "suggest_result".
        return uploadClickProps(view, module + "_" + action, null, module, action, proxy);
    }

    /**
     * 埋点点击，SPM 为空时不上传
     */
    public static final boolean uploadClickProps(View view, String key, Map<String, String> params, String module, String action, BaseCSProxy proxy) {
        String spm = getSpm(module, action, proxy);
        if (TextUtils.isEmpty(spm)) {
            return false;
        }
        UniApi.getUserTracker().uploadClickProps(view, key, params, spm);
        return true;
    }

    /**
     * 获取需要埋点上传的SPMD
     *
     * @param module 组件
     * @param action 行为
     * @param proxy  代理
     */
    public static final String getSpm(String module, String action, BaseCSProxy proxy) {
        // An empty module or action, a null proxy or an empty page SPM yields "", which callers
        // take as the signal not to track.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(action) || proxy == null) {
            return "";
        }
        String pageSpm = proxy.getPageSpmCnt();
        if (TextUtils.isEmpty(pageSpm)) {
            return "";
        }
        // Only a page SPM of exactly four dot-separated parts is used. split drops trailing empty
        // parts, so "a.b.c." counts as three and also gives "". For example, page "a.b.c.d" with
        // module "suggest" and action "result" becomes "a.b.suggest.result".
        String[] spms = pageSpm.split("\\.");
        if (spms.length != 4) {
            return "";
        }
        spms[2] = module;
        spms[3] = action;
        StringBuilder builder = new StringBuilder();
        // 拼接
        for (String spm : spms) {
            if (builder.length() > 0) {
                builder.append(".");
            }
            builder.append(spm);
        }
        return builder.toString();
    }


    /**
     * 点击城市的item
     */
    public static final boolean uploadClickCityItemProps(View view, String module, int index, BaseCSProxy proxy, CityEntryData data, String groupTitle) {
        // The action is groupTitle_index; for example, "Hot" at index 0 gives "Hot_0" and the key
        // module_Hot_0. A null group title appears as "null".
        String arg2 = groupTitle + "_" + index;
        HashMap<String, String> clickArgs = new HashMap<>(1);
        if (data != null) {
            clickArgs.put("data", JSON.toJSONString(data));
        }
        return CSUtils.uploadClickProps(view, module + "_" + arg2, clickArgs, module, arg2, proxy);
    }

    /**
     * 点击suggest城市的item
     */
    public static final boolean uploadClickSuggestCityItemProps(View view, String module, int index, BaseCSProxy proxy, CSSuggestItemData data) {
        // Any exception, including a null proxy reached in the data branch, is logged and gives
        // false.
        try {
            HashMap<String, String> clickArgs = new HashMap<>(1);
            String arg2;
            if (data != null && data.baseData != null) {
                CityEntryData baseData = data.baseData;
                if (baseData.trackArgs != null) {
                    clickArgs.put("trackArgs", baseData.trackArgs.toString());
                }
                clickArgs.put("data", JSON.toJSONString(data));
                clickArgs.put("keyword", baseData.getKeyWord());
                clickArgs.put("force", "" + baseData.getForce());
                Intent intent = proxy.getIntent();
                if (intent != null) {
                    clickArgs.put("subType", String.valueOf(intent.getIntExtra("ad_city_type", 0)));
                }
                // With data, the action carries the poi type, so type 2 at index 3 gives "d_2_3";
                // without data it is "d_3".
                arg2 = "d_" + baseData.getSearchPoiType() + "_" + index;
            } else {
                arg2 = "d_" + index;
            }
            return CSUtils.uploadClickProps(view, module + "_" + arg2, clickArgs, module, arg2, proxy);
        } catch (Exception e) {
            UniApi.getLogger().e("uploadClickSuggestCityItemProps", e);
        }
        return false;
    }

    /**
     * 点击suggest城市的item
     */
    public static final boolean uploadClickSuggestCityGridItemProps(View view, Map<String, String> clickMap, BaseCSProxy proxy) {
        // Fixed module "1" and action "ClickSuggest", so the SPM ends in "1.ClickSuggest"; the
        // caller supplies all parameters.
        return uploadClickProps(view, "1_ClickSuggest", clickMap, "1", "ClickSuggest", proxy);
    }

    /**
     * 设置自动缩放的 textSize
     */
    public static final void setAutoTextSize(TextView textView, String string) {
        CSUtils.setAutoTextSize(textView, string, autoSizeTextSizesInDp[0], autoSizeTextSizesInDp[1]);
    }

    /**
     * 文字超过 3 个字时在两个字号间自动缩放，否则使用较大字号
     */
    public static final void setAutoTextSize(TextView textView, String string, int minDp, int maxDp) {
        // Up to 3 characters, e.g. "北京", gets a fixed maxDp. Longer text, e.g. "乌鲁木齐市", auto-sizes
        // between minDp and maxDp. Both pass through UIUtils.dip2px before use
        // as pixels.
        if (!TextUtils.isEmpty(string) && string.length() > 3) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(textView, new int[]{UIUtils.dip2px(minDp), UIUtils.dip2px(maxDp)}, TypedValue.COMPLEX_UNIT_PX);
        } else {
            // Autosizing is turned off first because a TextView with uniform autosizing ignores
            // setTextSize. maxDp is then applied in sp.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
            textView.setTextSize(maxDp);
        }
        // Null or empty text also takes the fixed-size branch, so the view always has one of the
        // two sizing modes before the text is set.
        textView.setText(string);
    }
}
