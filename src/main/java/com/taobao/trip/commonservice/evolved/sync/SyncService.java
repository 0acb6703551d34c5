/*
 * Wraps the long-link sync client as one shared instance. Construction registers four
 * local-broadcast receivers, hands the device-based and user-based biz lists to
 * SyncServiceManager, and asks the manager to bind the service. When the "LongLinkServiceBinded"
 * broadcast arrives, the link is configured and started, and callbacks registered before binding
 * are replayed. The first link-init broadcast starts a worker thread that sends the stored push id
 * and the current location as link extra info, while login, logout and foreground broadcasts
 * refresh the user info. The public register, report and query methods forward to
 * LongLinkSyncService and only log when it is not yet available.
 */
package com.taobao.trip.commonservice.evolved.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.rome.syncservice.amanager.SyncServiceManager;
import com.alipay.mobile.rome.syncservice.api.ISyncCallback;
import com.alipay.mobile.rome.syncservice.api.LongLinkSyncService;
import com.alipay.mobile.rome.syncservice.api.SyncState;
import com.alipay.mobile.rome.syncservice.sync.register.BizConfigure;
import com.android.alibaba.ip.runtime.IpChange;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonservice.evolved.location.LocationManager;
import com.taobao.trip.commonservice.evolved.location.LocationVO;
import com.taobao.trip.login.LoginManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.deviceid.DeviceIDManager;

import org.json.JSONObject;

public class SyncService {
    /**
     * When this hook is non-null, every method of the class passes its arguments to ipc$dispatch
     * and returns that result instead of running its own body. The anonymous receivers and the
     * runnable below each declare a separate hook of their own.
     */
    public static transient volatile IpChange $ipChange;

    public static final String PRETAG = "sync_alitrip_";
    /**
     * Evaluates to "sync_alitrip_SyncService". Every log call in this class uses it, including
     * those in the inner receivers.
     */
    private static final String TAG = PRETAG + SyncService.class.getSimpleName();

    static {
        ReportUtil.a(243663274);
    }

    /**
     * Written only inside the synchronized block of getInstance. Being volatile, it lets the
     * unsynchronized first check there see a fully constructed object.
     */
    private static volatile SyncService instance = null;

    /**
     * The login receiver's filter and its onReceive branch both read this string, so a local
     * broadcast must use exactly this action to be handled as a login.
     */
    private final String loginAction = "com.taobao.trip.commbiz.login";

    /**
     * Handled by the same login receiver; it causes the user info to be cleared with null values.
     */
    private final String logoutAction = "com.taobao.trip.commbiz.logout";

    private BroadcastReceiver loginReceiver;

    private BroadcastReceiver switchReceiver;

    private BroadcastReceiver linkInitReceiver;

    private BroadcastReceiver bindReceiver;

    /**
     * Read once in the constructor. It is added to the push-id tracking event in setLinkParam and
     * passed to the manager in initSync.
     */
    private String deviceId;

    /**
     * Static, so it holds for the whole process. The link-init receiver starts its reporting
     * thread only while this is true and then clears it, so that report runs at most once.
     */
    private static volatile boolean syncInitPending = true;

    /**
     * The last qualifying push id accepted by setLinkParam. reportRegId sends it as the value of a
     * one-field JSON object keyed by linkParamType, and sets it to null if that send throws.
     */
    private volatile String linkParamValue;

    private volatile String linkParamType;

    /**
     * True after reportRegId has sent the push id. setLinkParam sends again only when this is
     * false or the value has changed, and the link-init thread sends only when this is false.
     */
    private volatile boolean extraInfoSent = false;

    private LocationManager locationManager;

    private LoginManager loginManager;

    /**
     * Set by the background broadcast. A foreground broadcast refreshes the user info only if this
     * flag was set, so a foreground event with no background event before it does nothing.
     */
    private AtomicBoolean inBackground = new AtomicBoolean(false);

    private LocalBroadcastManager broadcastManager;

