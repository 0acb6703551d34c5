// Replacement for the long-link SDK's service interface (an AIDL interface in the SDK) that
// LongLinkServiceManager drives. Only in-process binding is supported.
package com.alipay.mobile.rome.syncsdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILongLinkService extends IInterface {

    void connect() throws RemoteException;

    void disConnect() throws RemoteException;

    boolean isConnected() throws RemoteException;

    String getAppInfo(String key) throws RemoteException;

    void setAppInfo(String key, String value) throws RemoteException;

    void setHostAddr(String host, int port, boolean sslFlag) throws RemoteException;

    void setUserInfo(String userId, String sessionId) throws RemoteException;

    void setLonkLinkNotifer(ILongLinkNotifer notifer) throws RemoteException;

    void sendLinkInfo(String dataJson) throws RemoteException;

    void sendPacketUplink(String packet) throws RemoteException;

    void sendPacketUplinkSync(String data) throws RemoteException;

    abstract class Stub extends Binder implements ILongLinkService {
        private static final String DESCRIPTOR = "com.alipay.mobile.rome.syncsdk.service.ILongLinkService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILongLinkService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ILongLinkService ? (ILongLinkService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
