/*
 * Processes one raw sync push. recvSyncMsg parses the JSON text, and preHandlePacket resolves the
 * owning user and turns each sData entry into a packet, marks whether it needs dispatch, and may
 * advance the stored sync key. dispatchSyncPacket then stores and dispatches the marked packets,
 * and handlePacketResponse sends one batch of acknowledgements when the op code asks for it. A
 * failure in parsing or in preHandlePacket abandons the whole message, so nothing is dispatched or
 * acknowledged. One instance is created lazily and keeps the Context from the first getInstance
 * call.
 */
package com.alipay.mobile.rome.syncservice.sync.recv;

import android.content.Context;

import com.alipay.mobile.rome.syncservice.config.LinkSyncUserInfo;
import com.alipay.mobile.rome.syncservice.event.LinkServiceMangerHelper;
import com.alipay.mobile.rome.syncservice.sync.LinkSyncKeyInfo;
import com.alipay.mobile.rome.syncservice.sync.LinkSyncManager;
import com.alipay.mobile.rome.syncservice.sync.LinkSyncPacket;
import com.alipay.mobile.rome.syncservice.util.LogUtilSync;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.PrefixedBuilderFactory;

public class SyncMsgRecvManager
{
    private static final String LOGTAG = "sync_service_SyncMsgRecvManager";
    private static volatile SyncMsgRecvManager instance = null;
    private volatile Context context = null;
    
    private SyncMsgRecvManager(Context context)
    {
        this.context = context;
    }
    
    private void dispatchSyncPacket(ArrayList<LinkSyncPacket> packets)
    {
        LogUtilSync.d(LOGTAG, "dispatchSyncPacket: ");
        // An empty or null batch is only logged; no packet reaches storage.
        if ((packets == null) || (packets.size() == 0))
        {
            LogUtilSync.w(LOGTAG, "dispatchSyncPacket: syncPacketArr null or size==0 ");
            return;
        }
        Iterator<LinkSyncPacket> iterator = packets.iterator();
        while (iterator.hasNext())
        {
            LinkSyncPacket packet = iterator.next();
            // Each packet has its own try, so one failing packet does not stop the rest of the
            // batch.
            try
            {
                // preHandlePacket sets needDisptch; repeated packets without a pf flag are skipped
                // here.
                if (packet.needDisptch)
                {
                    RecvMsg.recvMsg(packet);
                }
                else
                {
                    LogUtilSync.w(LOGTAG, "dispatchSyncPacket: [ syncPacket.needDisptch=false ] ");
                }
            }
            catch (Exception localException)
            {
                LogUtilSync.e(LOGTAG, "dispatchMsgData: [ Exception=" + localException + " ]");
            }
        }
    }
    
