package com.taobao.trip.common.network.syncreq;

/**
 * A synchronous mtop request that gave no response or no body.
 */
public class SyncRequestException extends Exception {

    public SyncRequestException(String message) {
        super(message);
    }
}
