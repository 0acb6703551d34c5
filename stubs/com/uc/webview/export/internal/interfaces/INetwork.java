// Stand-in for the UC core's pluggable network layer: the app may supply one that sends the core's requests.
package com.uc.webview.export.internal.interfaces;

import java.util.Map;

public interface INetwork {
    boolean requestURL(EventHandler eventHandler, String url, String method, boolean auth, Map<String, String> headers,
                       Map<String, String> params, Map<String, String> posts, Map<String, byte[]> datas, long postId,
                       int type, int flag);

    IRequest formatRequest(EventHandler eventHandler, String url, String method, boolean auth, Map<String, String> headers,
                           Map<String, String> params, Map<String, String> posts, Map<String, byte[]> datas, long postId,
                           int type, int flag);

    boolean sendRequest(IRequest request);

    void cancelPrefetchLoad();

    int getNetworkType();

    String getVersion();

    void clearUserSslPrefTable();
}
