// Replacement for the sync service's network state of a business.
package com.alipay.mobile.rome.syncservice.api;

public enum SyncState {
    SYNC_NET_AVAILABLE,
    SYNC_NET_UNAVAILABLE
}
