/*
 * Intercepts web requests aimed at the Alipay mobile gateway page and serves them itself, while
 * other requests pass on down the chain. A matching URL is split into address and query. The
 * query's data, callback, operationType and token values are combined with device ids, a timestamp
 * and the login session id. The result is signed through the Security Guard component and posted
 * to the address. The reply is wrapped as a call to the given JavaScript callback and returned as
 * a UTF-8 JSON resource; if any step fails, the response is null.
 */
package com.taobao.trip.h5container.ui.filter.impl;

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

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.NetworkUtils;
import com.taobao.trip.common.util.SignWorker;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.h5container.interfaces.IWebView;
import com.taobao.trip.h5container.log.LogHelper;
import com.taobao.trip.h5container.ui.filter.FilterChain;
import com.taobao.trip.h5container.ui.filter.RequestFilter;
import com.taobao.trip.h5container.util.H5Utils;
import com.taobao.trip.login.LoginManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.uc.webview.export.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.MethodEnum;

public class AliUserGWFilter implements RequestFilter {

    static {
        ReportUtil.a(1953084912);
        ReportUtil.a(9179289);
    }

    @Override
    public WebResourceResponse doFilter(IWebView webView, Uri uri, FilterChain chain) {

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (WebResourceResponse) ipChange.ipc$dispatch("doFilter.(Lcom/taobao/trip/h5container/interfaces/IWebView;Landroid/net/Uri;Lcom/taobao/trip/h5container/ui/filter/FilterChain;)Lcom/uc/webview/export/WebResourceResponse;", new Object[]{this, webView, uri, chain});
        }


        String requestUrl = uri.toString();

        WebResourceResponse response = null;

        // Gateway URLs do not reach later filters, even when loading fails and the response is
        // null.
        if (isGatewayUrl(requestUrl)) {//加载阿里安全网关数据
            response = loadGatewayResponse(webView.getContext(), requestUrl);
        } else {
            response = chain.doFilter(webView, uri, chain);
        }

