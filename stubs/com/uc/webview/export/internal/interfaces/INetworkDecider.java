// Stand-in for the UC core's choice of network layer per URL.
package com.uc.webview.export.internal.interfaces;

public interface INetworkDecider {
    int chooseNetwork(String url);
}
