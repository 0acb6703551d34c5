/*
 * Two string keys named for sync initialisation and sync link initialisation.
 */
package com.taobao.trip.commonservice.evolved.sync;

public class SyncConstants {
    public static final String SYNC_INIT = "com.taobao.trip.commonservice.sync.init";
    public static final String SYNC_LINK_INITED = "com.taobao.trip.commonservice.sync.link.init";
}