    public static synchronized SyncMsgRecvManager getInstance(Context context)
    {
        // The context from the first call is kept; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new SyncMsgRecvManager(context);
        }
        return instance;
    }
    
    private void handlePacketResponse(JSONObject message, ArrayList<LinkSyncPacket> packets)
    {
        LogUtilSync.d(LOGTAG, "handlePacketResponse: ");
        try
        {
            int opCode = message.getInt("sOpCode");
            // Only sOpCode 2001 needs an acknowledgement. Other codes, or a missing sOpCode,
            // return without sending anything.
            if (opCode != 2001)
            {
                LogUtilSync.i(LOGTAG, "handlePacketResponse: don't need response [ sOpCode=" + opCode + " ]");
                return;
            }
        }
        catch (JSONException localJSONException2)
        {
            LogUtilSync.e(LOGTAG, "handlePacketResponse:1 [ JSONException=" + localJSONException2 + " ]");
            return;
        }
        JSONArray acks = new JSONArray();
        Iterator<LinkSyncPacket> iterator = packets.iterator();
        while (iterator.hasNext())
        {
            LinkSyncPacket packet = iterator.next();
            try
            {
                String biz = packet.biz;
                long ackKey = packet.sKey;
                LinkSyncKeyInfo syncKeyInfo = LinkSyncKeyInfo.getInstance();
                long storedKey = syncKeyInfo.getSyncKey(packet.userId, biz);
                // The ack reports the larger of the packet key and the stored key. For example,
                // packet sKey 5 with stored key 9 acks 9, so the ack never reports a key older
                // than the one recorded locally.
                if (ackKey < storedKey) {
                    ackKey = storedKey;
                }
                JSONObject ack = new JSONObject();
                ack.put("biz", biz);
                ack.put("sKey", ackKey);
                String pf = packet.pf;
                // pf and hm are added only when non-empty. optString returns an empty string for
                // an absent key, so absent flags are left out.
                if ((pf != null) && (!pf.isEmpty())) {
                    ack.put("pf", packet.pf);
                }
                String hm = packet.hm;
                if ((hm != null) && (!hm.isEmpty())) {
                    ack.put("hm", packet.hm);
                }
                // An entry whose put throws is logged and skipped, and the remaining acks are
                // still sent.
                acks.put(ack);
            }
            catch (JSONException localJSONException1)
            {
                LogUtilSync.e(LOGTAG, "handlePacketResponse:2 [ JSONException=" + localJSONException1 + " ]");
            }
        }
        // All acks go out in one call, even if the array ends up empty.
        LinkSyncManager.getInstance(this.context).sendSyncReceivedAck(acks);
    }
    
    private ArrayList<LinkSyncPacket> preHandlePacket(JSONObject message)
        throws Exception
    {
        LogUtilSync.d(LOGTAG, "preHandlePacket: ");
        // getString throws when sData is absent, which abandons the whole message in recvSyncMsg.
        String sData = message.getString("sData");
        String userId = message.optString("userId");
        String cdid = message.optString("cdid");
        // A non-empty userId must match the logged-in user or the packet is rejected. Without one,
        // the packet's cdid becomes the owner.
        if ((userId != null) && (!userId.isEmpty()))
        {
            if (!userId.equals(LinkSyncUserInfo.getUserId()))
            {
                LogUtilSync.e(LOGTAG, PrefixedBuilderFactory.newBuilder("preHandlePacket: [ userId not equals ] [ currUserId=").append(LinkSyncUserInfo.getUserId()).append(" ]").toString());
                throw new Exception("packet userId not equals with client userId");
            }
        }
        else if ((cdid != null) && (!cdid.isEmpty()))
        {
            userId = cdid;
        }
        else
        {
            // no userId or cdid in the packet: fall back to the local cdid
            userId = LinkServiceMangerHelper.getInstance().getCdid();
            if ((userId == null) || (userId.isEmpty()))
            {
                LogUtilSync.e(LOGTAG, "preHandlePacket: [ packet no userId or cdid ]");
                throw new Exception("packet no userId or cdid");
            }
        }
        // The op code is read once and shapes the dispatch rules for every entry; a missing
        // sOpCode throws before any entry is parsed.
        int opCode = message.getInt("sOpCode");
        if ((sData == null) || (sData.isEmpty()))
        {
            LogUtilSync.e(LOGTAG, "preHandlePacket: [ sData=" + sData + " ]");
            throw new Exception("[ sData is empty ]");
        }
        ArrayList<LinkSyncPacket> packets = new ArrayList<>();
        try
        {
            // sData holds a JSON array encoded as a string. A malformed array, or an entry missing
            // biz or sKey, fails the whole batch rather than only that entry.
            JSONArray entries = new JSONArray(sData);
            for (int j = 0; j < entries.length(); j++)
            {
                LinkSyncPacket packet = new LinkSyncPacket();
                JSONObject entry = entries.getJSONObject(j);
                packet.userId = userId;
                packet.biz = entry.getString("biz");
                packet.sKey = entry.getLong("sKey");
                packet.md = entry.optString("md");
                packet.pf = entry.optString("pf");
                packet.hm = entry.optString("hm");
                LinkSyncKeyInfo syncKeyInfo = LinkSyncKeyInfo.getInstance();
                long storedKey = syncKeyInfo.getSyncKey(userId, packet.biz);
                if (packet.sKey > storedKey)
                {
                    // The stored key moves forward only for plain entries (empty pf) outside op
                    // code 2002. For example, with stored key 10, an entry with sKey 12, empty pf
                    // and op 2001 sets the key to 12; the same entry with pf "1" is dispatched but
                    // the key stays at 10.
                    if ((opCode != 2002) && ("".equals(packet.pf))) {
                        syncKeyInfo.setSyncKey(userId, packet.biz, packet.sKey);
                    }
                    packet.needDisptch = true;
                }
                else
                {
                    // A key not newer than the stored one counts as a repeat. It is dropped unless
                    // it carries a pf flag, in which case it is still dispatched.
                    String pf = packet.pf;
                    if ((pf != null) && (!pf.isEmpty())) {
                        packet.needDisptch = true;
                    }
                    LogUtilSync.w(LOGTAG, "preHandlePacket: [ Replication packet ] [ localSyncKey=" + storedKey + " ][ newSyncKey=" + packet.sKey + " ]");
                }
                // Op code 2002 forces dispatch of every entry, whatever its key.
                if (opCode == 2002) {
                    packet.needDisptch = true;
                }
                packets.add(packet);
            }
            return packets;
        }
        catch (JSONException localJSONException)
        {
            LogUtilSync.e(LOGTAG, "preHandlePacket: [ Exception=" + localJSONException + " ]");
            // Rethrown after logging so recvSyncMsg abandons the message; keys already set for
            // earlier entries stay set.
            throw localJSONException;
        }
    }
    
    public void recvSyncMsg(String syncMsg)
    {
        LogUtilSync.i(LOGTAG, "recvSyncMsg: [ syncMsg=" + syncMsg + " ]");
        try
        {
            // Dispatch runs before the acknowledgement step, and any exception from parsing, the
            // owner check or decoding an entry skips both.
            JSONObject message = new JSONObject(syncMsg);
            ArrayList<LinkSyncPacket> packets = preHandlePacket(message);
            dispatchSyncPacket(packets);
            handlePacketResponse(message, packets);
            return;
        }
        catch (Exception localException)
        {
            LogUtilSync.e(LOGTAG, "processPacket: [ Exception=" + localException + " ]");
        }
    }
}
