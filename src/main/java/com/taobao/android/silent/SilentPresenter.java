/*
 * Builds and sends the silent SSO RPC for SilentLogin. It serializes a SilentSsoLoginRequest
 * holding the token, app key, SDK version, TTID and utdid to JSON, adds risk-control data as a
 * second JSON parameter, and then dispatches the request through RpcService. The response is
 * parsed as DefaultLoginResponseData and delivered to the caller's callback, which decides what
 * counts as success.
 */
package com.taobao.android.silent;

import android.os.Build;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.login.model.DefaultLoginResponseData;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class SilentPresenter {

    public static void loginBySilentToken(String silentSsoLoginToken, RpcRequestCallback callback) {
        RpcRequest rpcRequest = new RpcRequest();
        // The API name and version together select the server endpoint, and both must match what
        // the server expects.
        rpcRequest.API_NAME = "mtop.taobao.mLoginUnitService.silentSso";
        rpcRequest.VERSION = "1.0";

        SilentSsoLoginRequest request = new SilentSsoLoginRequest();
        request.silentSsoLoginToken = silentSsoLoginToken;
        request.appName = DataProviderFactory.getDataProvider().getAppkey();
        HashMap map = new HashMap();
        map.put("apiVersion", "2.0");
        try {
            map.put("deviceName", Build.MODEL);
        } catch (Exception e) {
            e.printStackTrace();
        }

        request.sdkVersion = AppInfo.getInstance().getSdkVersion();
        request.ttid = DataProviderFactory.getDataProvider().getTTID();
        request.utdid = AppInfo.getInstance().getUtdid();

        // Both parameters are sent as JSON strings, so the request fields travel under the single
        // key "loginRequest".
        rpcRequest.addParam("loginRequest", JSON.toJSONString(request));
        rpcRequest.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        RpcService rpcService = ServiceFactory.getService(RpcService.class);
        // The call returns without waiting; the result arrives later through the callback's
        // onSuccess or onError.
        rpcService.remoteBusiness(rpcRequest, DefaultLoginResponseData.class,callback);
    }
}
