/*
 * Runs a process-wide singleton that starts and binds the sync long-link service, then forwards
 * app calls to it over a binder interface. init or bindSyncService starts and binds the service.
 * ServiceConnectionImpl stores the binder proxy in longLinkService, broadcasts a bound event,
 * registers the notifier and connects unless ReconnCtrl reports force-stopped. Until the proxy
 * arrives, setUserInfo saves its values to LongLinkAppInfo, startLink, stopLink and appLeave
 * record the force-stopped flag, and the other setters log and drop their values. Service events
 * come back through ILongLinkNotiferImpl to the callback given to init, and finish tears
 * everything down.
 */
package com.alipay.mobile.rome.syncsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.config.ReconnCtrl;
import com.alipay.mobile.rome.syncsdk.service.ConnStateFsm;
import com.alipay.mobile.rome.syncsdk.service.ILongLinkNotifer;
import com.alipay.mobile.rome.syncsdk.service.ILongLinkService;
import com.alipay.mobile.rome.syncsdk.service.LongLinkService;
import com.alipay.mobile.rome.syncsdk.util.LogUtiLink;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.IntentFactory;

/**
 * Most public methods synchronize on the instance, but appLeave, setChannel and setDid do not and
 * rely only on the volatile read of longLinkService.
 */
public final class LongLinkServiceManager {
    private static  final String LOGTAG = "sync_link_LongLinkServiceManager";

    /**
     * Application context kept from getInstance, used to start, bind, unbind and stop the service
     * and to get the broadcast manager.
     */
    private volatile Context                context;
    /**
     * Binder proxy to the service. It is null before onServiceConnected, after
     * onServiceDisconnected and after finish, and each forwarding method checks it first.
     */
    private volatile ILongLinkService       longLinkService;
    /**
     * Created once in the constructor, so every registration in onServiceConnected hands the
     * service the same stub.
     */
    private volatile ILongLinkNotifer       longLinkNotifer;
    private volatile ServiceConnection      serviceConnection;
    /**
     * Set by init and cleared by finish, but read from binder threads by the notifier without the
     * lock, hence volatile.
     */
    private  volatile ILongLinkCallBack       longLinkCallback;

    /**
     * Set only after onServiceConnected gets a non-null proxy; finish unbinds only when it is
     * true.
     */
    private volatile boolean                isServiceBind  ;
    /**
     * Assigned on every successful connection, just before the bound broadcast is sent.
     */
    private             LocalBroadcastManager mLocalBroadcastManager;


    /**
     * Private, so instances come only from getInstance.
     */
    private LongLinkServiceManager(Context cxt){
        this.context = cxt;
        this.longLinkNotifer = new  ILongLinkNotiferImpl();
        this.serviceConnection = new ServiceConnectionImpl();
    }

    private static LongLinkServiceManager  instance;
    /**
     * The first caller's application context is kept and later arguments are ignored, so an
     * Activity passed in is never held.
     */
    public static synchronized LongLinkServiceManager  getInstance(Context cxt)
    {
        if(instance ==null)
            instance = new LongLinkServiceManager(cxt.getApplicationContext());
        return instance;
    }


