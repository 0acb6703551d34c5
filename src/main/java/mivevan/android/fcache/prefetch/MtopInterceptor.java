/*
 * Rewrites mtop responses for requests whose f-refer header is "mtop" and whose data query JSON
 * carries _fli_mods_intercept_flag and _fli_mods_intercept_path. For those requests it swaps in a
 * callback that buffers every received chunk. On a 200 finish that callback walks the response
 * JSON along the slash-separated path to an array. For each "js" entry it fetches the script from
 * FCache and stores it under comboContent, then hands one data chunk and the finish event to the
 * original callback. All other requests proceed with their own callback.
 */
package mivevan.android.fcache.prefetch;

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

import mivevan.android.common.utils.FileUtil;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.FCacheConfig;
import mivevan.android.fcache.FCacheRequest;
import mivevan.android.fcache.FCacheResourceResponse;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class MtopInterceptor implements Interceptor {

    private static MtopInterceptor instance;

    /**
     * Registration happens here, so interception starts only after getInstance has been called
     * once; the instance field keeps it to one registration.
     */
    private MtopInterceptor() {
        InterceptorManager.addInterceptor(this);
    }

    public static MtopInterceptor getInstance() {
        if (instance == null) {
            instance = new MtopInterceptor();
        }
        return instance;
    }

    @Override
    public Future intercept(final Chain chain) {

        Request request = chain.request();
        Callback callback = chain.callback();

        // Stays null unless every check below passes. A parse failure, such as bad JSON or a
        // non-numeric flag in Integer.parseInt, is logged and resets it to null, so the request
        // proceeds unchanged.
        MtopInterceptorParams interceptParams = null;

        try {
            if (FCacheConfig.getInstance().isMtopInterceptorEnabled()) {
                if (request != null && request.getHeaders() != null && "mtop".equals(request.getHeaders().get("f-refer"))) {
                    Uri uri = Uri.parse(request.getUrlString());
                    String dataJson = uri.getQueryParameter("data");
                    if (!TextUtils.isEmpty(dataJson)) {
                        JSONObject json = JSON.parseObject(dataJson);
                        String flag = json.getString("_fli_mods_intercept_flag");
                        if (!TextUtils.isEmpty(flag)) {
                            interceptParams = new MtopInterceptorParams();
                            interceptParams.flag = Integer.parseInt(flag);
                            interceptParams.path = json.getString("_fli_mods_intercept_path");
                        }
                    }
                }
            }
        } catch (Throwable e) {
            FLog.logErrorWithThrowable("isNeedIntercept", e.getMessage(), e);
            interceptParams = null;
        }

        // Needs a positive flag and a non-empty path; a flag of "0" parses but is not intercepted.
        if (interceptParams != null && interceptParams.flag > 0 && !TextUtils.isEmpty(interceptParams.path)) {
            FLog.logDebug("MtopInterceptor", "url: " + request.getUrlString());
            final MtopInterceptorParams finalInterceptParams = interceptParams;
            // Buffers the whole response, injects the cached module scripts and passes the result on
            callback = new Callback() {

                // Holds every chunk until onFinish; nothing reaches the original callback before
                // then.
                ByteArrayOutputStream byteBuff = new ByteArrayOutputStream();

                @Override
                public void onDataReceiveSize(int i, int i1, ByteArray byteArray) {
                    byteBuff.write(byteArray.getBuffer(), 0, byteArray.getDataLength());
                }

                @Override
                public void onResponseCode(int i, Map<String, List<String>> map) {
                    // Status and headers pass straight through without buffering.
                    chain.callback().onResponseCode(i, map);
                }

                @Override
                public void onFinish(DefaultFinishEvent defaultFinishEvent) {
                    // Only 200 responses are rewritten. Other statuses that have a body get the
                    // buffered bytes forwarded unchanged. If rewriting throws, no data is
                    // forwarded, only the finish event.
                    if (defaultFinishEvent.getHttpCode() == 200) {
                        try {
                            long start = System.currentTimeMillis();
                            // Decodes and later re-encodes with the request's content encoding, so
                            // the rewritten bytes use the same charset.
                            String responseContent = byteBuff.toString(request.getContentEncoding());
                            responseContent = injectModuleScripts(MtopInterceptor.this, responseContent, finalInterceptParams);
                            long end = System.currentTimeMillis();
                            long useTime = end - start;
                            FLog.logInfo("intercept.onFinish", "usetime: " + useTime);
                            ByteArray byteArray = ByteArray.wrap(responseContent.getBytes(request.getContentEncoding()));
                            // The whole rewritten body is delivered as a single chunk.
                            chain.callback().onDataReceiveSize(0, byteArray.getDataLength(), byteArray);
                        } catch (Throwable e) {
                            FLog.logErrorWithThrowable("intercept.onFinish", e.getMessage(), e);
                        }
                    } else if (byteBuff.size() > 0) {
                        ByteArray byteArray = ByteArray.wrap(byteBuff.toByteArray());
                        chain.callback().onDataReceiveSize(0, byteArray.getDataLength(), byteArray);
                    }
                    // The finish event always goes out last, after any data.
                    chain.callback().onFinish(defaultFinishEvent);
                }
            };
        }

        return chain.proceed(request, callback);
    }

    static class MtopInterceptorParams {
        public int flag;
        public String path;
    }

    static String injectModuleScripts(MtopInterceptor instance, String content, MtopInterceptorParams interceptParams) {

        try {
            // A path such as "data/result/mods" becomes the keys data, result and mods, applied in
            // order from the response root.
            String[] paths = interceptParams.path.split("\\/");
            if (paths == null || paths.length == 0) {
                FLog.logError("processResponse", "_fli_mods_intercept_path参数不正确");
            } else {
                com.alibaba.fastjson.JSON json = com.alibaba.fastjson.JSON.parseObject(content);
                Object dataObject = json;
                // Each key descends one level. If a level is not a JSONObject, the error is logged
                // and that value stays in place for the remaining keys.
                for (String key : paths) {
                    if (dataObject instanceof JSONObject) {
                        dataObject = ((JSONObject) dataObject).get(key);
                    } else {
                        FLog.logError("processResponse", "MTOP 拦截定义的数据结构不正确");
                    }
                }
                // Only an array at the end of the path is processed; otherwise the content is
                // returned unchanged.
                if (dataObject instanceof JSONArray) {
                    FCache fCache = FCache.getInstance();
                    JSONArray jsonArray = (JSONArray) dataObject;
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject resObject = jsonArray.getJSONObject(i);
                        if ("js".equals(resObject.getString("type"))) {
                            String uri = resObject.getString("uri");
                            if (uri != null && uri.startsWith("//")) {
                                uri = "https:" + uri;
                            }
                            if (uri != null && uri.indexOf("_fli_mod=true") < 0) {
                                uri = uri + String.format("%s_fli_mod=true", uri.equals(FCacheUtil.stripQuery(uri)) ? "?" : "&");
                            }
                            if (!TextUtils.isEmpty(uri)) {
                                FCacheResourceResponse response = fCache.fetch(new FCacheRequest(uri));
                                // With no cached response the entry is left without comboContent.
                                if (response != null) {
                                    String moduleScript = FileUtil.readString(response.getStream());
                                    resObject.put("comboContent", moduleScript);
                                }
                            }
                        }
                    }
                    // resObject entries are live parts of json, so serializing the root includes
                    // every injected script.
                    content = json.toJSONString();
                }
            }
        } catch (Throwable e) {
            FLog.logErrorWithThrowable("processResponse", e.getMessage(), e);
        }

        // Any exception before the re-serialization returns the original content.
        return content;

    }

}
