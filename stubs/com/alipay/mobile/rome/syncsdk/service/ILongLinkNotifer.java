// Replacement for the long-link SDK's notifier interface (an AIDL interface in the SDK): the service tells the
// app about link events and received packets through it. Only in-process binding is supported.
package com.alipay.mobile.rome.syncsdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILongLinkNotifer extends IInterface {

    void onLongLinkDeviceBinded() throws RemoteException;

    void onLongLinkReadyForBiz() throws RemoteException;

    void onLongLinkRegistered() throws RemoteException;

    void onLongLinkUserBinded() throws RemoteException;

    void onReceivedPacket(String packet) throws RemoteException;

    void onReceivedPacketSync(String data) throws RemoteException;

    abstract class Stub extends Binder implements ILongLinkNotifer {
        private static final String DESCRIPTOR = "com.alipay.mobile.rome.syncsdk.service.ILongLinkNotifer";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILongLinkNotifer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ILongLinkNotifer ? (ILongLinkNotifer) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