        return response;
    }

    private boolean isGatewayUrl(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (boolean) (Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Z", new Object[]{this, url});
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String authority = uri.getEncodedAuthority();
        String path = uri.getEncodedPath();
        if (scheme == null || authority == null || path == null) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        // Rejects URLs whose raw text does not begin with the scheme, "://", the encoded authority
        // and the path exactly as parsed, compared ignoring case. The length argument is the
        // length of that rebuilt prefix.
        if (!url.regionMatches(true, 0, scheme + "://" + authority + path, 0, scheme.length() + 3 + authority.length() + path.length())) {
            return false;
        }

        String regex = "mobilegw[a-z0-9.-]*\\.alipay\\.com(:\\d+)?";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(authority);
        return matcher.matches() && "/mgw.htm".equalsIgnoreCase(path);
    }

    private WebResourceResponse loadGatewayResponse(Context context, String requestUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (WebResourceResponse) ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;)Lcom/uc/webview/export/WebResourceResponse;", new Object[]{this, context, requestUrl});
        }

        WebResourceResponse resourceResponse = null;
        InputStream inputStream = openGatewayStream(context, requestUrl);
        if (inputStream != null) {
            resourceResponse = new WebResourceResponse("application/json", "UTF-8", inputStream);
        }
        return resourceResponse;
    }

    private InputStream openGatewayStream(Context context, String requestUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (InputStream) ipChange.ipc$dispatch("b.(Landroid/content/Context;Ljava/lang/String;)Ljava/io/InputStream;", new Object[]{this, context, requestUrl});
        }


        InputStream is = null;

        try {
            String url = "";
            String queryString = "";
            // Splits at the first '?'. Without one, or with '?' as the first character, both the
            // address and the query stay empty.
            if (requestUrl.indexOf("?") > 0) {
                url = requestUrl.substring(0, requestUrl.indexOf("?"));
                queryString = requestUrl.substring(requestUrl.indexOf("?") + 1);
            }

            HashMap<String, String> paramsMap = H5Utils.getUrlParams(queryString);

            // A missing data parameter makes the decode throw, and like every failure in this
            // block it is logged and yields a null stream.
            String requestData = URLDecoder.decode(paramsMap.get("data"));

            String callback = paramsMap.get("callback");
            // The callback must be a dotted chain of JavaScript-style identifiers, such as
            // "window.app.cb_1". Anything else, like "cb()" or "a..b", ends the request with no
            // response.
            if (callback != null && !callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
                return null;
            }

            String operationType = paramsMap.get("operationType");
            String token = "";
            if (paramsMap.containsKey("token")) {
                token = paramsMap.get("token");
            }

            String productId = "YOUR_PRODUCT_ID";
            String v = "1.0";
            String did = Build.MODEL;
            String imei = Utils.GetImeiNum(context);
            String imsi = Utils.GetImsiNum(context);

            String timestamp = String.valueOf(System.currentTimeMillis());

            String sid = "";
            // The session id is filled in only for a logged-in user; otherwise it stays empty in
            // both the signature input and the posted parameters.
            if (LoginManager.getInstance().hasLogin()) {
                sid = LoginManager.getInstance().getSid();
            }

            // The signature input joins, with no separators: the lowercase MD5 of the product id,
            // the operation type, version, device model, IMEI, IMSI, the lowercase MD5 of the
            // request data, timestamp, session id and token. The same values are posted below as
            // separate parameters.
            String apiSecret = SignWorker.md5Signature(productId).toLowerCase();
            String apiInputStr = apiSecret + operationType + v + did + imei + imsi + SignWorker.md5Signature(requestData).toLowerCase() + timestamp + sid + token;


            // the sign input holds the session id, token and device ids, so only the operation is logged
            LogHelper.d("loadAliUserGWBussiness", "AliUserGW input for operationType:" + operationType);
            // When the signature component is unavailable this is null, and it is still added as
            // the sign parameter.
            String sign = signWithSecurityGuard(context, productId, apiInputStr);
            LogHelper.d("loadAliUserGWBussiness", "AliUserGW sign:" + sign);


            ArrayList<Param> data = new ArrayList<Param>();
            data.add(new StringParam("operationType", operationType));
            data.add(new StringParam("v", v));
            data.add(new StringParam("productId", productId));
            data.add(new StringParam("did", did));
            data.add(new StringParam("t", timestamp));
            data.add(new StringParam("sid", sid));
            data.add(new StringParam("token", token));
            data.add(new StringParam("imei", imei));
            data.add(new StringParam("imsi", imsi));
            data.add(new StringParam("sign", sign));
            data.add(new StringParam("requestData", requestData));

            String readContent = postRequest(context, url, data);

            LogHelper.d("loadAliUserGWBussiness", "AliUserGW postUrl:" + readContent);

            // Wraps the reply as a JavaScript call, so callback "cb" and reply {"ok":1} give
            // cb({"ok":1}), encoded as UTF-8 bytes for the stream.
            readContent = String.format("%s(%s)", callback, readContent);
            is = new ByteArrayInputStream(readContent.getBytes("UTF-8"));

        } catch (Exception e) {
            LogHelper.e("loadAliUserGWBussiness", e.getMessage(), e, new Object[]{});
        }

        return is;
    }

    private String postRequest(Context context, String url, ArrayList<Param> params) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;Ljava/util/ArrayList;)Ljava/lang/String;", new Object[]{this, context, url, params});
        }

        try {
            // Sends synchronously on the calling thread through the degradable network layer. It
            // follows redirects, uses a 16 s connect and 8 s read timeout, and turns cookies off;
            // the params carry the gateway fields.
            Network network = new DegradableNetwork(context);
            Request request = new RequestImpl(url);
            request.setFollowRedirects(true);
            request.setConnectTimeout(16 * 1000);
            request.setReadTimeout(8 * 1000);
            request.setCharset("UTF-8");
            byte[] body = new byte[2048];

            Map<String, String> headers = new HashMap<>();

            request.setMethod(MethodEnum.POST.getMethod());
            request.setParams(params);
            request.setBodyEntry(new ByteArrayEntry(body));

            if (headers != null && headers.size() > 0) {
                request.setHeaders(NetworkUtils.createHttpHeaders(headers));
            }
            request.setCookieEnabled(false);

            Response response = network.syncSend(request, context);
            // Only a 200 status returns a body, decoded with the platform default charset; any
            // other status or an exception returns null.
            if (response.getStatusCode() == 200) {
                byte[] bytedata = response.getBytedata();
                return new String(bytedata);
            }

        } catch (Exception e) {
            LogHelper.e("postUrl", e.getMessage(), e, new Object[]{});
        }
        return null;
    }

    private String signWithSecurityGuard(Context context, String productId, String inputStr) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, context, productId, inputStr});
        }

        String sign = null;
        // Signs through the Security Guard secure signature component, with the product id as app
        // key and the input under the INPUT key. Returns null when the component is unavailable.
        ISecureSignatureComponent signatureCmp = SecurityGuardManager.getInstance(context).getSecureSignatureComp();
        if (signatureCmp != null) {
            SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
            paramContext.appKey = productId;
            paramContext.requestType = 0;
            paramContext.paramMap.put("INPUT", inputStr);
            sign = signatureCmp.signRequest(paramContext);
        }
        return sign;
    }
    public static transient volatile IpChange $ipChange;
}
