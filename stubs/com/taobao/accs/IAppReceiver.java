// Stand-in for the ACCS push-connection SDK's app receiver: the service table and the bind/data callbacks.
package com.taobao.accs;

import java.util.Map;

public interface IAppReceiver {

    Map<String, String> getAllServices();

    String getService(String serviceId);

    void onBindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onData(String dataId, String serviceId, byte[] data);

    void onSendData(String dataId, int errorCode);

    void onUnbindApp(int errorCode);

    void onUnbindUser(int errorCode);
}
