/*
 * Network interceptor for MTOP requests that carry a positive intercept flag and a non-empty path.
 * For these requests it buffers the whole response body and, on a 200, rewrites it before handing
 * it downstream. parseInterceptParams reads the flag and path from JSON in the URL's data query
 * parameter, gated by a config switch and an f-refer header equal to mtop. injectComboIntoResponse
 * walks the slash-separated path into the parsed JSON. For each js entry in the array it finds
 * there, it loads the resource through FCache and stores its combo content under comboContent. All
 * other requests proceed with their original callback.
 */
package com.zenvelix.android.fcache.prefetch;

import android.net.Uri;
import android.text.TextUtils;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.fcache.FCache;
import com.zenvelix.android.fcache.FCacheRequest;
import com.zenvelix.android.fcache.FCacheResourceResponse;
import com.zenvelix.android.fcache.log.FLog;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.common.util.TLog;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class MtopInterceptor implements Interceptor {

    private static MtopInterceptor instance;

    private MtopInterceptor() {
        // Construction registers the interceptor with the network stack, so getInstance must be
        // called once before any interception happens.
        InterceptorManager.addInterceptor(this);
    }

    public static MtopInterceptor getInstance() {
        if (null == instance) {
            instance = new MtopInterceptor();
        }
        return instance;
    }

    @Override
    public Future intercept(Chain chain) {
        Request request = chain.request();
        Callback callback = chain.callback();
        MtopInterceptorParams params = parseInterceptParams(request);
        // A flag of 0 or below, or an empty path, leaves the request and its callback untouched.
        if (null != params && params.flag > 0 && !TextUtils.isEmpty(params.path)) {
            TLog.d("MtopInterceptor", "url: " + request.getUrlString());
            callback = new Callback() {
                // Body chunks are held here rather than forwarded. Downstream receives one
                // chunk in onFinish, rewritten for a 200.
                public ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                @Override
                public void onResponseCode(int code, Map<String, List<String>> headers) {
                    chain.callback().onResponseCode(code, headers);
                }

                @Override
                public void onDataReceiveSize(int index, int total, ByteArray byteArray) {
                    // Only the valid length of each chunk is copied, since the underlying buffer
                    // may be larger than the data.
                    buffer.write(byteArray.getBuffer(), 0, byteArray.getDataLength());
                }

                @Override
                public void onFinish(DefaultFinishEvent finishEvent) {
                    // For any other status the buffered body is forwarded as it came.
                    if (finishEvent.getHttpCode() == 200) {
                        try {
                            long start = System.currentTimeMillis();
                            // The body is decoded and re-encoded with the request's content
                            // encoding. On any failure no body chunk is forwarded, but onFinish is
                            // still called below.
                            String responseString = buffer.toString(request.getContentEncoding());
                            responseString = injectComboIntoResponse(responseString, params);
                            FLog.i("intercept.onFinish", "usetime: " + (System.currentTimeMillis() - start));
                            ByteArray  responseData = ByteArray.wrap(responseString.getBytes(request.getContentEncoding()));
                            // The rewritten body goes downstream as a single chunk with index 0
                            // and a total equal to its own length.
                            chain.callback().onDataReceiveSize(0, responseData.getDataLength(), responseData);
                        }catch (Throwable ex) {
                            TLog.e("intercept.onFinish", ex.getMessage(), ex);
                        }
                    } else if (buffer.size() > 0) {
                        ByteArray responseData = ByteArray.wrap(buffer.toByteArray());
                        chain.callback().onDataReceiveSize(0, responseData.getDataLength(), responseData);
                    }
                    // Called after any body chunk for every status, so downstream always sees the
                    // request end.
                    chain.callback().onFinish(finishEvent);
                }
            };
        }
        return chain.proceed(request, callback);
    }

    private String injectComboIntoResponse(String responseString, MtopInterceptorParams params) {
        try {
            // The path is split on '/', so "data/result/modules" reads data, then result, then
            // modules. A path made only of slashes, such as "/", splits to no segments, and the
            // response is returned unchanged.
            String[] paths = params.path.split("\\/");
            if (null == paths || paths.length == 0) {
                FLog.e("processResponse", "_fli_mods_intercept_path参数不正确");
                return responseString;
            }
            JSONObject jsonObject = JSON.parseObject(responseString);
            Object rawJson = jsonObject;
            for (String path : paths) {
                // Once a segment yields a non-object or null, each remaining segment only logs and
                // rawJson keeps that value. The response is rewritten only if the final value is a
                // JSONArray.
                if (rawJson instanceof JSONObject) {
                    rawJson = ((JSONObject) rawJson).get(path);
                } else {
                    FLog.e("processResponse", "MTOP 拦截定义的数据结构不正确");
                }
            }
            if (rawJson instanceof JSONArray) {
                // Resources are changed in place inside jsonObject, which is then re-serialized;
                // if the path ends anywhere else, the original string is returned.
                FCache fCache = FCache.newInstance();
                JSONArray resources = ((JSONArray) rawJson);
                for (int i=0; i<resources.size(); i++) {
                    JSONObject resource = resources.getJSONObject(i);
                    if ("js".equals(resource.getString("type"))) {
                        String url = resource.getString("uri");
                        // Protocol-relative URIs such as "//host/a.js" become https URLs.
                        if (null != url && url.startsWith("//")) {
                            url = "https:" + url;
                        }
                        // Skips URLs that already carry the _fli_mod=true marker, so the marker is
                        // never appended twice.
                        if (url != null && url.indexOf("_fli_mod=true") < 0) {
                            // Uses '&' only when the URL already has a query after any combo "??",
                            // so "a.js" becomes "a.js?_fli_mod=true" and "a.js?x=1" gets "&".
                            url = url + String.format("%s_fli_mod=true", (url.indexOf("?", url.indexOf("??") + 2) > 0 ? "&" : "?"));
                        }
                        if (!TextUtils.isEmpty(url)) {
                            FCacheRequest fCacheRequest = new FCacheRequest(url);
                            // A flag of exactly 1 sets load-combo-only-local, and a flag of 2 or
                            // higher clears it.
                            fCacheRequest.setLoadComboOnlyLocal(params.flag == 1);
                            FCacheResourceResponse fCacheResourceResponse = fCache.load(fCacheRequest);
                            if (null != fCacheResourceResponse) {
                                resource.put("comboContent", fCacheResourceResponse.getComboContent());
                            }
                        }
                    }
                }
                responseString = jsonObject.toJSONString();
            }
        }catch (Throwable ex) {
            // Any failure, even after some resources were filled in, returns the original,
            // unmodified response string.
            FLog.e("processResponse", ex.getMessage(), ex);
        }
        return responseString;
    }

    private MtopInterceptorParams parseInterceptParams(Request request) {
        try {
            // The config switch defaults to true when it has no value.
            if (TripConfigCenter.getInstance().getBoolean("fcache", "mtop_interceptor", true)
                    && null != request && null != request.getHeaders() && "mtop".equals(request.getHeaders().get("f-refer"))) {
                Uri uri = Uri.parse(request.getUrlString());
                // The data parameter holds JSON, for example
                // {"_fli_mods_intercept_flag":"1","_fli_mods_intercept_path":"data/list"}, which
                // gives flag 1 and path data/list.
                String postData = uri.getQueryParameter("data");
                if (!TextUtils.isEmpty(postData)) {
                    JSONObject jsonObject = JSON.parseObject(postData);
                    String flagStr = jsonObject.getString("_fli_mods_intercept_flag");
                    if (!TextUtils.isEmpty(flagStr)) {
                        MtopInterceptorParams params = new MtopInterceptorParams();
                        // A non-numeric flag throws NumberFormatException, which is caught below
                        // and results in no interception.
                        params.flag = Integer.parseInt(flagStr);
                        params.path = jsonObject.getString("_fli_mods_intercept_path");
                        return params;
                    }
                }
            }
        }catch (Throwable ex) {
            FLog.e("isNeedIntercept", ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * flag decides whether interception runs and whether combos load only locally, and path is the
     * slash-separated route to the resource array.
     */
    public static class MtopInterceptorParams {
        public int flag;
        public String path;
    }
}
