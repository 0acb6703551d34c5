package com.taobao.trip.common.app;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.api.FusionMessage;

/**
 * Reads the app's page and service URLs into FusionMessages. "page://service/actor?params={json}"
 * and "native://service/actor?params={json}" name the service and actor (both the same when only
 * one name is given) and carry the params as a JSON object; an http(s) URL is the web page
 * act_webview with the URL as its "url" param. Other URLs give null.
 */
public class FusionProtocolManager {

    public static final String SCHEME_PAGE = "page";
    public static final String SCHEME_NATIVE = "native";

    private static final String WEBVIEW_PAGE = "act_webview";

    public static FusionMessage parseURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            FusionMessage message = new FusionMessage(WEBVIEW_PAGE, WEBVIEW_PAGE);
            message.setParam("url", url);
            return message;
        }
        if (!SCHEME_PAGE.equalsIgnoreCase(scheme) && !SCHEME_NATIVE.equalsIgnoreCase(scheme)) {
            return null;
        }
        int start = url.indexOf("://") + 3;
        int query = url.indexOf('?', start);
        String path = query < 0 ? url.substring(start) : url.substring(start, query);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String service;
        String actor;
        int slash = path.indexOf('/');
        if (slash > 0 && slash < path.length() - 1) {
            service = path.substring(0, slash);
            actor = path.substring(slash + 1);
        } else {
            service = actor = path.replace("/", "");
        }
        FusionMessage message = new FusionMessage(service, actor);
        String params;
        try {
            params = uri.getQueryParameter("params");
        } catch (UnsupportedOperationException e) {
            params = null;
        }
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject json = JSON.parseObject(params);
                message.setParams(json);
            } catch (Exception e) {
                return null;
            }
        }
        return message;
    }
}
