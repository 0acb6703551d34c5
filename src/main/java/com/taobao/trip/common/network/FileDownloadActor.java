/*
 * Downloads a file body with a synchronous GET. processFusionMessage checks connectivity, fetches
 * the bytes through getNetTaskResponse, logs a general-network statistic and stores the bytes on
 * the message. The URL, headers and query parameters come from the message params url, header and
 * data, which createCommonHttpRequest reads directly. Any null result becomes code 7, and only 2xx
 * responses count as success.
 */
package com.taobao.trip.common.network;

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
import com.taobao.trip.common.util.NetworkUtils;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.global.SwitchConfig;

/**
 * 文件下载Actor
 * <p/>
 * 接收服务的消息，并进行网络访问，下载文件，并返回文件数据。
 */
public class FileDownloadActor extends NetActor {
    private static final String TAG = FileDownloadActor.class.getSimpleName();

    /**
     * Always returns true. When offline, the message gets code 2 with the escaped text before any
     * request is built. The statistic is logged even when the download fails, and a cancelled
     * message returns without a result or an error.
     */
    @Override
    public boolean processFusionMessage(final FusionMessage msg) {
        if (!Utils.isNetworkAvailable(context)) {
            TLog.w(TAG, "isNetworkAvailable:false");
            msg.setError(2, "\u4f3c\u4e4e\u672a\u8fde\u63a5\u5230\u4e92\u8054\u7f51", "\u4f3c\u4e4e\u672a\u8fde\u63a5\u5230\u4e92\u8054\u7f51");
            return true;
        }
        final String url = (String) msg.getParam("url");
        long start = System.currentTimeMillis();
        Object responseObj = getNetTaskResponse(msg);
        StatisticsPerformance.getInstance().statisticGeneralNetwork(url, start);
        if (msg.isCancel()) {
            return true;
        }

        if (responseObj != null) {
            msg.setResponseData(responseObj);
        } else {
            msg.setError(7, "system error", "system error");
        }
        return true;
    }

    /**
     * Returns the body bytes only for status 200 to 299; other statuses are logged and give null.
     * A null request or any exception, such as a null response, also ends in null.
     */
    public Object getNetTaskResponse(FusionMessage msg) {
        Object result = null;
        try {
            Request request = createCommonHttpRequest(msg);
            if (request != null) {
                Response resp = getNetwork().syncSend(request, context);
                int statusCode = resp.getStatusCode();
                if (statusCode >= 200 && statusCode < 300) {
                    result = resp.getBytedata();
                } else {
                    TLog.w(TAG, "download failed, statusCode:" + statusCode);
                }
            }
        } catch (Exception e) {
            TLog.e(TAG, "invoke network.syncSend error.");
        }
        return result;
    }

    /**
     * A missing or malformed url param gives null. The request is always GET, retries up to three
     * times and follows redirects. The data map becomes request parameters, and headers are set
     * only when the header map is non-empty.
     */
    private Request createCommonHttpRequest(FusionMessage msg) {
        Request request;
        URL url;
        try {
            url = new URL((String)msg.getParam("url"));
        } catch (MalformedURLException e1) {
            Log.w("StackTrace", e1);
            return null;
        }
        request = new RequestImpl(url);

        request.setRetryTime(3);
        request.setFollowRedirects(true);
        Map<String, String> headerMap = (Map<String,String>)msg.getParam("header");
        Map<String, String> paramsValues = (Map<String,String>)msg.getParam("data");
        request.setMethod(MethodEnum.GET.getMethod());
        if(null != headerMap && headerMap.size()> 0){
            request.setHeaders(NetworkUtils.createHttpHeaders(headerMap));
        }
        request.setParams(createHttpParams(paramsValues));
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
        } else {
            mNetwork = new HttpNetwork(context);
        }
        return mNetwork;
    }

    /**
     * Returns null, not an empty list, when the data map is null or empty. Parameter order follows
     * the map's iteration order.
     */
    private List<Param> createHttpParams(Map<String, String> paramsMap) {
        List<Param> params = null;
        if (null != paramsMap && paramsMap.size() >= 1) {
            params = new ArrayList<Param>();
            Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                Param param = new StringParam(entry.getKey(), entry.getValue());
                params.add(param);
            }
        }
        return params;
    }

}
