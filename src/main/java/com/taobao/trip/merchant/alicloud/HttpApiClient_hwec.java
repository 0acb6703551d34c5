package com.taobao.trip.merchant.alicloud;

import com.alibaba.cloudapi.sdk.client.HttpApiClient;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.taobao.trip.merchant.Constants;

/**
 * Client of the merchant business APIs behind the cloud API gateway: sign-in authorization, session
 * check, sign-out and the app version. The gateway address is taken from the system property
 * "merchant.api.baseUrl", and defaults to this machine.
 */
public class HttpApiClient_hwec extends HttpApiClient {

    public static final String BASE_URL_PROPERTY = "merchant.api.baseUrl";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8091";

    private static final HttpApiClient_hwec instance = new HttpApiClient_hwec();

    public static HttpApiClient_hwec getInstance() {
        return instance;
    }

    private HttpApiClient_hwec() {
    }

    @Override
    protected String getBaseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            return DEFAULT_BASE_URL;
        }
        return base.trim();
    }

    /**
     * Exchanges the Taobao authorization code for a business session.
     */
    public void authorize(String topAccessToken, String ext, ApiCallback callback) {
        ApiRequest request = new ApiRequest("POST", "/authorize")
                .addParam("topAccessToken", topAccessToken)
                .addParam("ext", ext);
        sendAsyncRequest(request, callback);
    }

    public void checkSid(String sid, ApiCallback callback) {
        ApiRequest request = new ApiRequest("POST", "/checkSid")
                .addParam("sid", sid);
        sendAsyncRequest(request, callback);
    }

    public void logout(ApiCallback callback) {
        ApiRequest request = new ApiRequest("POST", "/logout")
                .addParam("sid", Constants.SID);
        sendAsyncRequest(request, callback);
    }

    /**
     * Blocking; the caller runs it off the main thread.
     */
    public ApiResponse getVersion() {
        ApiRequest request = new ApiRequest("GET", "/getVersion")
                .addParam("platform", "android");
        return sendSyncRequest(request);
    }
}
