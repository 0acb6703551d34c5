// Replacement for the sync service's link helper: asks the long-link service for the device's cdid.
package com.alipay.mobile.rome.syncservice.event;

import com.alipay.mobile.rome.syncsdk.LongLinkServiceManager;
import com.alipay.mobile.rome.syncservice.util.AppContextHelper;

public class LinkServiceMangerHelper {

    private static final LinkServiceMangerHelper instance = new LinkServiceMangerHelper();

    public static LinkServiceMangerHelper getInstance() {
        return instance;
    }

    /**
     * Null while the long-link service is not bound or knows no cdid.
     */
    public String getCdid() {
        if (AppContextHelper.getApplicationContext() == null) {
            return null;
        }
        return LongLinkServiceManager.getInstance(AppContextHelper.getApplicationContext()).getCdid();
    }
}
