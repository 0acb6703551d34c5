package com.zenvelix.android.performance.util;

import android.net.Uri;
import android.text.TextUtils;

import com.zenvelix.android.performance.PagePerformanceKit;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.data.parse.DataParser;
import com.zenvelix.android.performancev2.request.protocol.IRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Turns preload requests that name only a page url into tasks of a biz.
 */
public class TaskCreateUtil {

    /**
     * The biz whose pages include the url, or null.
     */
    public static String getTargetByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return PagePerformanceKit.getInstance().getBizByUrl(url);
    }

    /**
     * A request without a biz takes the biz of its target page; without params it takes the
     * page url's query. Returns null when no biz can be found, which drops the request.
     */
    public static PContext create(PContext context) {
        if (context == null) {
            return null;
        }
        IRequest request = context.getRequest();
        String targetUrl = request != null ? request.getTargetUrl() : null;
        if (TextUtils.isEmpty(context.getBiz()) && !TextUtils.isEmpty(targetUrl)) {
            String biz = getTargetByUrl(targetUrl);
            if (TextUtils.isEmpty(biz)) {
                Set<String> bizs = DataParser.getBizsByUrl(targetUrl);
                if (bizs != null && !bizs.isEmpty()) {
                    biz = bizs.iterator().next();
                }
            }
            context.setBiz(biz);
        }
        if (TextUtils.isEmpty(context.getBiz())) {
            return null;
        }
        if (context.getParams() == null && !TextUtils.isEmpty(targetUrl)) {
            Uri uri = Uri.parse(targetUrl);
            Map<String, Object> params = new HashMap<>();
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
            params.put("url", targetUrl);
            context.setParams(params);
        }
        return context;
    }
}
