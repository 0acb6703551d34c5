/*
 * Extracts request urls and their query parameters from response data, keeps a static table from
 * page path to the bizs whose configs list that page, and collects every url-like string in a
 * payload. parse and parseUrlsFromData both work on text: a String is used as is, and any other
 * object is first serialized with fastjson, so urls are found wherever they sit in nested data.
 * updatePath2BizMap fills path2BizMap and getBizsByUrl reads it, matching on the url's path alone,
 * so scheme, host and query do not matter. The map is shared by all callers, thread-safe, and only
 * ever added to.
 */
package com.zenvelix.android.performancev2.data.parse;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * describe 解析器
 */

public class DataParser {

    /**
     * When this handler is set, parse passes its arguments to it and returns its result instead of
     * running its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Page path to the bizs whose config lists it under "matchUrls".
     */
    private static final Map<String, Set<String>> path2BizMap = new ConcurrentHashMap<>();

    private static final Pattern URL_PATTERN = Pattern.compile("\"((?:https?:)?//[^\"\\s]+|[a-zA-Z][a-zA-Z0-9+.-]*://[^\"\\s]+)\"");

    static {
        ReportUtil.a(-559798916);
    }

    /**
     * For each key, every occurrence in the text is taken as lying inside a quoted url, and one
     * JSONObject is produced per occurrence. The key's list names the query parameters to read.
     * Parameters that are missing or empty are left out. Null keyParams gives an empty list. A
     * failure on one occurrence is printed and skipped, and a failure outside that loop returns
     * whatever was gathered so far.
     */
    public static List<Map<String,Object>> parse(Map<String, List<String>> keyParams,Object response){
        IpChange ipChange = $ipChange;
        if(ipChange!=null && ipChange instanceof IpChange){
            return (List<Map<String, Object>>) ipChange.ipc$dispatch("parse.(Ljava/util/Map;Ljava/lang/Object;)Ljava/util/List;",new Object[]{keyParams,response});
        }
        List<Map<String,Object>> result = new ArrayList<>();
        if(keyParams != null){
            try {
                String text = response instanceof String ? (String) response : JSON.toJSONString(response);
                for (String key : keyParams.keySet()){
                    int index = text.indexOf(key);
                    while (index != -1){
                        int startIndex = text.lastIndexOf('"',index);
                        int endIndex = text.indexOf('"',index);
                        // Occurrences without a quote on both sides produce nothing, but the
                        // search still moves on to the next one.
                        if(startIndex >=0 && endIndex>0 && startIndex<endIndex && endIndex<text.length()){
                            String requestUrl = text.substring(startIndex+1,endIndex);
                            try {
                                Uri uri = Uri.parse(requestUrl);
                                JSONObject itemMap = new JSONObject();
                                List<String> items = keyParams.get(key);
                                // fetch value
                                if(items.isEmpty()){
                                    items = new ArrayList<>();
                                    Set<String> names = uri.getQueryParameterNames();
                                    for (String name:names){
                                        items.add(name);
                                    }
                                }
                                for (String item:items){
                                    String value = uri.getQueryParameter(item);
                                    if(!TextUtils.isEmpty(value)){
                                        itemMap.put(item,value);
                                    }
                                }
                                // The whole quoted string is stored under "url" next to the
                                // parameters, so a query parameter also named url is overwritten
                                // by it.
                                itemMap.put("url",requestUrl);
                                if(!itemMap.isEmpty()){
                                    result.add(itemMap);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // The next search starts one character past this match, so a url that
                        // appears twice yields two entries.
                        index = text.indexOf(key,index+1);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Records the paths of the config's "matchUrls" entries as pages of its biz.
     */
    public static void updatePath2BizMap(JSONObject config) {
        if (config == null) {
            return;
        }
        String biz = config.getString("biz");
        Object matchUrls = config.get("matchUrls");
        // A config without a biz, or whose matchUrls is not a List, changes nothing; entries that
        // are not Maps with a non-empty String url are skipped.
        if (TextUtils.isEmpty(biz) || !(matchUrls instanceof List)) {
            return;
        }
        for (Object obj : (List) matchUrls) {
            if (obj instanceof Map) {
                Object url = ((Map) obj).get("url");
                if (url instanceof String && !TextUtils.isEmpty((String) url)) {
                    String path = Uri.parse((String) url).getPath();
                    if (path != null) {
                        Set<String> bizs = path2BizMap.get(path);
                        if (bizs == null) {
                            Set<String> created = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
                            // putIfAbsent lets two threads adding the same new path end up with
                            // one set: the thread that loses the race gets the winner's set back
                            // and adds to it, so no biz is lost.
                            bizs = ((ConcurrentHashMap<String, Set<String>>) path2BizMap).putIfAbsent(path, created);
                            if (bizs == null) {
                                bizs = created;
                            }
                        }
                        // Being a set, a biz listed twice, or in several configs for one path, is
                        // stored once.
                        bizs.add(biz);
                    }
                }
            }
        }
    }

    /**
     * The bizs whose pages have the url's path; null when none.
     */
    public static Set<String> getBizsByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Uses the same path-only match as updatePath2BizMap, so the query and host of the url are
        // ignored.
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return null;
        }
        Set<String> bizs = path2BizMap.get(path);
        // A copy is returned, so the caller can change it without touching the shared map, and
        // later updates do not show up in it.
        return bizs == null ? null : new HashSet<>(bizs);
    }

    /**
     * Every distinct url written as a string in the data (or its JSON text), in order of
     * appearance.
     */
    public static List<String> parseUrlsFromData(Object data) {
        // LinkedHashSet drops repeats while keeping the order of first appearance.
        Set<String> urls = new LinkedHashSet<>();
        if (data != null) {
            try {
                String text = data instanceof String ? (String) data : JSON.toJSONString(data);
                Matcher matcher = URL_PATTERN.matcher(text);
                while (matcher.find()) {
                    urls.add(matcher.group(1).replace("\\/", "/"));
                }
            } catch (Exception e) {
                // On failure the urls found before it are still returned.
                e.printStackTrace();
            }
        }
        return new ArrayList<>(urls);
    }
}