    /**
     * Holds callbacks that were registered while LongLinkSyncService was null, keyed by biz. A
     * second registration for the same biz replaces the first. The references are weak, so the
     * caller must keep its callback alive until flushPendingCallbacks replays it after binding.
     */
    private ConcurrentHashMap<String,WeakReference<ISyncCallback>> pendingCallbacks = new ConcurrentHashMap<>();

    private volatile Context context;

    /**
     * Set to true by the bind receiver.
     */
    private volatile boolean serviceBound = false;


    /**
     * The receivers are registered in setupSyncBizConfig before bindSyncService2 asks for the
     * bind, so the bind and link-init broadcasts already have a listener. The location and login
     * managers are assigned afterwards, and the receivers read them only when a broadcast arrives.
     */
    private SyncService(Context context) {
        this.context = context;

        TLog.d(TAG, "###onCreate");
        // The local device id is looked up with the app key of the current environment.
        deviceId = DeviceIDManager.getInstance().getLocalDeviceID(context, EnvironmentManager.getInstance().getEnvironment().getAppKey());
        broadcastManager = LocalBroadcastManager.getInstance(context);
        setupSyncBizConfig();
        bindSyncService2();
        locationManager = LocationManager.getInstance();
        loginManager = LoginManager.getInstance();
    }

    /**
     * Builds the instance lazily from StaticContext.context() with double-checked locking on the
     * class, so concurrent first calls still create only one instance.
     */
    public static SyncService getInstance() {
        if($ipChange != null && $ipChange instanceof IpChange){
            return (SyncService)$ipChange.ipc$dispatch("getInstance.()Lcom/taobao/trip/commonservice/evolved/sync/SyncService;",new Object[0]);
        }else{
            if (instance == null) {
                synchronized (SyncService.class) {
                    if (instance == null) {
                        instance = new SyncService(StaticContext.context());
                    }
                }
            }
            return instance;
        }
    }

