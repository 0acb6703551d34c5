// Replacement for the sync service's received packet: one business message from a sync push.
package com.alipay.mobile.rome.syncservice.sync;

public class LinkSyncPacket {
    public String userId = "";
    public String biz = "";
    public long sKey;
    public String md = "";
    public String pf = "";
    public String hm = "";
    public boolean needDisptch;
}
