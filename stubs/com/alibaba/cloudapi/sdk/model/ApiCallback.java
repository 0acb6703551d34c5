// Replacement for the cloud API gateway SDK's asynchronous result callback.
package com.alibaba.cloudapi.sdk.model;

public interface ApiCallback {

    void onFailure(ApiRequest request, Exception e);

    void onResponse(ApiRequest request, ApiResponse response);
}