    /**
     * If the long-link service is not available yet, the registration is only logged. Unlike
     * callbacks, it is not queued for later.
     */
    public void registerBiz(String biz){
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("registerBiz.(Ljava/lang/String;)V",new Object[]{this,biz});
        }else{
            TLog.i(TAG, "registerBiz:" + biz);
            LongLinkSyncService longLinkSyncService = SyncServiceManager.getInstance(context).getLongLinkSyncService();
            if (null != longLinkSyncService) {
                longLinkSyncService.registerBiz(biz);
            } else {
                TLog.t(TAG, "registerBiz:LongLinkSyncService service is null! biz=" + biz);
            }
        }
    }

    public void unregisterBiz(String biz){
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("unregisterBiz.(Ljava/lang/String;)V",new Object[]{this,biz});
        }else{
            TLog.i(TAG, "unRegisterBiz:" + biz);
            LongLinkSyncService longLinkSyncService = SyncServiceManager.getInstance(context).getLongLinkSyncService();
            if (null != longLinkSyncService) {
                longLinkSyncService.unregisterBiz(biz);
            } else {
                TLog.t(TAG, "unregisterBiz:LongLinkSyncService service is null! biz=" + biz);
            }
        }
    }

    /**
     * While the service is null, the callback is parked in pendingCallbacks and registered later
     * by flushPendingCallbacks, once the bind broadcast has arrived.
     */
    public void registerBizCallback(String biz, ISyncCallback iSyncCallback){
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("registerBizCallback.(Ljava/lang/String;Lcom/alipay/mobile/rome/syncservice/api/ISyncCallback;)V",new Object[]{this,biz,iSyncCallback});
        }else{
            TLog.i(TAG, "registerBizCallback:" + biz);
            LongLinkSyncService longLinkSyncService = SyncServiceManager.getInstance(context).getLongLinkSyncService();
            if (null != longLinkSyncService) {
                longLinkSyncService.registerBizCallback(biz, iSyncCallback);
            } else {
                TLog.t(TAG, "registerBizCallback:LongLinkSyncService service is null! biz=" + biz);
                pendingCallbacks.put(biz,new WeakReference<>(iSyncCallback));
            }
        }
    }

    /**
     * When the service is still null, this removes any parked callback for the biz so that it is
     * not replayed after binding.
     */
    public void unregisterBizCallback(String bizType){
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("unregisterBizCallback.(Ljava/lang/String;)V",new Object[]{this,bizType});
        }else{
            TLog.i(TAG, "unRegisterBizCallback:");
            LongLinkSyncService longLinkSyncService = SyncServiceManager.getInstance(context).getLongLinkSyncService();
            if (null != longLinkSyncService) {
                longLinkSyncService.unregisterBizCallback(bizType);
            }else {
                TLog.t(TAG, "unregisterBizCallback:LongLinkSyncService service is null! biz=" + bizType);
                pendingCallbacks.remove(bizType);
            }
        }
    }

    /**
     * Forwards the receipt acknowledgement. If the service is null, the acknowledgement is dropped
     * with an error log.
     */
    public void reportMsgReceived(String userId, String biz, String msgId){
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("reportMsgReceived.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",new Object[]{this,userId,biz,msgId});
        }else{
            TLog.i(TAG, "reportMsgReceived:userId=" + userId + ",biz=" + biz + ",id=" + msgId);
            LongLinkSyncService longLinkSyncService = SyncServiceManager.getInstance(context).getLongLinkSyncService();
            if (null != longLinkSyncService) {
                longLinkSyncService.reportMsgReceived(userId, biz, msgId);
            } else {
                TLog.e(TAG, "LongLinkSyncService service is null!");
            }
        }
    }

    /**
     * Same forwarding as reportMsgReceived, but for a command receipt.
     */
    public void reportCmdReceived(String userId, String biz, String msgId){
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("reportCmdReceived.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",new Object[]{this,userId,biz,msgId});
        }else{
            TLog.i(TAG, "reportCmdReceived:userId=" + userId + ",biz=" + biz + ",id=" + msgId);
            LongLinkSyncService longLinkSyncService = SyncServiceManager.getInstance(context).getLongLinkSyncService();
            if (null != longLinkSyncService) {
                longLinkSyncService.reportCmdReceived(userId, biz, msgId);
            } else {
                TLog.e(TAG, "LongLinkSyncService service is null!");
            }
        }
    }

    /**
     * Same forwarding, reporting that a command has been handled.
     */
    public void reportCmdHandled(String userId, String biz, String msgId){
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("reportCmdHandled.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",new Object[]{this,userId,biz,msgId});
        }else{
            TLog.i(TAG, "reportCmdHandled:userId=" + userId + ",biz=" + biz + ",id=" + msgId);
            LongLinkSyncService longLinkSyncService = SyncServiceManager.getInstance(context).getLongLinkSyncService();
            if (null != longLinkSyncService) {
                longLinkSyncService.reportCmdHandled(userId, biz, msgId);
            } else {
                TLog.e(TAG, "LongLinkSyncService service is null!");
            }
        }
    }

    /**
     * Starts from SYNC_NET_UNAVAILABLE, so a null service yields false. Only SYNC_NET_AVAILABLE
     * maps to true; every other state returns false.
     */
    public boolean querSyncNetState(String biz){
        if($ipChange != null && $ipChange instanceof IpChange){
            return (Boolean) $ipChange.ipc$dispatch("querSyncNetState.(Ljava/lang/String;)Z",new Object[]{this,biz});
        }else{
            TLog.i(TAG, "querSyncNetState,biz=" + biz);
            SyncState syncState = SyncState.SYNC_NET_UNAVAILABLE;
            LongLinkSyncService longLinkSyncService = SyncServiceManager.getInstance(context).getLongLinkSyncService();
            if (null != longLinkSyncService) {
                syncState = longLinkSyncService.querSyncNetState(biz);
            } else {
                TLog.e(TAG, "LongLinkSyncService service is null!");
            }
            TLog.i(TAG, "querSyncNetState,syncState=" + syncState);
            if (SyncState.SYNC_NET_AVAILABLE == syncState) {
                return true;
            } else if (SyncState.SYNC_NET_UNAVAILABLE == syncState) {
                return false;
            }
            return false;
        }
    }

    /**
     * Returns false while the service is null. reportRegId relies on this to decide whether it can
     * send now or must wait.
     */
    public boolean isSyncAvailable(){
        if($ipChange != null && $ipChange instanceof IpChange){
            return (Boolean)$ipChange.ipc$dispatch("isSyncAvailable.()Z",new Object[]{this});
        }else{
            TLog.i(TAG, "isSyncAvailable");
            boolean isAvailable = false;
            LongLinkSyncService longLinkSyncService = SyncServiceManager.getInstance(context).getLongLinkSyncService();
            if (null != longLinkSyncService) {
                isAvailable = longLinkSyncService.isSyncAvailable();
            }
            TLog.i(TAG, "isSyncAvailable,isSyncAvailable=" + isAvailable);
            return isAvailable;
        }
    }

    /**
     * Forwards the sync key for a user and biz pair. If the service is null, the key is only
     * logged.
     */
    public void updateBizSyncKey(String userId, String bizType,
                                 String syncKey){
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("updateBizSyncKey.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",new Object[]{this,userId,bizType,syncKey});
        }else{
            TLog.i(TAG, "updateBizSyncKey,userId=" + userId + ",biz=" + bizType + ",sKey=" + syncKey);
            LongLinkSyncService longLinkSyncService = SyncServiceManager.getInstance(context).getLongLinkSyncService();
            if (null != longLinkSyncService) {
                longLinkSyncService.updateBizSyncKey(userId, bizType, syncKey);
            } else {
                TLog.e(TAG, "updateBizSyncKey:LongLinkSyncService service is null!");
            }
        }
    }

    /**
     * Goes straight to the static BizConfigure, so it works even before the service is bound.
     */
    public void setBizParam(String biz, String bizParam){
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("setBizParam.(Ljava/lang/String;Ljava/lang/String;)V",new Object[]{this,biz,bizParam});
        }else {
            TLog.i(TAG, "setBizParam,biz=" + biz + ",bizParam=" + bizParam);
            BizConfigure.setBizParam(biz, bizParam);
        }
    }

    /**
     * Ignores the call if type or params is null. Otherwise it first records a tracking event for
     * the id, then stores the id and sends it over the link if the id qualifies.
     */
    public void setLinkParam(String type, String params){
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("setLinkParam.(Ljava/lang/String;Ljava/lang/String;)V",new Object[]{this,type,params});
        }else {
            TLog.t(TAG, "setLinkParam,type=" + type + ",para=" + params);
            if (null != type && null != params) {
                // report push id info to user track
                try {
                    Map<String, String> extraArgs = new HashMap<String, String>();
                    // The device id is added to the event only when it is non-empty.
                    if (!TextUtils.isEmpty(deviceId)) {
                        extraArgs.put("device_id", deviceId);
                    }
                    // "regid" is tracked under the key "xiaomi_id". Every other type, including
                    // "cmns_id" and "huawei_id", is tracked under its own name.
                    if ("cmns_id".equals(type) || "huawei_id".equals(type)) {
                        extraArgs.put(type, params);
                    } else if ("regid".equals(type)) {
                        extraArgs.put("xiaomi_id", params);
                    } else {
                        extraArgs.put(type, params);
                    }
                    TripUserTrack.getInstance().trackCommitEvent("alitrip_push_id", extraArgs);
                } catch (Throwable e) {
                    Log.w(TAG, e);
                }
                // Example: setLinkParam("huawei_id", "abc") qualifies by its "_id" suffix, and
                // while extraInfoSent is false it is stored and reported. After a successful send,
                // repeating it with "abc" or "ABC" is skipped because the flag is true and the
                // value matches ignoring case. A call with "xyz" sends again. A type such as
                // "token" is tracked but never sent.
                if (("regid".equalsIgnoreCase(type) || type.endsWith("_id"))
                        && (!extraInfoSent || !params
                        .equalsIgnoreCase(linkParamValue))) {
                    linkParamType = type;
                    linkParamValue = params;
                    // If the link is not available yet, reportRegId keeps the stored value and
                    // clears extraInfoSent. The link-init thread then sends it later.
                    reportRegId();
                }
            }
        }
    }

    // =============================================== initialize
    private void setupSyncBizConfig() {
        // Runs inside the constructor, before the bind request.
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("a.()V",new Object[]{this});
        }else{
            // Sync 注册登录登出receiver
            registerLoginReceiver();
            // Sync 注册前后台receiver
            registerSwitchReceiver();
            // Sync 注册初始化成功广播 进行extra info发送
            registerSyncInitReceiver();
            //Sync 注册Servicebind成功广播
            registerBindReceiver();
            // 设置 用户相关biz、设备相关biz
            SyncServiceManager.getInstance(context).setDeviceAndUserbasedbiz(
                    SyncBizConfigure.getDevicebasedbiz(), SyncBizConfigure.getUserBasedBiz());
            // The default biz lists go in as a second call. Both lists reach the manager before
            // bindSyncService2 runs.
            SyncServiceManager.getInstance(context).setDefaultRegisterDeviceAndUserbasedbiz(
                    SyncBizConfigure.getDefaultDevicebasedbiz(),
                    SyncBizConfigure.getDefaultUserbasedbiz());
        }

    }

    /**
     * Only the "LongLinkServiceBinded" broadcast starts the link.
     */
    private void registerBindReceiver(){
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("b.()V",new Object[]{this});
        }else{
            TLog.d(TAG, "###BindService");
            bindReceiver = new BroadcastReceiver() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    if($ipChange != null && $ipChange instanceof IpChange){
                        $ipChange.ipc$dispatch("onReceive.(Landroid/content/Context;Landroid/content/Intent;)V",new Object[]{this,context,intent});
                    }else{
                        TLog.d(TAG, "###返回: [ registerBindSyncServiceReceiver ] 消息结果 action="
                                + intent.getAction());
                        // The filter already limits delivery to this action. The check ignores
                        // case.
                        if ("LongLinkServiceBinded"
                                .equalsIgnoreCase(intent.getAction())) {
                            // initSync must run before flushPendingCallbacks. Each replayed
                            // callback goes back through registerBizCallback, which now asks the
                            // manager for the bound service.
                            serviceBound = true;
                            initSync();
                            flushPendingCallbacks();
                        }
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter(
                    "LongLinkServiceBinded");
            broadcastManager.registerReceiver(bindReceiver, intentFilter);
        }
    }

    /**
     * Iterating a ConcurrentHashMap key set cannot throw ConcurrentModificationException.
     * Callbacks that have already been garbage-collected are skipped, and the map is cleared at
     * the end, so each parked callback is replayed at most once.
     */
    private void flushPendingCallbacks(){
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("c.()V",new Object[]{this});
        }else{
            Set<String> keys = pendingCallbacks.keySet();
            for(String biz: keys){
                WeakReference<ISyncCallback> callbackRef = pendingCallbacks.get(biz);
                if(callbackRef != null ){
                    ISyncCallback syncCallback = callbackRef.get();
                    if(syncCallback != null){
                        registerBizCallback(biz,syncCallback);
                    }
                }
            }
            pendingCallbacks.clear();
        }
    }

    /**
     * Sends the push id and the location once, when the first link-init broadcast arrives.
     */
    private void registerSyncInitReceiver(){
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("d.()V",new Object[]{this});
        }else{
            TLog.d(TAG, "###注册sync初始化成功广播");
            linkInitReceiver = new BroadcastReceiver() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onReceive(final Context context, Intent intent) {
                    if($ipChange != null && $ipChange instanceof IpChange){
                        $ipChange.ipc$dispatch("onReceive.(Landroid/content/Context;Landroid/content/Intent;)V",new Object[]{this,context,intent});
                    }else{
                        String action = intent.getAction();
                        TLog.d(TAG, "###返回: [ registerSyncInitReceiver ] 消息结果 action="
                                + action);
                        // The flag is cleared after the first delivery of any action. Because the
                        // filter lists only this action, in practice that means the first
                        // link-init broadcast.
                        if (syncInitPending
                                && "com.taobao.trip.commonservice.sync.link.init"
                                .equals(action)) {
                            TLog.d(TAG, "### SYNC链路建立成功");
                            // LocalBroadcastManager delivers on the main thread, so the location
                            // lookup and the sends run on a new thread instead.
                            new Thread(new Runnable() {
                                public static transient volatile IpChange $ipChange;

                                @Override
                                public void run() {
                                    if($ipChange != null && $ipChange instanceof IpChange){
                                        $ipChange.ipc$dispatch("run.()V",new Object[]{this});
                                    }else{
                                        // Skipped if setLinkParam already sent the id after the
                                        // link became available.
                                        if (!extraInfoSent) {
                                            reportRegId();
                                        }
                                        try {
                                            // A null location sends nothing. Otherwise province,
                                            // city and cityCode go out as one JSON string. JSON or
                                            // send errors are logged by the inner catch, and
                                            // errors from getLocation by the outer one.
                                            LocationVO locationVO = locationManager.getLocation();
                                            if (locationVO != null) {
                                                try {
                                                    JSONObject locationJo = new JSONObject();
                                                    locationJo.put("province", locationVO.getProvince());
                                                    locationJo.put("city", locationVO.getCity());
                                                    locationJo.put("cityCode", locationVO.getCityCode());
                                                    SyncServiceManager.getInstance(context).sendLinkExtraInfo(locationJo.toString());

                                                } catch (Exception e) {
                                                    TLog.e(TAG, "report location exception " + e.getMessage(), e);
                                                }

                                            }
                                        } catch (Exception e) {
                                            Log.w("", e);
                                        }
                                    }
                                }
                            }).start();
                        }
                        // Cleared whether or not the thread was started, so any later link-init
                        // broadcast is ignored.
                        syncInitPending = false;
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.taobao.trip.commonservice.sync.link.init");
            broadcastManager.registerReceiver(linkInitReceiver, intentFilter);
        }
    }

    /**
     * Shuts down the manager first, then unregisters the receivers. The bundle is not read.
     */
    public void onDestroy(Bundle bundle) {
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("onDestroy.(Landroid/os/Bundle;)V",new Object[]{this,bundle});
        }else{
            TLog.d(TAG, "###onDestroy");
            SyncServiceManager.getInstance(context).finish();
            unregisterReceivers();
        }
    }

    /**
     * Only requests the bind. The bind receiver registered earlier is what reacts to
     * "LongLinkServiceBinded" and calls initSync.
     */
    private synchronized void bindSyncService2(){
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("e.()V",new Object[]{this});
        }else{
            TLog.d(TAG, "###bindSyncService");
            SyncServiceManager.getInstance(context).bindSyncService();
        }
    }

    /**
     * Every setting is applied before init(). Then the link is restarted if the manager already
     * reports a connection, or started otherwise. It is synchronized on the instance, together
     * with the start, restart and user-info methods.
     */
    private synchronized void initSync(){
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("f.()V",new Object[]{this});
        }else{
            TLog.i(TAG, "initSync: ");
            // 2.1 设置调试状态
            SyncServiceManager.getInstance(context)
                    .setDebugMode(Utils.isDebugable(context));
            // 2.1.2 设置重试次数
            SyncServiceManager.getInstance(context).setTcpRetryTime(2);
            // 2.1.3 设置App名称
            SyncServiceManager.getInstance(context).setAppName("ALITRIP");
            // 2.2 设置用户信息
            try {
                String agooKey = EnvironmentManager.getInstance().getEnvironment().getAgooKey();
                String utdid = UTUtdid.a(context).a();
                // The uuid joins the utdid and the agoo key with "@". For example, utdid "U1" and
                // key "K" give "U1@K".
                SyncServiceManager.getInstance(context).setUuid(
                        utdid + "@" + agooKey);
                String TTID = EnvironmentManager.getInstance().getEnvironment().getTTID();
                SyncServiceManager.getInstance(context).setTtid(TTID);
                SyncServiceManager.getInstance(context).setChannel("accs");
            } catch (Exception ex) {
                // If the user-info settings fail, the failure is logged and setup continues, so
                // the device id, host and version are still applied.
                TLog.i(TAG, "updateUserInfo: " + ex.getStackTrace());
            }
            SyncServiceManager.getInstance(context).setDeviceId(deviceId);
            // 2.3.1 按环境设置sync服务器地址
            if (EnvironmentManager.getInstance().getEnvironment().getEnvironmentName() == EnvironmentManager.EnvConstant.DAILY) {
                SyncServiceManager.getInstance(context).setHostAddr(
                        "10.218.129.58", 8666, false);
            } else if (EnvironmentManager.getInstance().getEnvironment().getEnvironmentName() == EnvironmentManager.EnvConstant.PRECAST) {
                SyncServiceManager.getInstance(context).setHostAddr(
                        "sync-server.example", 443, false);
            } else {
                SyncServiceManager.getInstance(context).setHostAddr(
                        "sync-server.example", 80, false);
            }
            // 设置产品版本
            String allVersion = Utils.GetAllAppVersion(context);
            SyncServiceManager.getInstance(context).setProductVersion(
                    allVersion);
            // 主动连接
            SyncServiceManager.getInstance(context).setConnActionActive();

            // 2.4 初始化sync服务
            SyncServiceManager.getInstance(context).init();

            // 判断启动还是重启sync
            if (SyncServiceManager.getInstance(context).isConnected()) {
                // A restart stops the link before starting it again, so a connection that already
                // exists is rebuilt with the settings applied above.
                restartSync();
            } else {
                startSync();
            }

        }
    }

    private synchronized void startSync(){
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("g.()V",new Object[]{this});
        }else{
            TLog.i(TAG, "startSync: ");
            // Opens the link without stopping it first.
            SyncServiceManager.getInstance(context).startLink();
        }
    }

    private synchronized void restartSync(){
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("h.()V",new Object[]{this});
        }else{
            TLog.i(TAG, "restartSync");
            SyncServiceManager.getInstance(context).stopLink();
            SyncServiceManager.getInstance(context).startLink();
        }
    }

    /**
     * Called with the logged-in user id and sid, or with null and null on logout to clear the
     * user.
     */
    private synchronized void updateUserInfo2(String userId, String sid) {
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)V",new Object[]{this,userId,sid});
        }else{
            TLog.i(TAG, "updateUserInfo: ");
            SyncServiceManager.getInstance(context).updateUserInfo(userId, sid);
        }
    }

    /**
     * 同步reg_id到服务端
     * 需要在sync链路建立成功后调用
     */
    private void reportRegId() {
        // Sends only when sync is available and the stored value is non-empty, then sets
        // extraInfoSent. If the send throws, the flag is cleared and the value is dropped, so only
        // a later setLinkParam can supply it again. If sync is unavailable, only the flag is
        // cleared and the value is kept for a retry.
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("i.()V",new Object[]{this});
        }else{
            if (isSyncAvailable()) {
                try {
                    if (linkParamValue != null && linkParamValue.length() > 0) {
                        JSONObject extraJo = new JSONObject();
                        extraJo.put(linkParamType, linkParamValue);
                        SyncServiceManager.getInstance(context).sendLinkExtraInfo(extraJo.toString());
                        extraInfoSent = true;
                    }
                } catch (Exception e) {
                    TLog.e(TAG, "report regid exception " + e.getMessage(), e);
                    extraInfoSent = false;
                    linkParamValue = null;
                }
                return;
            } else {
                extraInfoSent = false;
                return;
            }
        }
    }

    /**
     * On login, the user id and sid come from the loginManager field. On logout, the user info is
     * cleared with nulls.
     */
    private void registerLoginReceiver() {
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("j.()V",new Object[]{this});
        }else{
            TLog.d(TAG, "###注册sync登入、登出消息服务");
            loginReceiver = new BroadcastReceiver() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    if($ipChange != null && $ipChange instanceof IpChange){
                        $ipChange.ipc$dispatch("onReceive.(Landroid/content/Context;Landroid/content/Intent;)V",new Object[]{this,context,intent});
                    }else{
                        String action = intent.getAction();
                        TLog.d(TAG, "###返回: [ registerLoginReceiver ] 消息结果 action=" + action);
                        if (loginAction.equals(action)) {
                            TLog.d(TAG, "###返回登入消息结果 ");
                            // If the field was never assigned, a login broadcast does nothing.
                            if (loginManager != null) {
                                updateUserInfo2(loginManager.getUserId(), loginManager.getSid());
                            }
                        } else if (logoutAction.equals(action)) {
                            TLog.d(TAG, "###返回登出消息结果 ");
                            updateUserInfo2(null, null);
                        }
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(loginAction);
            intentFilter.addAction(logoutAction);
            broadcastManager.registerReceiver(loginReceiver, intentFilter);
        }
    }

    /**
     * Handles foreground and background broadcasts. On foreground it looks up LoginManager again
     * and refreshes the user only when both id and sid are non-empty.
     */
    private void registerSwitchReceiver() {
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("k.()V",new Object[]{this});
        }else{
            TLog.t(TAG, "###注册sync压后台、回前台消息");
            switchReceiver = new BroadcastReceiver() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    if($ipChange != null && $ipChange instanceof IpChange){
                        $ipChange.ipc$dispatch("onReceive.(Landroid/content/Context;Landroid/content/Intent;)V",new Object[]{this,context,intent});
                    }else{
                        TLog.t(TAG, "###返回: [ registerSwitchReceiver ] 消息结果 action="
                                + intent.getAction());
                        String action = intent.getAction();
                        if ("com.taobao.trip.foreground".equals(action)) {
                            TLog.t(TAG, "###返回回前台消息结果 ");
                            // The refresh runs only on a background-to-foreground transition. The
                            // flag is reset before the refresh.
                            if (inBackground.get()) {
                                inBackground.set(false);
                                //Sync 更新用户信息
                                LoginManager loginManager = LoginManager.getInstance();
                                if (null != loginManager) {
                                    String userId = loginManager.getUserId();
                                    String sid = loginManager.getSid();
                                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(sid)) {
                                        updateUserInfo2(userId, sid);
                                    }
                                }
                            }
                        } else if ("com.taobao.trip.background".equals(action)) {
                            TLog.t(TAG, "###返回压后台消息结果 ");
                            inBackground.set(true);
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.taobao.trip.foreground");
            intentFilter.addAction("com.taobao.trip.background");
            // Under IntentFilter matching, an intent with no categories still matches this filter.
            // An intent that carries categories must use only ones listed here.
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            broadcastManager.registerReceiver(switchReceiver, intentFilter);
        }
    }

    /**
     * Unregisters only the receivers that were created. The link-init and bind receivers are
     * unregistered only when context is non-null.
     */
    private void unregisterReceivers() {
        if($ipChange != null && $ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("l.()V",new Object[]{this});
        }else{
            TLog.d(TAG, "###注销sync消息服务");
            if (broadcastManager != null) {
                if (null != loginReceiver) {
                    TLog.d(TAG, "###注销登入、登出消息服务");
                    broadcastManager.unregisterReceiver(loginReceiver);
                }

                if (null != switchReceiver) {
                    TLog.d(TAG, "###注销压后台、回前台消息服务");
                    broadcastManager.unregisterReceiver(switchReceiver);
                }
                if (null != context) {
                    if (null != linkInitReceiver) {
                        TLog.d(TAG, "###注销SYNC链路建立成功");
                        broadcastManager.unregisterReceiver(linkInitReceiver);
                    }
                    if(null != bindReceiver){
                        TLog.d(TAG, "###注销SYNC Service Binded接收广播");
                        broadcastManager.unregisterReceiver(bindReceiver);
                    }
                }
            }
        }

    }

    /**
     * Uses getDeclaredField, so it finds only fields declared directly on cls, not inherited ones.
     * A null class throws NoSuchFieldException with the message "Error field !".
     */
    public static Field getField(Class cls, String fieldName) throws NoSuchFieldException {
        if($ipChange != null && $ipChange instanceof IpChange){
            return (Field) $ipChange.ipc$dispatch("getField.(Ljava/lang/Class;Ljava/lang/String;)Ljava/lang/reflect/Field;",new Object[]{cls,fieldName});
        }else{
            if (null != cls) {
                return cls.getDeclaredField(fieldName);
            }

            throw new NoSuchFieldException("Error field !");
        }

    }

}
