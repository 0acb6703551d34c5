/*
 * Runs network tasks synchronously. processFusionMessage checks the message type and connectivity.
 * getNetTaskResponse then sends either an Mtop API request or a plain HTTP request, records
 * performance statistics and hands the body bytes to syncPaser. syncPaser decodes the bytes with a
 * charset taken from the response headers and lets the message parse them, turning decode and
 * parse failures into error codes on the message. Results and errors go back only through the
 * message, via setResponseData or setError, so callers read the message rather than a return
 * value. afterSyncRequest is an empty hook that subclasses can override to see each Mtop request
 * and response.
 */
package com.taobao.trip.common.network;

import android.text.TextUtils;
import android.util.Log;

import anetwork.channel.Network;
import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.entity.StringParam;
import anetwork.channel.http.HttpNetwork;

import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.api.StatisticsPerformance;
import com.taobao.trip.common.network.impl.NetTaskMessage;
import com.taobao.trip.common.network.impl.TBException;
import com.taobao.trip.common.util.NetworkUtils;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Default NetTaskActor for NetTask invocation.
 * 接收通过网络访问服务的NetTask，进行同步的网络访问，响应结果。
 */
public class DefaultNetTaskActor extends NetActor {
    private static final String TAG = DefaultNetTaskActor.class.getSimpleName();

    /**
     * Always returns true, even for a wrong message type, no connectivity or a cancelled task,
     * because outcomes are reported only on the message. A message that is not a NetTaskMessage
     * gets code 7 before any network work starts.
     */
    @Override
    public boolean processFusionMessage(FusionMessage msg) {
        Object responseObj = null;
        long start = System.currentTimeMillis();
        if (!(msg instanceof NetTaskMessage)) {
            Log.e(TAG, " msg not NetTaskMessage");
            msg.setError(7, "system error", "system error");
            return true;
        } else {
            NetTaskMessage netTaskMsg = (NetTaskMessage) msg;
            // Connectivity is checked first so that no request is built while offline. Mtop API
            // tasks also log a network-error statistic with a fixed code, and then the message
            // gets code 2 with the escaped text.
            if (!Utils.isNetworkAvailable(context)) {
                TLog.w(TAG, "isNetworkAvailable:false");
                if (netTaskMsg.isTaoBaoApi()) {
                   StatisticsPerformance.getInstance().statisticMtopNetError(netTaskMsg.getmApiName(),netTaskMsg.getmVersion(), start, "ANDROID_SYS_NETWORK_UNAVAILABLE", "system error");
                }
                netTaskMsg.setError(2, "\u4f3c\u4e4e\u672a\u8fde\u63a5\u5230\u4e92\u8054\u7f51", "\u4f3c\u4e4e\u672a\u8fde\u63a5\u5230\u4e92\u8054\u7f51");
                return true;
            }
            responseObj = getNetTaskResponse(netTaskMsg);
            // A cancelled task returns before any response or error is written, even if a result
            // was parsed.
            if (netTaskMsg.isCancel()) {
                return true;
            }
        }

        if (responseObj != null) {
            msg.setResponseData(responseObj);
        } else {
            // When no result came back, only an existing error code of 10 is rewritten to 7. Any
            // other code set during parsing, such as 8 or 9 from syncPaser, is left as it is.
            if (10 == msg.getErrorCode()) {
                msg.setError(7, "system error", "system error");
            }
        }
        return true;
    }