    /**
     * When the proxy is missing, this sets the force-stopped flag so the automatic connect in
     * onServiceConnected is skipped. When it is present, this only disconnects and leaves the flag
     * as it is.
     */
    public void appLeave(){
        LogUtiLink.i(LOGTAG,"appLeave： ");
            if(longLinkService==null){
                LogUtiLink.e(LOGTAG,"appLeave： [ longLinkService=null ]");
                ReconnCtrl.setForceStopped(true);
                return;
            }
            try {
                longLinkService.disConnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }


    /**
     * Does the same start and bind as init but leaves longLinkCallback untouched, so notifications
     * are dropped unless init also runs.
     */
    public  synchronized void bindSyncService(){
        LogUtiLink.i(LOGTAG,"init longlink [ bindService ]" );

        if(longLinkService ==null) {
            // The service is named by this app's own package and a class name string, so it
            // resolves inside this app.
            ComponentName name = new ComponentName(context
                    .getApplicationContext().getPackageName(),
                    "com.alipay.mobile.rome.syncsdk.service.LongLinkService");
            Intent it = new Intent();
            it.setComponent(name);
            // Starting before binding keeps the service running after an unbind until stopService,
            // which finish calls.
            context.getApplicationContext().startService(it);
            context.getApplicationContext().bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
        }else {
            LogUtiLink.w(LOGTAG,"bindService: already binded [ longLinkService="+longLinkService+" ]");
        }
    }

    /**
     * The order matters. It disconnects while the proxy is still usable, then clears the callback
     * so late notifications are dropped. It unbinds only if bound, and calls stopService because
     * the started service would outlive the unbind. The proxy is nulled last.
     */
    public  synchronized void  finish(){
        LogUtiLink.i(LOGTAG,"finish longlink [ unBindService ] : " );
        if(longLinkService!=null) {
            try {
                longLinkService.disConnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        longLinkCallback = null;
        if(isServiceBind){
            context.unbindService(serviceConnection);
            isServiceBind = false;
        }

        context.stopService(new Intent(context, LongLinkService.class));
        longLinkService = null;
    }


    /**
     * Reads the value through getAppInfo with key "getCdid". It returns null when the service is
     * not bound or the remote call fails.
     */
    public synchronized String  getCdid()
    {
        String ret = null;
        if(longLinkService==null){
            LogUtiLink.e(LOGTAG,"getCdid： [ longLinkService=null ]");
        }else {
            try {
                ret = longLinkService.getAppInfo("getCdid");
                LogUtiLink.i(LOGTAG,"getCdid: [ cdid="+ret+" ]");
            } catch (RemoteException e) {
                e.printStackTrace();
                ret =null;
                LogUtiLink.i(LOGTAG,"getCdid: [ cdid="+ret+" ]");
            }
        }
        return  ret;
    }

    /**
     * The callback is stored before the null check, so init(null) clears any earlier callback and
     * returns without binding.
     */
    public synchronized void init(ILongLinkCallBack callBack){
        LogUtiLink.i(LOGTAG,"init longlink [ bindService ] : [ callback="+callBack+" ]" );
        this.longLinkCallback = callBack;
        if(callBack==null){
            LogUtiLink.i(LOGTAG,"bindService: [ callback=null ]");
            return;
        }

        if(longLinkService ==null) {
            ComponentName name = new ComponentName(context
                    .getApplicationContext().getPackageName(),
                    "com.alipay.mobile.rome.syncsdk.service.LongLinkService");
            Intent it = new Intent();
            it.setComponent(name);
            context.getApplicationContext().startService(it);
            context.getApplicationContext().bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
        }else {
            LogUtiLink.w(LOGTAG,"bindService: already binded [ longLinkService="+longLinkService+" ]");
        }

    }

    /**
     * Returns false both when the service is not bound and when the remote call throws, so false
     * does not prove a live proxy.
     */
    public synchronized boolean  isConnected(){
        boolean isConnected = false;
        if(longLinkService==null){
            LogUtiLink.e(LOGTAG,"isConnected： [ longLinkService=null ]");
        }else {
            try {
                isConnected = longLinkService.isConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        LogUtiLink.d(LOGTAG,"isConnected: [ isConnected="+isConnected+" ]");
        return isConnected;
    }

    /**
     * Reads only the local ReconnCtrl flag and never asks the service.
     */
    public synchronized boolean  isForceStopped(){
        return ReconnCtrl.isForceStopped();
    }

    /**
     * The service reports the state as its enum constant name. The broad catch also covers the
     * IllegalArgumentException from valueOf on an unknown name, so every failure path yields INIT.
     */
    public synchronized ConnStateFsm.State queryLinkState()
    {
        if(longLinkService ==null)
            return ConnStateFsm.State.INIT;

        try {
            String s= longLinkService.getAppInfo("queryLinkState");
            if(s==null)
                return ConnStateFsm.State.INIT;
            else
                return ConnStateFsm.State.valueOf(s);
        } catch (Exception e) {
            e.printStackTrace();
            return ConnStateFsm.State.INIT;
        }
    }

    /**
     * Forwards the JSON text unchanged; nothing here parses or checks it.
     */
    public synchronized void sendLinkInfo(String data_json){
        LogUtiLink.i(LOGTAG,"sendLinkInfo: [ data_json="+data_json+" ]");
        if(longLinkService==null) {
            LogUtiLink.e(LOGTAG, "sendLinkInfo: [ longLinkService==null ]");
            return;
        }

        try {
            longLinkService.sendLinkInfo(data_json);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }


    /**
     * Wraps the payload in an envelope. For example, appId "chat" with appData "{\"a\":1}" is sent
     * as {"appId":"chat","payload":{"a":1}}. appData must be JSON object text; otherwise the
     * JSONException is logged and nothing is sent. onReceivedPacket unpacks the same two keys.
     */
    public synchronized void sendPacketUplink(String appId,String appData){
        LogUtiLink.d(LOGTAG,"sendPacketUplink： [ biz="+appId+"][ appData="+appData+" ]");
        if(longLinkService==null){
            LogUtiLink.e(LOGTAG,"sendPacketUplink： [ longLinkService=null ]");
            return;
        }

        try {
            JSONObject jhead = new JSONObject();
            jhead.put("appId",appId);
            jhead.put("payload", new JSONObject(appData));
            longLinkService.sendPacketUplink(jhead.toString());
        } catch (JSONException e) {
            LogUtiLink.e(LOGTAG,"sendPacketUplink: [ JSONException="+e+" ]");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends data as is, without the appId envelope used by sendPacketUplink.
     */
    public synchronized void sendPacketUplinkSync(String data){
        LogUtiLink.d(LOGTAG,"sendPacketUplinkSync： [ data="+data+" ]");
        if(longLinkService==null){
            LogUtiLink.e(LOGTAG,"sendPacketUplinkSync： [ longLinkService=null ]");
            return;
        }

        try {
            longLinkService.sendPacketUplinkSync(data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Like most setters here, it goes through setAppInfo with a key naming the setting. A value
     * set before the service binds is lost, not queued.
     */
    public synchronized void setAppName(String appName)
    {
        LogUtiLink.i(LOGTAG,"setAppName: [ appName="+appName+" ]");
        if(longLinkService==null){
            LogUtiLink.e(LOGTAG,"setAppName： [ longLinkService=null ]");
            return;
        }

        try {
            longLinkService.setAppInfo("setAppName",appName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not synchronized, unlike the neighbouring setters.
     */
    public  void setChannel(String channel) {
        LogUtiLink.i(LOGTAG,"setChannel: [ channel="+channel+" ]");
        if(longLinkService==null){
            LogUtiLink.e(LOGTAG,"setChannel： [ longLinkService=null ]");
            return;
        }

        try {
            longLinkService.setAppInfo("setChannel", channel);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }
    /**
     * Sends the literal four-character string "null" as the value, not a null reference.
     */
    public  synchronized void setConnActionActive(){
        LogUtiLink.i(LOGTAG,"setConnActionActive: ");
        if(longLinkService==null){
            LogUtiLink.e(LOGTAG,"setConnActionActive： [ longLinkService=null ]");
            return;
        }

        try {
            longLinkService.setAppInfo("setConnActionActive", "null");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * The local log flag changes even when the service is not bound; the service receives "true"
     * or "false".
     */
    public synchronized void setDebugMode(boolean isDebug)
    {
        LogUtiLink.setIsDebugMode(isDebug);

        if(longLinkService==null){
            LogUtiLink.e(LOGTAG,"setDebugMode： [ longLinkService=null ]");
            return;
        }

        try {
            longLinkService.setAppInfo("setDebugMode",isDebug?"true":"false");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    public synchronized  void setDeviceId(String deviceId)
    {
        LogUtiLink.i(LOGTAG,"setDeviceId: [ deviceId="+deviceId+" ]");
        if(longLinkService==null){
            LogUtiLink.e(LOGTAG,"setDeviceId： [ longLinkService=null ]");
            return;
        }

        try {
            longLinkService.setAppInfo("setDeviceId", deviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Not synchronized. The value goes under key "setDid", separate from setDeviceId.
     */
    public  void setDid(String did)
    {
        LogUtiLink.i(LOGTAG,"setDid: [ did="+did+" ]");
        if(longLinkService==null){
            LogUtiLink.e(LOGTAG,"setDeviceId： [ longLinkService=null ]");
            return;
        }

        try {
            longLinkService.setAppInfo("setDid", did);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses a dedicated remote method, so the port stays an int and SSL a boolean instead of text.
     */
    public synchronized void setHostAddr(String host, int port,boolean sslFlag)
    {
        LogUtiLink.i(LOGTAG,"setHostAddr： [ host="+host+"][ port="+port+" ][ sslFlag="+sslFlag+" ]");
        if(longLinkService==null){
            LogUtiLink.e(LOGTAG,"setHostAddr： [ longLinkService=null ]");
            return;
        }

        try {
            longLinkService.setHostAddr(host,port,sslFlag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public synchronized  void setProductId(String productId)
    {
        LogUtiLink.i(LOGTAG,"setProductId: [ productId="+productId+" ]");
        if(longLinkService==null){
            LogUtiLink.e(LOGTAG,"setProductId： [ longLinkService=null ]");
            return;
        }

        try {
            longLinkService.setAppInfo("setProductId", productId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    public synchronized  void setProductVersion(String productVersion)
    {
        LogUtiLink.i(LOGTAG,"setProductVersion: [ productVersion="+productVersion+" ]");
        if(longLinkService==null){
            LogUtiLink.e(LOGTAG,"setProductVersion： [ longLinkService=null ]");
            return;
        }

        try {
            longLinkService.setAppInfo("setProductVersion", productVersion);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The count is sent as decimal text under key "setTcpRetry"; for example, 3 becomes "3".
     */
    public synchronized void setTcpRetryTime(int maxRetry)
    {
        LogUtiLink.i(LOGTAG,"seTcpRetryTime: [ maxRetry="+ maxRetry+" ]");
        if(longLinkService==null){
            LogUtiLink.e(LOGTAG,"seTcpRetryTime： [ longLinkService=null ]");
            return;
        }

        try {
            longLinkService.setAppInfo("setTcpRetry",maxRetry+"");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    public synchronized  void setTid(String tid)
    {
        LogUtiLink.i(LOGTAG,"setTid: [ tid="+tid+" ]");
        if(longLinkService==null){
            LogUtiLink.e(LOGTAG,"setTid： [ longLinkService=null ]");
            return;
        }

        try {
            longLinkService.setAppInfo("setTid", tid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public synchronized  void setTtid(String ttid)
    {
        LogUtiLink.i(LOGTAG,"setTtid: [ ttid="+ttid+" ]");
        if(longLinkService==null){
            LogUtiLink.e(LOGTAG,"setTtid： [ longLinkService=null ]");
            return;
        }

        try {
            longLinkService.setAppInfo("setTtid", ttid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * The only setter that keeps its values when the service is not bound: they are stored in the
     * LongLinkAppInfo singleton. The session id is masked as "***" in the log.
     */
    public synchronized void setUserInfo(String userId,String sessionId){
        LogUtiLink.i(LOGTAG,"setUserInfo： [ userId="+userId+" ][ sessionId="+(sessionId==null?null:"***")+" ]");

        if(longLinkService==null){
            LogUtiLink.w(LOGTAG,"setUserInfo： [ longLinkService=null ]");
            //服务未ready,保存到 LongLinkAppInfo 中
            LongLinkAppInfo.getInstance().setUserId(userId);
            LongLinkAppInfo.getInstance().setSessionId(sessionId);
            return;
        }

        try {
            longLinkService.setUserInfo(userId, sessionId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public synchronized  void setUuid(String uuid)
    {
        LogUtiLink.i(LOGTAG,"setUuid: [ uuid="+uuid+" ]");
        if(longLinkService==null){
            LogUtiLink.e(LOGTAG,"setUuid： [ longLinkService=null ]");
            return;
        }

        try {
            longLinkService.setAppInfo("setUuid", uuid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * When not bound, it clears force-stopped so onServiceConnected connects once the proxy
     * arrives. When already connected, it also clears the flag and returns. Otherwise it calls
     * connect and leaves the flag unchanged.
     */
    public synchronized void startLink(){
        LogUtiLink.i(LOGTAG,"startLink： ");
        if(longLinkService==null){
            LogUtiLink.w(LOGTAG,"startLink： [ longLinkService is being creating, after several ms link will auto connect]");
            ReconnCtrl.setForceStopped(false);
            return;
        }
        try {
            if(longLinkService.isConnected()){
                LogUtiLink.w(LOGTAG,"startLink: [ already connected ] ");
                ReconnCtrl.setForceStopped(false);
                return;
            }
            longLinkService.connect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * When not bound, it only sets force-stopped, which stops the automatic connect in
     * onServiceConnected. When bound, it disconnects without touching the flag.
     */
    public synchronized void stopLink(){
        LogUtiLink.i(LOGTAG,"stopLink： ");
        if(longLinkService==null){
            LogUtiLink.e(LOGTAG,"stopLink： [ longLinkService=null ]");
            ReconnCtrl.setForceStopped(true);
            return;
        }

        try {
            longLinkService.disConnect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binder stub the service calls on binder threads of this process. Each link-state event goes
     * to longLinkCallback when one is set, and is logged and dropped otherwise.
     */
    class ILongLinkNotiferImpl extends ILongLinkNotifer.Stub{

        @Override
        public void onLongLinkDeviceBinded() {
            LogUtiLink.i(LOGTAG,"onLongLinkDeviceBinded： ");
            if(longLinkCallback==null){
                LogUtiLink.e(LOGTAG,"onLongLinkDeviceBinded: [ packetHanlder=null ]");
                return;
            }
            longLinkCallback.onLongLinkDeviceBinded();
        }

        @Override
        public void onLongLinkReadyForBiz() {
            LogUtiLink.i(LOGTAG,"onLongLinkReadyForBiz： ");
            if(longLinkCallback==null){
                LogUtiLink.e(LOGTAG,"onLongLinkReadyForBiz: [ longLinkCallback=null ]");
                return;
            }
            longLinkCallback.onLongLinkReadyForBiz();
        }

        @Override
        public void onLongLinkRegistered() {
            LogUtiLink.i(LOGTAG,"onLongLinkRegistered： ");
            if(longLinkCallback==null){
                LogUtiLink.e(LOGTAG,"onLongLinkRegistered: [ packetHanlder=null ]");
                return;
            }
            longLinkCallback.onLongLinkRegistered();
        }

        @Override
        public void onLongLinkUserBinded() {
            LogUtiLink.i(LOGTAG,"onLongLinkUserBinded： ");
            if(longLinkCallback==null){
                LogUtiLink.e(LOGTAG,"onLongLinkUserBinded: [ packetHanlder=null ]");
                return;
            }
            longLinkCallback.onLongLinkUserBinded();
        }

        /**
         * optString returns "" for a missing key, so a missing appId or payload fails the isEmpty
         * check. An object payload comes back as its JSON text. For example,
         * {"appId":"chat","payload":{"a":1}} results in processPacket("chat","{\"a\":1}").
         */
        @Override
        public void onReceivedPacket(String packet) {
            LogUtiLink.i(LOGTAG,"onReceivedPacket： [ packet="+packet+" ]");
            String appId=null;
            String appData=null;
            try {
                JSONObject jobj  = new JSONObject(packet);
                appId = jobj.optString("appId");
                appData = jobj.optString("payload");
                if(appId ==null||appId.isEmpty()
                        ||appData==null||appData.isEmpty()){
                    LogUtiLink.e(LOGTAG,"onReceivedPacket: [ appId or appData =null or empty ]");
                    return;
                }
                // Copied to a local so a concurrent finish clearing the field between the check
                // and the call cannot null it.
                ILongLinkCallBack cb = longLinkCallback;
                if(cb==null){
                    LogUtiLink.e(LOGTAG,"onReceivedPacket: [ packetHanlder=null ]");
                    return;
                }
                cb.processPacket(appId,appData);
            }catch(JSONException e){
                LogUtiLink.e(LOGTAG,"onReceivedPacket: [ Exception="+e+" ]");
            }

        }


        /**
         * Sync data goes to the callback unparsed, matching sendPacketUplinkSync, which sends
         * without an envelope.
         */
        @Override
        public void onReceivedPacketSync(String data) {
            LogUtiLink.i(LOGTAG,"onReceivedPacketSync： ");
            ILongLinkCallBack cb = longLinkCallback;
            if(cb==null){
                LogUtiLink.e(LOGTAG,"onReceivedPacketSync: [ packetHanlder=null ]");
                return;
            }
            cb.processPacketSync(data);
        }
    }

    /**
     * Android calls these methods on the main thread when the binding is made or the service
     * process dies.
     */
    class ServiceConnectionImpl implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtiLink.i(LOGTAG, "onServiceConnected: ");
            try {
                // A failure to wrap the binder is treated the same as a null proxy.
                longLinkService = ILongLinkService.Stub.asInterface(iBinder);
            } catch (Exception e) {
                longLinkService = null;
            }

            if (longLinkService == null) {
                LogUtiLink.e(LOGTAG, "onServiceConnected: service is null");
                return;
            }


            // Local receivers learn of the binding before the notifier is registered and before
            // any connect.
            Intent intent = IntentFactory.actionIntent("LongLinkServiceBinded");
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
            // 发送消息
            mLocalBroadcastManager.sendBroadcast(intent);

            // Registered before connect so state events from the connect attempt reach the
            // callback.
            try {
                longLinkService.setLonkLinkNotifer(longLinkNotifer);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Set even when registering the notifier threw, so finish still unbinds.
            isServiceBind = true;

            // Connects automatically unless stopLink or appLeave set force-stopped while the
            // service was unbound.
            if(!ReconnCtrl.isForceStopped()){
                try {
                    longLinkService.connect();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtiLink.i(LOGTAG,"onServiceDisconnected: ");
            // The service process died. Android keeps the binding and calls onServiceConnected
            // again if the service restarts, which re-registers the notifier. isServiceBind stays
            // set so finish still unbinds.
            longLinkService = null;
        }
    }
}
