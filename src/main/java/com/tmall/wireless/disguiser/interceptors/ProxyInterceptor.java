/*
 * Answers network requests with canned data instead of sending them, or passes them on after
 * adding headers and recording ids. intercept runs its checks in this order: it adds extra headers
 * on the configured proxy path, reports newly seen Mtop name/version pairs, answers listed Mtop
 * names with a fixed traffic-limit failure, answers paths in the mock config table, and answers
 * any request on the proxy path with proxy mock data. An answered request is delivered through the
 * chain's callback as one data chunk and a finish event, and intercept returns null instead of a
 * future. Otherwise it copies utdid and uid from request headers into GlobalFlags, tries the
 * detail downgrade fetch, and then hands the request to the next link in the chain.
 */
package com.tmall.wireless.disguiser.interceptors;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;
import anet.channel.util.StringUtils;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.log.TLog;
import com.tmall.wireless.disguiser.main.DGDataManager;
import com.tmall.wireless.disguiser.main.GlobalFlags;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * Proxy interceptor.
 */
public class ProxyInterceptor extends BaseInterceptor {

    static {
        // Runs once when the class is loaded, before any instance exists.
        ReportUtil.a(1416777664);
    }

    /**
     * Instancec a ProxyInterceptor.
     *
     * @param context Context object.
     */
    public ProxyInterceptor(final Context context) {
        super(context);
    }

