// Replacement for the long-link SDK's app callback: LongLinkServiceManager passes link events and packets to it.
package com.alipay.mobile.rome.syncsdk;

public interface ILongLinkCallBack {

    void onLongLinkDeviceBinded();

    void onLongLinkReadyForBiz();

    void onLongLinkRegistered();

    void onLongLinkUserBinded();

    void processPacket(String appId, String appData);

    void processPacketSync(String data);
}
