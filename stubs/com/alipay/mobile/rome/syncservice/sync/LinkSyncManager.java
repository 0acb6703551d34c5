// Replacement for the sync service's link sender: acknowledges received sync packets over the long link.
package com.alipay.mobile.rome.syncservice.sync;

import android.content.Context;

import com.alipay.mobile.rome.syncsdk.LongLinkServiceManager;
import com.alipay.mobile.rome.syncservice.util.LogUtilSync;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkSyncManager {

    private static final String LOGTAG = "sync_service_LinkSyncManager";
    private static volatile LinkSyncManager instance;

    private final Context context;

    private LinkSyncManager(Context context) {
        this.context = context;
    }

    public static synchronized LinkSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new LinkSyncManager(context);
        }
        return instance;
    }

    /**
     * Sends {"sData": "[...]"} with one entry (biz, sKey, pf, hm) per received packet.
     */
    public void sendSyncReceivedAck(JSONArray acks) {
        try {
            JSONObject packet = new JSONObject();
            packet.put("sData", acks.toString());
            LongLinkServiceManager.getInstance(context).sendPacketUplinkSync(packet.toString());
        } catch (JSONException e) {
            LogUtilSync.e(LOGTAG, "sendSyncReceivedAck: [ JSONException=" + e + " ]");
        }
    }
}
