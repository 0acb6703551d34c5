/*
 * A single-method callback through which a NetResponse is handed to the listener.
 */
package com.taobao.alimama.net.core.response;

// 用来监听响应，回调
public interface NetResponseListener {
    void onResponse(NetResponse netResponse);
}