    /**
     * Intercept request.
     *
     * @param chain Chain object which simulates protocol stack.
     * @return FutureTask Future task.
     */
    @Override
    public Future intercept(final Interceptor.Chain chain) {
        Request request = chain.request();
        final Callback callback = chain.callback();
        final String originUrl = request.getUrlString();
        final String apiPath = request.getUrl().getPath();
        // Set for detail batch requests, and for getdetail requests whose URL contains mockId; it
        // is only acted on near the end, after every mock branch has let the request through.
        int downgrade = 0;
        //let mockId included detail request request test branch
        if (apiPath.contains("mtop.taobao.detail.mainpage.batchget") ||
                (apiPath.contains("mtop.taobao.detail.getdetail") && originUrl.contains("mockId"))) {
            downgrade = 1;
        }
        // utdid counts as known unless it equals "unknown", and uid counts as known unless it is
        // empty or "0"; both are read before the header steps below can change GlobalFlags.
        final boolean isUtdidKown = !GlobalFlags.getUtdid().equals("unknown");
        final boolean isUidKnown = !GlobalFlags.getUid().equals("") && !GlobalFlags.getUid().equals("0");
        if (apiPath.contains(GlobalFlags.getProxyPath()) && StringUtils.isNotBlank(GlobalFlags.getEagleEyeUserData())) {
            // Both header steps build from chain.request() rather than from request, so when
            // EagleEye user data and custom headers are both set, the custom-header build replaces
            // the request that carries the EagleEye header.
            request = chain.request().newBuilder().addHeader("EagleEye-UserData", GlobalFlags.getEagleEyeUserData()).build();
        }
        if (apiPath.contains(GlobalFlags.getProxyPath()) && StringUtils.isNotBlank(GlobalFlags.getCustomHeaders())) {
            Request.Builder _request = chain.request().newBuilder();
            // Custom headers are held as URL-encoded JSON; each key becomes one header, and its
            // value is turned into text with toString.
            JSONObject resHeader = JSON.parseObject(URLDecoder.decode(GlobalFlags.getCustomHeaders()));
            for (Map.Entry<String, Object> entry : resHeader.entrySet()) {
                _request = _request.addHeader(entry.getKey(), entry.getValue().toString());
            }
            if (_request != null) {
                request = _request.build();
            }
        }
        // Upload reporting runs only while no traffic-limit list is set and the upload flag is
        // exactly "true".
        if (isMtopRequest(request) &&
                StringUtils.isBlank(GlobalFlags.getTrafficLimitApis()) &&
                StringUtils.isNotBlank(GlobalFlags.getMtopUploadFlag()) &&
                "true".equals(GlobalFlags.getMtopUploadFlag())) {
            // For a path such as /gw/mtop.a.b/1.0/, splitting on "/" gives ["", "gw", "mtop.a.b",
            // "1.0"], so index 2 is the name and index 3 is the version; a path with fewer
            // segments throws here.
            String mtopName = request.getUrl().getPath().split("\\/")[2];
            String mtopVersion = request.getUrl().getPath().split("\\/")[3];
            Log.d(logTag, "Mtop name: " + request.getUrl().getPath().split("\\/")[2]);
            Log.d(logTag, "Mtop version: " + request.getUrl().getPath().split("\\/")[3]);
            String mtop = mtopName + "_" + mtopVersion;
            //上传mtop
            if (!GlobalFlags.getUploadedMtops().contains(mtop) && GlobalFlags.getUploadedMtops().size() <= 20) {
                Set<String> mtopSet = GlobalFlags.getUploadedMtops();
                mtopSet.add(mtop);
                GlobalFlags.setUploadedMtops(mtopSet);
                // The current page URL is URL-encoded and sent with api and v in the query.
                DGDataManager.sendRequest("https://open-qa.example/api/easymock/mtopUpload?api=" + mtopName + "&v=" + mtopVersion
                        + "&url=" + URLEncoder.encode(GlobalFlags.getCurrentUrl()));
            }
        }

        //mock mtop
        if (isMtopRequest(request) &&
                StringUtils.isNotBlank(GlobalFlags.getTrafficLimitApis())) {
            String mtopName = request.getUrl().getPath().split("\\/")[2];
            String mtopVersion = request.getUrl().getPath().split("\\/")[3];
            Log.d(logTag, "Mtop name: " + request.getUrl().getPath().split("\\/")[2]);
            Log.d(logTag, "Mtop version: " + request.getUrl().getPath().split("\\/")[3]);
            String mtop = mtopName + "_" + mtopVersion;
            // The list is a single string, so contains is a substring test: a name matches if it
            // appears anywhere in the configured text.
            if (GlobalFlags.getTrafficLimitApis().contains(mtopName)) {
                JSONObject responseBodyJson = new JSONObject();
                responseBodyJson.put("api", mtopName);
                responseBodyJson.put("v", mtopVersion);
                responseBodyJson.put("data", "{}");
                responseBodyJson.put("ret", "[FAIL_SYS_TRAFFIC_LIMIT::哎哟喂,被挤爆啦,请稍后重试!]");
                byte[] bs = JSON.toJSONString(responseBodyJson).getBytes(Charset.forName("utf-8"));
                Map headers = new HashMap<String, List<String>>();
                // The status line goes under the null key while the callback is given code 420;
                // the body reports FAIL_SYS_TRAFFIC_LIMIT with empty data.
                headers.put(null, Arrays.asList("200 OK"));
                callback.onResponseCode(420, headers);
                // The whole body is sent as one chunk at index 0 and then the finish event;
                // returning null keeps the request from reaching later interceptors.
                callback.onDataReceiveSize(0, bs.length, ByteArray.wrap(bs));
                callback.onFinish(new DefaultFinishEvent(420));
                TLog.loge("disguiser", "disguiser", "mock " + " is success:" + mtopName);
                return null;
            }
        }
        //mock url
        if (!GlobalFlags.getMockConfigs().isEmpty()) {
            String api = "";
            // Mock config keys are the full path for ordinary requests and the name segment (index
            // 2) for Mtop requests.
            if (!isMtopRequest(request)) {
                api = request.getUrl().getPath();
            } else {
                api = request.getUrl().getPath().split("\\/")[2];
            }
            if (GlobalFlags.getMockConfigs().containsKey(api)) {
                TLog.loge("disguiser", "disguiser", "request is in mock process:" + api);
                boolean isParamMatched = false;

                // A POST with a missing or empty body matches without a filter check, and any
                // method other than POST or GET always matches.
                if (request.getMethod().equals("POST")) {
                    byte[] bodyBytes = request.getBodyBytes();
                    String string = bodyBytes != null ? new String(bodyBytes) : "";
                    if (StringUtils.isNotBlank(string)) {
                        String rule = GlobalFlags.getMockConfigs().get(api).getString("paramFilter");
                        isParamMatched = matchParamFilter(string, rule);
                    } else {
                        isParamMatched = true; //POST体为空
                    }
                } else if (request.getMethod().equals("GET")) {
                    String rule = GlobalFlags.getMockConfigs().get(api).getString("paramFilter");
                    isParamMatched = matchParamFilter(originUrl, rule);
                } else {
                    isParamMatched = true;
                }

                if (isParamMatched) {
                    //get mock body

                    //设置proxy的时候走这标线
                    String mockBody;
                    String mockHeader = "";
                    JSONObject json = null;
                    // When a proxy URL is set, the body is fetched from the entry's remoteUrl and
                    // no headers or status are taken; otherwise the stored mock data named by
                    // mockId supplies the body, headers and status, and a missing record gives an
                    // empty body.
                    if (StringUtils.isNotBlank(GlobalFlags.getProxyUrl())) {
                        mockBody = DGDataManager.fetchContent(GlobalFlags.getMockConfigs().get(api).getString("remoteUrl"));
                    } else {
                        json = DGDataManager.getMockData(GlobalFlags.getMockConfigs().get(api).getString("mockId"));
                        mockBody = json != null ? json.getString("mockBody") : "";
                        mockHeader = json != null ? json.getString("responseHeader") : "";
                    }

                    byte[] bs = mockBody.getBytes(Charset.forName("utf-8"));
                    Map headers = new HashMap<String, List<String>>();
                    // Mock headers replace the default status-line entry entirely, and each value
                    // becomes a one-element list.
                    if (StringUtils.isNotBlank(mockHeader)) {
                        headers.clear();
                        JSONObject mockHeaders = JSON.parseObject(mockHeader);
                        for (Map.Entry<String, Object> entry : mockHeaders.entrySet()) {
                            headers.put(entry.getKey(), Arrays.asList(entry.getValue().toString()));
                        }
                        Log.d(logTag, "Mock headers have been set: " + apiPath);
                    } else {
                        headers.put(null, Arrays.asList("200 OK"));
                    }
                    // Status falls back to 200 when there is no mock data or no responseStatus;
                    // for example, responseStatus 404 is passed both to onResponseCode and to the
                    // finish event.
                    int httpCode = json != null && json.getInteger("responseStatus") != null ? json.getIntValue("responseStatus") : 200;
                    callback.onResponseCode(httpCode, headers);
                    callback.onDataReceiveSize(0, bs.length, ByteArray.wrap(bs));
                    callback.onFinish(new DefaultFinishEvent(httpCode));
                    TLog.loge("disguiser", "disguiser", "mock " + " is success:" + api);
                    return null;
                } else {
                    // When a config entry matches but its filter fails, the request falls through
                    // to the proxy check and then to the network.
                    TLog.loge("disguiser", "disguiser", "mock " + " is failed:" + api);
                }
            }
        }
        //end mock url

        if ((StringUtils.isNotBlank(GlobalFlags.getProxyMockId()) || StringUtils.isNotBlank(GlobalFlags.getProxyUrl())) &&
                StringUtils.isNotBlank(GlobalFlags.getProxyPath()) && apiPath.contains(GlobalFlags.getProxyPath())) {
            //create mock body
            String mockBody = "";
            // Reached only when a proxy mock id or proxy URL is set and the path contains the
            // non-blank proxy path; if both are set, the URL fetch replaces the mock-data body,
            // but the status still comes from the mock data.
            int httpCode = 200;
            JSONObject json = null;

            //设置proxy的时候走这标线
            if (StringUtils.isNotBlank(GlobalFlags.getProxyMockId())) {
                json = DGDataManager.getMockData(GlobalFlags.getProxyMockId());
                mockBody = json != null ? json.getString("mockBody") : "";
            }
            if (StringUtils.isNotBlank(GlobalFlags.getProxyUrl())) {
                mockBody = DGDataManager.fetchContent(GlobalFlags.getProxyUrl());
            }

            byte[] bs = mockBody.getBytes(Charset.forName("utf-8"));
            Map headers = new HashMap<String, List<String>>();
            headers.put(null, Arrays.asList("200 OK"));
            httpCode = json != null && json.getInteger("responseStatus") != null ? json.getIntValue("responseStatus") : 200;
            callback.onResponseCode(httpCode, headers);
            callback.onDataReceiveSize(0, bs.length, ByteArray.wrap(bs));
            callback.onFinish(new DefaultFinishEvent(httpCode));
            Log.e(logTag, "proxy Mock data: " + mockBody);
            return null;
        }

        // utdid is taken from the x-utdid header, URL-decoded, only while it is still unknown.
        if (!isUtdidKown && request.getHeaders().containsKey("x-utdid")) {
            GlobalFlags.setUtdid(URLDecoder.decode(request.getHeaders().get("x-utdid")));
        }

        // take the uid from the request header whenever it is present
        if ((!isUidKnown || request.getHeaders().containsKey("x-uid")
                && !GlobalFlags.getUid().equals(request.getHeaders().containsKey("x-uid")))
                && request.getHeaders().containsKey("x-uid")) {
            // The uid header value is stored as it is, without URL decoding.
            GlobalFlags.setUid(request.getHeaders().get("x-uid"));
        }

        // For batchget, a POST body containing newMockId is read as form data, and for getdetail
        // the whole query string is used; a blank result or an empty fetch lets the request go on
        // to the network.
        if (downgrade != 0) {
            String body = "";
            if (request.getMethod().equals("POST") && request.getBodyBytes() != null) {
                body = new String(request.getBodyBytes());
            }
            String path = "";
            if (StringUtils.isNotBlank(body) && body.contains("newMockId")) {
                // For a body of the form data=<encoded JSON>, the text after the first "=" is
                // decoded and exParams.newMockId is read, giving a query like mockId=123.
                path += "mockId=" + JSON.parseObject(URLDecoder.decode(body.split("=")[1])).getJSONObject("exParams").getString("newMockId");
            }
            if (apiPath.contains("mtop.taobao.detail.getdetail")) {
                // The text after the first "?" replaces anything built from the body.
                path = request.getUrlString().split("[?]")[1];
            }
            if (StringUtils.isNotBlank(path)) {
                String mockBody = DGDataManager.fetchContent("https://detailcenter.example/fastmock/api/openAPI/getMockResponse.do?" + path);
                if (!TextUtils.isEmpty(mockBody)) {
                    byte[] bs = mockBody.getBytes(Charset.forName("utf-8"));
                    // No response code is sent on this path, only the data and a finish event with
                    // 200.
                    callback.onDataReceiveSize(0, bs.length, ByteArray.wrap(bs));
                    callback.onFinish(new DefaultFinishEvent(200));
                    return null;
                }
            }
        }
        // Requests not answered above go on with the possibly rebuilt request and the original
        // callback.
        return chain.proceed(request, callback);
    }

    /**
     * The rule is a list of fragments joined by "&", and every fragment must appear somewhere in
     * param as a substring; a blank rule matches anything. For example, rule "a=1&b=2" matches
     * "x?b=2&a=1" but not "x?a=1".
     */
    boolean matchParamFilter(final String param, final String rule) {
        boolean isMatched = false;
        if (StringUtils.isNotBlank(rule)) {
            String[] filters = rule.split("&");
            for (String filter : filters) {
                if (!param.contains(filter)) {
                    return isMatched;
                }
            }
            isMatched = true;
        } else {
            isMatched = true;
        }
        return isMatched;
    }

}
