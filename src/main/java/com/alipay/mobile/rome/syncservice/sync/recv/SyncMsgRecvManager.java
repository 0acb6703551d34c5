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

import app.bridge.StringBuilderFactory2;

public class SyncMsgRecvManager
{
    private static final String LOGTAG = "sync_service_SyncMsgRecvManager";
    private static volatile SyncMsgRecvManager instance = null;
    private volatile Context context = null;
    
    private SyncMsgRecvManager(Context paramContext)
    {
        this.context = paramContext;
    }
    
    /**
     * Packets with needDisptch false are skipped. An exception from one packet is logged and the
     * loop goes on, so the remaining packets are still stored.
     */
    private void dispatchSyncPacket(ArrayList<LinkSyncPacket> paramArrayList)
    {
        LogUtilSync.d(LOGTAG, "dispatchSyncPacket: ");
        if ((paramArrayList == null) || (paramArrayList.size() == 0))
        {
            LogUtilSync.w(LOGTAG, "dispatchSyncPacket: syncPacketArr null or size==0 ");
            return;
        }
        Iterator<LinkSyncPacket> localIterator = paramArrayList.iterator();
        while (localIterator.hasNext())
        {
            LinkSyncPacket localLinkSyncPacket = localIterator.next();
            try
            {
                if (localLinkSyncPacket.needDisptch)
                {
                    RecvMsg.recvMsg(localLinkSyncPacket);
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
    
    /**
     * Lazily created singleton. Only the Context from the first call is kept; later arguments are
     * ignored.
     */
    public static synchronized SyncMsgRecvManager getInstance(Context paramContext)
    {
        if (instance == null) {
            instance = new SyncMsgRecvManager(paramContext);
        }
        return instance;
    }
    
    /**
     * An ack is sent only for sOpCode 2001; other codes, or a missing sOpCode, return without one.
     * Each entry whose JSON fails to build is left out, but the ack still goes out with the rest.
     */
    private void handlePacketResponse(JSONObject paramJSONObject, ArrayList<LinkSyncPacket> paramArrayList)
    {
        LogUtilSync.d(LOGTAG, "handlePacketResponse: ");
        try
        {
            int opCode = paramJSONObject.getInt("sOpCode");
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
        JSONArray localJSONArray = new JSONArray();
        Iterator<LinkSyncPacket> localIterator = paramArrayList.iterator();
        while (localIterator.hasNext())
        {
            LinkSyncPacket localLinkSyncPacket = localIterator.next();
            try
            {
                String biz = localLinkSyncPacket.biz;
                long ackKey = localLinkSyncPacket.sKey;
                LinkSyncKeyInfo localLinkSyncKeyInfo = LinkSyncKeyInfo.getInstance();
                long storedKey = localLinkSyncKeyInfo.getSyncKey(localLinkSyncPacket.userId, biz);
                // The ack never reports a key below the stored one: packet sKey 90 with stored key
                // 100 acks 100.
                if (ackKey < storedKey) {
                    ackKey = storedKey;
                }
                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put("biz", biz);
                localJSONObject.put("sKey", ackKey);
                String pf = localLinkSyncPacket.pf;
                // pf and hm are added only when non-empty.
                if ((pf != null) && (!pf.isEmpty())) {
                    localJSONObject.put("pf", localLinkSyncPacket.pf);
                }
                String hm = localLinkSyncPacket.hm;
                if ((hm != null) && (!hm.isEmpty())) {
                    localJSONObject.put("hm", localLinkSyncPacket.hm);
                }
                localJSONArray.put(localJSONObject);
            }
            catch (JSONException localJSONException1)
            {
                LogUtilSync.e(LOGTAG, "handlePacketResponse:2 [ JSONException=" + localJSONException1 + " ]");
            }
        }
        LinkSyncManager.getInstance(this.context).sendSyncReceivedAck(localJSONArray);
    }
    
    /**
     * Resolves the owner id. A userId in the packet must equal the current user, or the whole
     * packet is rejected. Without one, the packet cdid is used, then the local cdid. If none is
     * present, it throws.
     */
    private ArrayList<LinkSyncPacket> preHandlePacket(JSONObject paramJSONObject)
        throws Exception
    {
        LogUtilSync.d(LOGTAG, "preHandlePacket: ");
        String sData = paramJSONObject.getString("sData");
        String userId = paramJSONObject.optString("userId");
        String cdid = paramJSONObject.optString("cdid");
        if ((userId != null) && (!userId.isEmpty()))
        {
            if (!userId.equals(LinkSyncUserInfo.getUserId()))
            {
                LogUtilSync.e(LOGTAG, StringBuilderFactory2.newBuilder("preHandlePacket: [ userId not equals ] [ currUserId=").append(LinkSyncUserInfo.getUserId()).append(" ]").toString());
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
        // getInt throws if sOpCode is missing, which rejects the whole message.
        int opCode = paramJSONObject.getInt("sOpCode");
        if ((sData == null) || (sData.isEmpty()))
        {
            LogUtilSync.e(LOGTAG, "preHandlePacket: [ sData=" + sData + " ]");
            throw new Exception("[ sData is empty ]");
        }
        ArrayList<LinkSyncPacket> localArrayList = new ArrayList<>();
        try
        {
            JSONArray localJSONArray = new JSONArray(sData);
            for (int j = 0; j < localJSONArray.length(); j++)
            {
                LinkSyncPacket localLinkSyncPacket = new LinkSyncPacket();
                // biz and sKey are required: getString or getLong throw and drop the entire batch.
                // md, pf and hm become "" when absent.
                JSONObject localJSONObject = localJSONArray.getJSONObject(j);
                localLinkSyncPacket.userId = userId;
                localLinkSyncPacket.biz = localJSONObject.getString("biz");
                localLinkSyncPacket.sKey = localJSONObject.getLong("sKey");
                localLinkSyncPacket.md = localJSONObject.optString("md");
                localLinkSyncPacket.pf = localJSONObject.optString("pf");
                localLinkSyncPacket.hm = localJSONObject.optString("hm");
                LinkSyncKeyInfo localLinkSyncKeyInfo = LinkSyncKeyInfo.getInstance();
                long storedKey = localLinkSyncKeyInfo.getSyncKey(userId, localLinkSyncPacket.biz);
                // For a newer key, the stored key advances only when the opcode is not 2002 and pf
                // is empty. Packets with a pf, or with opcode 2002, are dispatched without moving
                // it.
                if (localLinkSyncPacket.sKey > storedKey)
                {
                    if ((opCode != 2002) && ("".equals(localLinkSyncPacket.pf))) {
                        localLinkSyncKeyInfo.setSyncKey(userId, localLinkSyncPacket.biz, localLinkSyncPacket.sKey);
                    }
                    localLinkSyncPacket.needDisptch = true;
                }
                else
                {
                    // A key at or below the stored one is treated as a repeat and is dispatched
                    // only when pf is non-empty.
                    String pf = localLinkSyncPacket.pf;
                    if ((pf != null) && (!pf.isEmpty())) {
                        localLinkSyncPacket.needDisptch = true;
                    }
                    LogUtilSync.w(LOGTAG, "preHandlePacket: [ Replication packet ] [ localSyncKey=" + storedKey + " ][ newSyncKey=" + localLinkSyncPacket.sKey + " ]");
                }
                // Opcode 2002 dispatches every packet regardless of its key.
                if (opCode == 2002) {
                    localLinkSyncPacket.needDisptch = true;
                }
                localArrayList.add(localLinkSyncPacket);
            }
            return localArrayList;
        }
        catch (JSONException localJSONException)
        {
            LogUtilSync.e(LOGTAG, "preHandlePacket: [ Exception=" + localJSONException + " ]");
            throw localJSONException;
        }
    }
    
    /**
     * The order is parse, pre-handle (which may advance stored keys), dispatch, then ack, so the
     * ack reads keys that already reflect this batch. A failure while parsing or pre-handling
     * drops the message with no dispatch and no ack.
     */
    public void recvSyncMsg(String paramString)
    {
        LogUtilSync.i(LOGTAG, "recvSyncMsg: [ syncMsg=" + paramString + " ]");
        try
        {
            JSONObject localJSONObject = new JSONObject(paramString);
            ArrayList<LinkSyncPacket> localArrayList = preHandlePacket(localJSONObject);
            dispatchSyncPacket(localArrayList);
            handlePacketResponse(localJSONObject, localArrayList);
            return;
        }
        catch (Exception localException)
        {
            LogUtilSync.e(LOGTAG, "processPacket: [ Exception=" + localException + " ]");
        }
    }
}
