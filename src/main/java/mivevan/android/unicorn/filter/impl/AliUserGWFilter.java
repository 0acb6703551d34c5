/*
 * Answers page requests to a matched mobile gateway URL natively. The query's data, callback,
 * operationType and token are read and combined with the device model, device id, time, login sid
 * and digests into a string. That string is signed by the security signature component and posted
 * with the other fields as request parameters. The gateway's reply is wrapped as the JSONP call
 * callback(result) and returned as the resource response. Unmatched or empty URLs go on down the
 * filter chain.
 */
package mivevan.android.unicorn.filter.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import anet.channel.request.ByteArrayEntry;

import anetwork.channel.Network;
import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.entity.StringParam;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.H5Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.network.util.ANetworkConverter;

public class AliUserGWFilter implements RequestFilter {

    /**
     * Sends a synchronous POST through the degradable network with the given parameters, following
     * redirects, with a 16 s connect timeout, an 8 s read timeout and cookies off. The body is
     * returned, decoded with the platform default charset, only on status 200; any other status,
     * or an exception (which is logged), gives null.
     */
    private String postRequest(IWebView webView, String url, ArrayList<Param> sendParams) {
        String message=null;
        try
        {
            Network httpRequest = new DegradableNetwork(StaticContext.getContext());
            Request httpGet = new RequestImpl(url);
            httpGet.setFollowRedirects(true);
            httpGet.setConnectTimeout(16000);
            httpGet.setReadTimeout(8000);
            httpGet.setCharset("UTF-8");

            HashMap<String, String> headerMap = new HashMap<>();

            httpGet.setMethod(MethodEnum.POST.getMethod());
            httpGet.setParams(sendParams);
            ByteArrayEntry entry = new ByteArrayEntry(new byte[2048]);

            httpGet.setBodyEntry(entry);
            if (headerMap.size() > 0) {
                httpGet.setHeaders(ANetworkConverter.c(headerMap));
            }
            httpGet.setCookieEnabled(false);
            Response response = httpRequest.syncSend(httpGet, StaticContext.getContext());
            if (response.getStatusCode() == 200) {
                byte[] delta = response.getBytedata();
                message = new String(delta);
                return message;
            }
        } catch (Exception e) {
            webView.getLogger().e("postUrl",e.getMessage(), e);
        }
        return message;
    }

    @Override
    public WebResourceResponse doFilter(IWebView webView, WebResourceRequest request, FilterChain chain) {
        Uri requestUrl = request.getUrl();
        String url = requestUrl.toString();
        // An empty URL skips matching and is handed to the next filter.
        if(!TextUtils.isEmpty(url))
        {
            // The match is case-insensitive, takes http or https and a host starting with
            // mobilegw, and needs /mgw.htm followed by "?" or the end of the URL, so a path ending
            // in /mgw.html does not match.
            Pattern tokenRegex = Pattern.compile("^https?://mobilegw[a-z0-9.-]*\\.alipay\\.com/mgw\\.htm(?:\\?|$)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = tokenRegex.matcher(url);
            if (matcher.find())
            {
                InputStream inputStream = null;
                try {
                  String urlStr = requestUrl.toString();
                  Context context = webView.getContext();
                  String paramsStr = "";
                  String aliuserGWUrl="";
                  // Without a "?" both strings stay empty, so the gateway URL is empty and no
                  // query parameters are read.
                  if(urlStr.indexOf("?")>0) {
                    aliuserGWUrl = urlStr.substring(0, urlStr.indexOf("?"));
                    paramsStr = urlStr.substring(urlStr.indexOf("?") + 1);
                  }
                  HashMap<String, String> queryparams = H5Utils.getUrlParams(paramsStr);

                  String data = queryparams.get("data");
                  data = URLDecoder.decode(data);
                  String callback = queryparams.get("callback");
                  String opt = queryparams.get("operationType");
                  String token = "";
                  // token defaults to an empty string when the query has no token key.
                  if(queryparams.containsKey("token")) {
                    token = queryparams.get("token");
                  }
                  String did = Build.MODEL;
                  String imei = PhoneInfo.getDeviceId(context);
                  PhoneInfo.refreshDeviceId(context);

                  String imsi = "";
                  String vimei = SignWorker.digest("laiwangsecurity");
                  // The same timestamp goes into both the signature input and the t parameter, so
                  // the two must stay in step.
                  String t = String.valueOf(System.currentTimeMillis());
                  String sid = "";
                  boolean login = UniApi.getLogin().isLogin();
                  // sid stays empty when the user is not logged in.
                  if(login) {
                    sid = UniApi.getLogin().getSid();
                  }

                  // The order is: the lower-cased digest of the fixed product id, the operation
                  // type, version "1.0", the model, the device id, the lower-cased digest of data,
                  // the time, the sid and the token. Reordering these changes the signature.
                  String signInput = vimei.toLowerCase() + opt + "1.0" + did  + imei + SignWorker.digest(data).toLowerCase() + t  + sid + token;
                  webView.getLogger().d("loadAliUserGWBussiness","AliUserGW input:" + opt);
                  ISecureSignatureComponent signatureComp = SecurityGuardManager.getInstance(context).getSecureSignatureComp();
                  String sign = null;
                  // With no signature component available, sign stays null and the request is
                  // still sent.
                  if (null != signatureComp) {
                    SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
                    paramContext.appKey = "laiwangsecurity";
                    paramContext.requestType = 0;
                    paramContext.paramMap.put("INPUT", signInput);
                    sign = signatureComp.signRequest(paramContext);
                  }
                  webView.getLogger().d("loadAliUserGWBussiness","AliUserGW sign:" + sign);

                  // The parameters repeat the values that went into the signature; imsi is always
                  // empty, and productId is the same fixed string used for the digest and the app
                  // key.
                  ArrayList<Param> sendParams = new ArrayList<>();
                    sendParams.add(new StringParam("operationType", opt));
                    sendParams.add(new StringParam("v", "1.0"));
                    sendParams.add(new StringParam("productId", "laiwangsecurity"));
                    sendParams.add(new StringParam("did", did));
                    sendParams.add(new StringParam("t", t));
                    sendParams.add(new StringParam("sid", sid));
                    sendParams.add(new StringParam("token", token));
                    sendParams.add(new StringParam("imei", imei));
                    sendParams.add(new StringParam("imsi", imsi));
                    sendParams.add(new StringParam("sign", sign));
                    sendParams.add(new StringParam("requestData", data));

                  String postResult = postRequest(webView, aliuserGWUrl, sendParams);
                  webView.getLogger().d("loadAliUserGWBussiness", "AliUserGW postUrl:" + postResult);
                    // JSONP response: callback(result)
                    String finalresult = String.format("%s(%s)", callback, postResult);
                    inputStream = new ByteArrayInputStream(finalresult.getBytes("UTF-8"));
                } catch (Exception e) {
                  webView.getLogger().e("loadAliUserGWBussiness", e.getMessage(), e);
                }
                // Once the URL has matched, the request is never passed down the chain; a failure
                // returns null instead of calling chain.doFilter.
                if (inputStream != null) {
                    return new WebResourceResponse("application/json", "UTF-8", inputStream);
                }else{
                  return null;
                }
            } else {
                return chain.doFilter(webView, request, chain);
            }
        }
        else
        {
            return chain.doFilter(webView, request, chain);
        }
    }
}