    /**
     * Returns the parsed response object or null. Any exception thrown while building, sending or
     * parsing is logged and swallowed, so a failure shows up as null plus whatever error syncPaser
     * set on the message. The start time taken here feeds every statistics call below.
     */
    public Object getNetTaskResponse(NetTaskMessage msg) {
        Object result = null;
        long start = System.currentTimeMillis();
        try {
            if (msg.isTaoBaoApi()) {
                MtopRequest mtopRequest = createMtopRequest(msg);
                MtopResponse mtopResponse = getMtopBuilder(mtopRequest, msg.getHttpType(), msg.getHeaders()).syncRequest();
                // The hook runs before the null check, so an override may receive a null response.
                afterSyncRequest(msg, mtopRequest, mtopResponse);
                if (mtopResponse != null) {
                    // One statistic is logged per non-null response: success, network error, or
                    // business error for everything else.
                    if (mtopResponse.isApiSuccess()) {
                        StatisticsPerformance.getInstance().statisticMtopNetwork(mtopRequest.getApiName(),mtopRequest.getVersion(), start, mtopResponse);
                    } else if (mtopResponse.isNetworkError()) {
                        String mtopResponseRetCode = mtopResponse.getRetCode();
                        int mtopResponseHttpResponseCode = mtopResponse.getResponseCode();
                        // For this retCode the HTTP status is appended to the reported code, so
                        // ANDROID_SYS_NETWORK_ERROR with status 503 is reported as
                        // ANDROID_SYS_NETWORK_ERROR503. Other retCodes are reported unchanged.
                        if (!TextUtils.isEmpty(mtopResponseRetCode) && "ANDROID_SYS_NETWORK_ERROR".equals(mtopResponseRetCode)) {
                            StatisticsPerformance.getInstance().statisticMtopNetError(mtopRequest.getApiName(),mtopRequest.getVersion(), start, mtopResponse.getRetCode() + mtopResponseHttpResponseCode, mtopResponse.getRetMsg());
                        } else {
                            StatisticsPerformance.getInstance().statisticMtopNetError(mtopRequest.getApiName(),mtopRequest.getVersion(), start, mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                        }

                    } else {
                        String mtopResponseRetCode = mtopResponse.getRetCode();
                        int mtopResponseHttpResponseCode = mtopResponse.getResponseCode();
                        // Same code-building rule as the network-error branch, but reported as a
                        // business error.
                        if (!TextUtils.isEmpty(mtopResponseRetCode) && "ANDROID_SYS_NETWORK_ERROR".equals(mtopResponseRetCode)) {
                            StatisticsPerformance.getInstance().statisticMtopBizError(mtopRequest.getApiName(),mtopRequest.getVersion(), start, mtopResponse.getRetCode() + mtopResponseHttpResponseCode, mtopResponse.getRetMsg());
                        } else {
                            StatisticsPerformance.getInstance().statisticMtopBizError(mtopRequest.getApiName(),mtopRequest.getVersion(), start, mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                        }

                    }
                    // The body is parsed whatever the statistic outcome, so failed API calls still
                    // reach parseNetTaskResponse, which can report the failure by throwing
                    // TBException.
                    Map<String, List<String>> headers = mtopResponse.getHeaderFields();
                    result = syncPaser(msg, mtopResponse.getBytedata(), Utils.parseCharSetName(headers));
                }
            } else {
                Request request = createCommonHttpRequest(msg);
                // A null request means the base URL was malformed. No error is set here, and null
                // is returned.
                if (request != null) {
                    Response response = getNetwork().syncSend(request, context);
                    // The general-network statistic is logged after every send, whether or not a
                    // response came back.
                    StatisticsPerformance.getInstance().statisticGeneralNetwork(msg.getRequestBaseUrl(), start);
                    if (response != null) {
                        result = syncPaser(msg, response.getBytedata(), Utils.parseCharSetName(response.getConnHeadFields()));
                    }
                }
            }

        } catch (Exception e) {
            TLog.e(TAG, "invoke network.syncSend error.");
        }
        return result;
    }

    /**
     * 同步请求完成后的回调，默认不做处理
     *
     * @param requestMessage
     * @param requestObj
     * @param mtopResponse
     */
    public void afterSyncRequest(NetTaskMessage requestMessage, MtopRequest requestObj, MtopResponse mtopResponse) {
    }

    /**
     * Builds the Mtop request from the message's API name, version, ecode flag and session flag.
     * Parameters are copied into a HashMap, so a repeated name keeps only its last value.
     * setDynamicAppVersion may change the map before it is serialized into the data string.
     */
    private MtopRequest createMtopRequest(NetTaskMessage netMessage) {
        MtopRequest request;
        List<BasicNameValuePair> params = netMessage.getRequestParams().toNameValuePairs();
        Map<String, String> paramsMap = new HashMap<String, String>();
        for (BasicNameValuePair param : params) {
            paramsMap.put(param.getName(), param.getValue());
        }
        NetWorkUtils.setDynamicAppVersion(paramsMap);
        request = new MtopRequest();
        request.setApiName(netMessage.getmApiName());
        request.setVersion(netMessage.getmVersion());
        request.setNeedEcode(netMessage.needEcode());
        request.setNeedSession(netMessage.needSession());
        request.setData(ReflectUtil.converMapToDataStr(paramsMap));
        return request;
    }

    /**
     * Builds a plain HTTP request from the base URL, or returns null if the URL is malformed. It
     * retries up to three times and follows redirects. POST sets the method and attaches the post
     * data when there is any; every other type falls back to GET. Request parameters are added for
     * both methods, and a repeated name keeps its last value.
     */
    private Request createCommonHttpRequest(NetTaskMessage netMessage) {
        Request request;
        URL url;
        try {
            url = new URL(netMessage.getRequestBaseUrl());
        } catch (MalformedURLException e1) {
            Log.w("StackTrace", e1);
            return null;
        }
        request = new RequestImpl(url);
        request.setRetryTime(3);
        request.setFollowRedirects(true);
        Map<String, String> headerMap = netMessage.getHeaders();
        List<BasicNameValuePair> paramsValues = netMessage.getRequestParams().toNameValuePairs();
        Map<String, String> newParamMap = new HashMap<String, String>();
        for (BasicNameValuePair paramsValue : paramsValues) {
            newParamMap.put(paramsValue.getName(), paramsValue.getValue());
        }
        if (netMessage.getHttpType() == NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST) {
            request.setMethod(MethodEnum.POST.getMethod());

            byte[] postData = netMessage.getPostData();
            if (postData != null) {
                request.setBodyHandler(new DefaultBodyHandlerImpl(postData));
            }
        } else {
            request.setMethod(MethodEnum.GET.getMethod());
        }
        // Headers are set only when the message supplies at least one.
        if (headerMap.size() > 0) {
            request.setHeaders(NetworkUtils.createHttpHeaders(headerMap));
        }
        request.setParams(createHttpParams(newParamMap));
        return request;
    }

    /**
     * Creates a new network instance on each call. The global SPDY switch selects the degradable
     * network; otherwise plain HTTP is used.
     */
    private Network getNetwork() {
        Network mNetwork;
        if (SwitchConfig.getInstance().isGlobalSpdySwitchOpen()) {
            mNetwork = new DegradableNetwork(context);
            TLog.d(TAG, "getNetwork: Spdy");
        } else {
            mNetwork = new HttpNetwork(context);
            TLog.d(TAG, "getNetwork: HttpNetwork");
        }
        return mNetwork;
    }

    /**
     * Returns null, not an empty list, for a null or empty map. Parameter order follows the map's
     * iteration order, which for the HashMap the caller passes is not insertion order.
     */
    private List<Param> createHttpParams(Map<String, String> paramsMap) {
        List<Param> params = null;
        if (null != paramsMap && paramsMap.size() >= 1) {
            params = new ArrayList<Param>();
            Iterator<Entry<String, String>> iterator = paramsMap.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                Param param = new StringParam(entry.getKey(), entry.getValue());
                params.add(param);
            }
        }
        return params;
    }

    /**
     * 解析同步请求返回的数据
     *
     * @param origin  请求对象
     * @param data    原始数据
     * @param charset 字符编码
     */
    private Object syncPaser(NetTaskMessage origin, byte[] data, String charset) {
        // The error fields are reported only when isErrorMsg becomes true. A null body leaves it
        // false, so null is returned without touching the message, and the default code 2 with the
        // escaped text is not used.
        String errorMsg = "\u4f3c\u4e4e\u672a\u8fde\u63a5\u5230\u4e92\u8054\u7f51";
        String errorInfo = "\u4f3c\u4e4e\u672a\u8fde\u63a5\u5230\u4e92\u8054\u7f51";
        int errorCode = 2;
        boolean isErrorMsg = false;
        Object res = null;
        if (data != null) {
            String rawStr = null;
            try {
                rawStr = new String(data, charset);
            } catch (UnsupportedEncodingException e) {
                Log.w("StackTrace", e);
                isErrorMsg = true;
            }
            // Once a body exists, the default code becomes 8. A decode failure arrives here with
            // rawStr null, takes the empty branch, and is reported as code 8 with "server error".
            errorCode = 8;
            if (!TextUtils.isEmpty(rawStr)) {
                try {
                    res = origin.parseNetTaskResponse(rawStr);
                } catch (JSONException e) {
                    Log.w("StackTrace", e);
                    isErrorMsg = true;
                    errorMsg = "server error";
                    errorInfo = "server error";
                } catch (TBException e) {
                    Log.w("StackTrace", e);
                    isErrorMsg = true;
                    errorMsg = e.getmErrorMsg();
                    errorInfo = e.getmErrorInfo();
                    // Only the part between the first ## and any following one is kept, so
                    // "X##Please retry" becomes "Please retry". With nothing after it, as in
                    // "X##", split drops the trailing empty string, the length is 1, and the info
                    // stays unchanged.
                    if (null != errorInfo && errorInfo.contains("##")) {
                        String[] msgs = errorInfo.split("##");
                        if (msgs.length > 1) {
                            errorInfo = msgs[1];
                        }
                    }
                    // Session and auth rejections, matched case-insensitively on the error
                    // message, get code 9. Every other TBException gets 8.
                    if ("ERR_SID_INVALID"
                            .equalsIgnoreCase(errorMsg)
                            || "ERRCODE_AUTH_REJECT"
                            .equalsIgnoreCase(errorMsg)
                            || "FAIL_SYS_SESSION_EXPIRED"
                            .equalsIgnoreCase(errorMsg)) {
                        errorCode = 9;
                    } else {
                        errorCode = 8;
                    }
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                    isErrorMsg = true;
                    errorMsg = "server error";
                    errorInfo = "server error";
                }
            } else {
                // only reported when decoding the data failed
                errorMsg = "server error";
                errorInfo = "server error";
            }
        } else {
            errorCode = 2;
        }

        // A message in auto-login refresh gets the error without notification; any other message
        // gets it through setError. A body that decodes to an empty string arrives here with
        // isErrorMsg false, so nothing is reported and null is returned.
        if (isErrorMsg) {
            if (origin.IsAutoLoginRefresh()) {
                origin.setErrorWithoutNotify(errorCode, errorMsg, errorInfo);
            } else {
                origin.setError(errorCode, errorMsg, errorInfo);
            }
        }
        return res;
    }

    /**
     * Sets up a synchronous Mtop call with three retries and a 20000 ms socket timeout. The
     * project id header is added to the headers map passed in only when that map is non-null and
     * the id is non-empty. HTTPS is chosen when enableHttps returns true. PATCH and POST map
     * directly, and every other type uses GET.
     */
    private MtopBuilder getMtopBuilder(MtopRequest request, NetTaskMessage.HTTP_TYPE type, HashMap<String,String> headers) {
        MtopBuilder mtopBuilder = Mtop.instance(context, Utils.getTTID(context)).build(request, null);
        mtopBuilder.retryTime(3);
        mtopBuilder.setSocketTimeoutMilliSecond(20000);

        if (headers != null && !TextUtils.isEmpty(NetWorkUtils.getProjectId()))
            headers.put("tb_eagleeyex_scm_project",NetWorkUtils.getProjectId());
        mtopBuilder.headers(headers);

        if (NetWorkUtils.enableHttps()) {
            mtopBuilder.protocol(ProtocolEnum.HTTPSECURE);
        } else {
            mtopBuilder.protocol(ProtocolEnum.HTTP);
        }
        switch (type) {
            case HTTP_TYPE_PATCH:
                mtopBuilder.reqMethod(MethodEnum.PATCH);
                break;
            case HTTP_TYPE_POST:
                mtopBuilder.reqMethod(MethodEnum.POST);
                break;
            case HTTP_TYPE_GET:
            default:
                mtopBuilder.reqMethod(MethodEnum.GET);
                break;
        }
        return mtopBuilder;
    }
}
