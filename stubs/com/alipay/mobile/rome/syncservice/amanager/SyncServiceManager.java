// Replacement for the sync service's entry point: configures the long link, feeds received sync packets into the
// message store and gives out the business API.
package com.alipay.mobile.rome.syncservice.amanager;

import android.content.Context;

import com.alipay.mobile.rome.syncsdk.ILongLinkCallBack;
import com.alipay.mobile.rome.syncsdk.LongLinkServiceManager;
import com.alipay.mobile.rome.syncservice.api.LongLinkSyncService;
import com.alipay.mobile.rome.syncservice.config.LinkSyncUserInfo;
import com.alipay.mobile.rome.syncservice.sync.dispatch.SyncDispatchManager;
import com.alipay.mobile.rome.syncservice.sync.recv.SyncMsgRecvManager;
import com.alipay.mobile.rome.syncservice.sync.register.BizConfigure;
import com.alipay.mobile.rome.syncservice.sync.register.SyncRegisterManager;
import com.alipay.mobile.rome.syncservice.util.AppContextHelper;
import com.alipay.mobile.rome.syncservice.util.LogUtilSync;

import java.util.Map;

public class SyncServiceManager {

    private static final String LOGTAG = "sync_service_SyncServiceManager";
    private static volatile SyncServiceManager instance;

    private final Context context;

    private SyncServiceManager(Context context) {
        this.context = context;
    }

    public static synchronized SyncServiceManager getInstance(Context context) {
        if (instance == null) {
            AppContextHelper.setApplicationContext(context);
            instance = new SyncServiceManager(AppContextHelper.getApplicationContext());
        }
        return instance;
    }

    private LongLinkServiceManager link() {
        return LongLinkServiceManager.getInstance(context);
    }

    public LongLinkSyncService getLongLinkSyncService() {
        return LongLinkSyncService.getInstance();
    }

    /**
     * Binds the long-link service; sync pushes it receives go into the message store and out to the businesses.
     */
    public void init() {
        link().init(new ILongLinkCallBack() {
            @Override
            public void onLongLinkDeviceBinded() {
                dispatchRegistered();
            }

            @Override
            public void onLongLinkReadyForBiz() {
                dispatchRegistered();
            }

            @Override
            public void onLongLinkRegistered() {
            }

            @Override
            public void onLongLinkUserBinded() {
                dispatchRegistered();
            }

            @Override
            public void processPacket(String appId, String appData) {
                LogUtilSync.i(LOGTAG, "processPacket: [ appId=" + appId + " ]");
            }

            @Override
            public void processPacketSync(String data) {
                SyncMsgRecvManager.getInstance(context).recvSyncMsg(data);
            }
        });
    }

    private void dispatchRegistered() {
        for (String biz : SyncRegisterManager.getDeviceRegisteredBiz()) {
            SyncDispatchManager.dispatchBiz(biz);
        }
        for (String biz : SyncRegisterManager.getUserRegisteredBiz()) {
            SyncDispatchManager.dispatchBiz(biz);
        }
    }

    public void bindSyncService() {
        link().bindSyncService();
    }

    public void finish() {
        link().finish();
    }

    public boolean isConnected() {
        return link().isConnected();
    }

    public void startLink() {
        link().startLink();
    }

    public void stopLink() {
        link().stopLink();
    }

    public void setDebugMode(boolean debug) {
        link().setDebugMode(debug);
    }

    public void setTcpRetryTime(int maxRetry) {
        link().setTcpRetryTime(maxRetry);
    }

    public void setAppName(String appName) {
        link().setAppName(appName);
    }

    public void setUuid(String uuid) {
        link().setUuid(uuid);
    }

    public void setTtid(String ttid) {
        link().setTtid(ttid);
    }

    public void setChannel(String channel) {
        link().setChannel(channel);
    }

    public void setDeviceId(String deviceId) {
        link().setDeviceId(deviceId);
    }

    public void setHostAddr(String host, int port, boolean sslFlag) {
        link().setHostAddr(host, port, sslFlag);
    }

    public void setProductVersion(String productVersion) {
        link().setProductVersion(productVersion);
    }

    public void setConnActionActive() {
        link().setConnActionActive();
    }

    public void sendLinkExtraInfo(String dataJson) {
        link().sendLinkInfo(dataJson);
    }

    public void updateUserInfo(String userId, String sessionId) {
        LinkSyncUserInfo.setUserId(userId);
        link().setUserInfo(userId, sessionId);
    }

    public void setDeviceAndUserbasedbiz(Map<String, String> deviceBased, Map<String, String> userBased) {
        BizConfigure.setDevicebasedbiz(deviceBased);
        BizConfigure.setUserBasedBiz(userBased);
    }

    public void setDefaultRegisterDeviceAndUserbasedbiz(String[] deviceBased, String[] userBased) {
        BizConfigure.setDefaultDevicebasedbiz(deviceBased);
        BizConfigure.setDefaultUserbasedbiz(userBased);
    }
}
