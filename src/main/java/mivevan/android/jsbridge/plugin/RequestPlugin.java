/*
 * Lets page script send an HTTP request through the "request" bridge call. execute reads url,
 * method, timeout, header and data from the JSON arguments and adds the WebView's user agent and
 * its cookies for the URL. It packs these into a RequestRunnable and hands that to the shared
 * executor. The runnable sends the request synchronously through DegradableNetwork and posts the
 * outcome to the main looper, where the callback gets either the response text or an error. Error
 * codes are "-3" for a missing url, "-4" for a failure while preparing, "-2" for a status other
 * than 200, and "-1" for a failure while sending.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;

import anet.channel.request.ByteArrayEntry;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.network.util.ANetworkConverter;

@JsApiMetaData(method = "request", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class RequestPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject jsonObject, final JsCallBackContext jsCallBackContext) {
        try {
            // Without a "url" key nothing is sent, and the call fails with code "-3".
            if (jsonObject.containsKey("url")) {
                final String url = jsonObject.getString("url");
                String method = jsonObject.getString("method");
                // A missing or empty method falls back to GET; any other value is upper-cased
                // below and must name a MethodEnum constant.
                if (TextUtils.isEmpty(method)) {
                    method = "GET";
                }
                // The timeout is in seconds and applies to both connecting and reading; for
                // example {"timeout":5} becomes 5000 ms for each in the runnable.
                int timeout = 10; // 默认超时 10 秒
                if (jsonObject.containsKey("timeout")) {
                    timeout = jsonObject.getIntValue("timeout");
                }
                CookieManager cookieManager = CookieManager.getInstance();
                // The cookies the WebView holds for this URL are forwarded, so the native request
                // carries the page's session; getCookie returns null when none are stored.
                String cookie = cookieManager.getCookie(url);
                final HashMap<String, String> headerMap = new HashMap<>();
                headerMap.put("User-Agent", mWebView.getUserAgentString());
                headerMap.put("Cookie", cookie);
                // Script headers are added after the defaults, so a "User-Agent" or "Cookie" key
                // in "header" replaces the value set above.
                if (jsonObject.containsKey("header")) {
                    JSONObject headerJson = jsonObject.getJSONObject("header");
                    Map<String, String> header = ConvertUtils.stringifyMapValues(headerJson);
                    headerMap.putAll(header);
                }
                // Every field must be set before the runnable is submitted, because run reads them
                // on an executor thread.
                RequestRunnable runnable = new RequestRunnable();
                runnable.context = mContext;
                runnable.url = url;
                // Upper-casing lets "post" match POST, but a name with no matching constant makes
                // valueOf throw IllegalArgumentException, which the catch below reports as "-4".
                runnable.method = MethodEnum.valueOf(method.toUpperCase());
                // "data" becomes the raw request body; when it is absent the value is null and no
                // body is attached.
                runnable.requestBody = jsonObject.getString("data");
                runnable.callback = jsCallBackContext;
                runnable.timeout = timeout;
                runnable.header = headerMap;
                // 在后台线程中发起网络请求
                GlobalExecutorService.getInstance().execute(runnable);
            } else {
                jsCallBackContext.error("-3", "缺少必要参数 url", true);
            }
        } catch (Exception e) {
            // Any exception before submission is reported as "-4" with the exception's message.
            JsBridgeLogger.e("RequestPlugin", e.getMessage(), e);
            jsCallBackContext.error("-4", e.getMessage(), true);
        }
        // Returns true in every branch, including the error branches.
        return true;
    }


    /**
     * Holds the inputs of one request as they pass from execute to the background thread; timeout
     * is in seconds and stays 0 until execute sets it.
     */
    class RequestRunnable implements Runnable {
        Context context;
        String url;
        String requestBody;
        JsCallBackContext callback;
        MethodEnum method;
        int timeout = 0;
        Map<String, String> header;

        @Override
        public void run() {
            try {
                JsBridgeLogger.d("RequestRunnable", "url：" + url + ", method：" + method + ", header：" + header);
                Network downgradeableNetwork = new DegradableNetwork(context);
                Request request = new RequestImpl(url);
                // Redirects are not followed, so a 3xx reply ends in the "-2" branch instead of
                // being fetched from its new location.
                request.setFollowRedirects(false);
                // Converts seconds to milliseconds, for example 10 becomes 10000.
                request.setConnectTimeout(timeout * 1000);
                request.setReadTimeout(timeout * 1000);
                request.setMethod(method.getMethod());
                if (requestBody != null) {
                    // getBytes here and new String below both use the platform default charset.
                    request.setBodyEntry(new ByteArrayEntry(requestBody.getBytes()));
                }
                // Requests built by execute always carry User-Agent and Cookie entries, so this
                // map is non-empty for them.
                if (header != null && header.size() > 0) {
                    request.setHeaders(ANetworkConverter.c(header));
                }
                request.setCookieEnabled(true);
                Response response = downgradeableNetwork.syncSend(request, context);
                // Only status 200 counts as success; any other code, such as 204 or 304, is
                // reported as "-2".
                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    byte[] bytedata = response.getBytedata();
                    String text = new String(bytedata);
                    JsBridgeLogger.d("RequestRunnable", "text：" + text);
                    final CallBackResult result = new CallBackResult();
                    result.addData("result", text);
                    // 切回主线程回调
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.success(result);
                        }
                    });
                } else {
                    // For example, a 404 reply produces "invalid statusCode: 404".
                    final String errorMsg = "invalid statusCode: " + response.getStatusCode();
                    // 切回主线程回调
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.error("-2", errorMsg);
                        }
                    });
                }
            } catch (final Throwable e) {
                // Throwable is caught, so errors as well as exceptions reach the page as "-1"; the
                // message passed on may be null.
                JsBridgeLogger.e("RequestRunnable", url, e);
                final String errorMsg = e.getMessage();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.error("-1", errorMsg);
                    }
                });
            }
        }
    }
}
