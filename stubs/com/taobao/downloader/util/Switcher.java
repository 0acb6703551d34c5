// Replacement for the downloader SDK's switches: which connection class to use and the read buffer size.
package com.taobao.downloader.util;

import com.taobao.downloader.Configuration;
import com.taobao.downloader.download.anet.ANetConnection;
import com.taobao.downloader.download.protocol.DLConfig;
import com.taobao.downloader.download.protocol.DLConnection;
import com.taobao.downloader.request.Item;

public class Switcher {

    public static DLConnection getConnection(Item item, DLConfig config) {
        Class<? extends DLConnection> clazz = Configuration.dlConnectionClazz;
        if (clazz != null) {
            try {
                return clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Dlog.e("Switcher", "create connection " + clazz, e);
            }
        }
        return new ANetConnection();
    }

    public static int getDLReadBufferSize() {
        return 8192;
    }
}
