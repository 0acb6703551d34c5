/*
 * Holds a JSON-configured list of pages and answers whether a page matches it, either by an exact
 * spm key or by a URL plus query fragments. setPopFeedbackPageData parses the JSON into PageBean
 * entries and rebuilds two lookup maps from them. matchSpmAB and matchPageUrl only read those
 * maps, so both return false until data has been set successfully.
 */
package com.taobao.trip.commonbusiness.popfeedback;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopFeedbackIgnorePageHepler {
    /**
     * One configured entry: type 0 means value is an spm key, and type 1 means value is a URL with
     * an optional query. Other types are ignored when the maps are built.
     */
    public static class PageBean implements Serializable {
        private static final long serialVersionUID = 4845617833159665126L;
        public int type;
        public String value;
    }

    private List<PageBean> mFeedbackPageData;

    /**
     * Keys are type-0 values. The stored string is never read; only the presence of a key matters.
     */
    private HashMap<String, String> mSpmMap = new HashMap<>();

    /**
     * Maps the part of a type-1 URL before the first '?' to every query string configured for it.
     * An entry with no query stores an empty string.
     */
    private HashMap<String, List<String>> mUrlMap = new HashMap<>();

    private void buildPageMaps() {
        // Both maps are cleared first so that entries from a previous JSON never survive a reload.
        mSpmMap.clear();
        mUrlMap.clear();
        if(mFeedbackPageData == null) {
            return;
        }
        for(PageBean pageBean : mFeedbackPageData) {
            switch (pageBean.type) {
                case 0:
                    if(!TextUtils.isEmpty(pageBean.value))
                        mSpmMap.put(pageBean.value, "true");
                    break;
                case 1:
                    if(TextUtils.isEmpty(pageBean.value))
                        break;
                    // A limit of 2 splits only at the first '?', so "a/b?x=1?y" gives the key
                    // "a/b" and the query "x=1?y".
                    String split[] = pageBean.value.split("\\?", 2);
                    String urlKey = split[0];
                    String paramsValue;
                    if(split.length > 1) {
                        paramsValue = split[1];
                    } else {
                        paramsValue = "";
                    }
                    if(mUrlMap.containsKey(urlKey)) {
                        mUrlMap.get(urlKey).add(paramsValue);
                    } else {
                        List<String> param = new ArrayList<>();
                        param.add(paramsValue);
                        mUrlMap.put(urlKey, param);
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Matches when some configured query for the same URL key has all of its '&'-separated
     * fragments appearing as substrings anywhere in the target's query. Example: the rule
     * "a/b?x=1&y=2" matches "a/b?y=2&z=3&x=1" but not "a/b?x=1". A rule with no query matches any
     * target whose key is "a/b".
     */
    public boolean matchPageUrl(@NonNull String targetUlr) {
        String split[] = targetUlr.split("\\?", 2);
        String urlKey = split[0];
        if(!mUrlMap.containsKey(urlKey)) {
            return false;
        }
        String paramsValue;
        if(split.length > 1) {
            paramsValue = split[1];
        } else {
            paramsValue = "";
        }
        List<String> targetParams = mUrlMap.get(urlKey);
        if(targetParams == null) {
            return false;
        }
        for(String pageParams: targetParams) {
            List<String> pageParamsList = new ArrayList<>();
            if (!TextUtils.isEmpty(pageParams)) {
                String paramsArray[] = pageParams.split("&");
                for (int i = 0; i < paramsArray.length; i++) {
                    String pageParam = paramsArray[i];
                    if (!TextUtils.isEmpty(pageParam)) {
                        pageParamsList.add(pageParam);
                    }
                }
            }
            // position ends at the list size when every fragment is found, and is set to -1 on the
            // first miss. An empty fragment list therefore counts as a match.
            int position = 0;
            for(; position < pageParamsList.size(); position++) {
                if(!paramsValue.contains(pageParamsList.get(position))) {
                    position = -1;
                    break;
                }
            }
            if(position != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is an exact key lookup, so a full spm such as "a.b.c.d" matches only if it is
     * configured verbatim. PopFeedbackUtil.getSpmAB reduces it to "a.b".
     */
    public boolean matchSpmAB(@NonNull String targetSpmAB) {
        return mSpmMap.containsKey(targetSpmAB);
    }

    private String mOriginJson;

    public void setPopFeedbackPageData(String feedbackPageJson) {
        // Empty JSON is ignored, and JSON identical to the last call is skipped, which avoids a
        // reparse on repeated calls.
        if(TextUtils.isEmpty(feedbackPageJson) || feedbackPageJson.equals(mOriginJson)) {
            return;
        }
        try {
            // The JSON is remembered before parsing. If parsing throws, the same string is not
            // retried and the maps keep their previous contents.
            mOriginJson = feedbackPageJson;
            mFeedbackPageData = JSON.parseArray(feedbackPageJson, PageBean.class);
            buildPageMaps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
