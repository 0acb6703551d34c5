package mivevan.android.unicorn.network;

import com.uc.webview.export.internal.interfaces.INetworkDecider;

import mivevan.android.unicorn.webview.TripWebview;

/**
 * 网络请求路由选择
 */
public class TripNetworkDecider implements INetworkDecider {

    @Override
    public int chooseNetwork(String url) {
        // WebSocket URLs always get 0. Other URLs get 2 only while TripWebview reports the ali
        // network in use.
        if (!(url.startsWith("ws://") || url.startsWith("wss://")) && TripWebview.getUseAliNetwork()) {
            return 2;
        }
        return 0;
    }

}
