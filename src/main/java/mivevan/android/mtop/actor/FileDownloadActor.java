/*
 * Downloads the resource at a fusion message's "url" as raw bytes and stores them on that message.
 * processFusionMessage first checks connectivity. It then uses buildRequest to turn the message's
 * "url", "header" and "data" params into a GET request, sends it synchronously and keeps the body
 * only for a 2xx status. The network class it sends through depends on the global spdy switch. The
 * result goes back on the message as response data or as an error, and every path returns true.
 */
package mivevan.android.mtop.actor;

import android.util.Log;

import anetwork.channel.Header;
import anetwork.channel.Network;
import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.BasicHeader;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.entity.StringParam;
import anetwork.channel.http.HttpNetwork;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.global.SwitchConfig;

public class FileDownloadActor extends NetActor{

    /**
     * Returns null when "url" is not a valid URL, which the caller reports as error code 7. A
     * built request retries up to 3 times and follows redirects.
     */
    private Request buildRequest(FusionMessage msg) {
        URL url = null;
        try {
            url = new URL((String) msg.getParam("url"));
        } catch (MalformedURLException e) {
            Log.w("StackTrace", e);
            return null;
        }
        Request request = new RequestImpl(url);
        request.setRetryTime(3);
        request.setFollowRedirects(true);

        Map<String, String> headers = (Map<String, String>) msg.getParam("header");
        Map<String, String> params = (Map<String, String>) msg.getParam("data");

        request.setMethod(MethodEnum.GET.getMethod()); // 默认使用GET方法
        // Header entries with a blank key are dropped; their values are passed on as given.
        if(headers != null && headers.size() > 0) {
            ArrayList<Header> _headers = null;
            if (headers.size() >= 1) {
                _headers = new ArrayList<>();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry != null && StringUtils.isNotBlank(entry.getKey())) {
                        _headers.add(new BasicHeader(entry.getKey(), entry.getValue()));
                    }
                }
            }
            request.setHeaders(_headers);
        }

        // Unlike headers, every data entry becomes a parameter, blank keys included; without
        // "data" the request gets a null parameter list.
        ArrayList<Param> _params = null;
        if (params != null && params.size() >= 1) {
            _params = new ArrayList<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                _params.add(new StringParam(entry.getKey(), entry.getValue()));
            }
        }
        request.setParams(_params);

        return request;
    }


    @Override
    public boolean processFusionMessage(FusionMessage msg) {

        /**
         * 首先判断网络是否OK。
         */
        if (!EnvironUtils.isNetworkAvailable(context)) {
            UniApi.getLogger().w("FileDownloadActor", "isNetworkAvailable:false");
            msg.setError(2, "当前网络环境不佳", "当前网络环境不佳");
            return true;
        }

        String url = (String) msg.getParam("url");
        long qtime = System.currentTimeMillis();
        Network network = null;
        byte[] bytes = null;

        try {
            Request request=buildRequest(msg);

           if(request!=null) {
               // DegradableNetwork is used while the global spdy switch is open, otherwise a plain
               // HttpNetwork.
               if (SwitchConfig.getInstance().isGlobalSpdySwitchOpen()) {
                   network = new DegradableNetwork(context);
               } else {
                   network = new HttpNetwork(context);
               }
               Response response = network.syncSend(request, context);
               int statusCode = response.getStatusCode();
               // A non-2xx status leaves bytes null, so for example a 404 ends as error 7, the
               // same as an exception.
               if (statusCode >= 200 && statusCode < 300) {
                   bytes = response.getBytedata();
               }
           }

        } catch (Exception e) {
            // Any failure while building or sending is logged without its details and leaves bytes
            // null.
            UniApi.getLogger().e("FileDownloadActor", "invoke network.syncSend error." );
        }

        /**
         * 服务是否取消。
         */
        if (msg.isCancel()) {
            // A cancelled message gets neither data nor an error, even when the download
            // succeeded.
            return true;
        }

        if (bytes != null) {
            msg.setResponseData(bytes);
        } else {
            msg.setError(7, "system error", "system error");
        }
        return true;
    }

}
