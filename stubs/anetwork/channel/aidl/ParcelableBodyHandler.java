// Replacement for the network layer's binder interface of a streamed request body.
package anetwork.channel.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface ParcelableBodyHandler extends IInterface {
    String DESCRIPTOR = "anetwork.channel.aidl.ParcelableBodyHandler";

    boolean isCompleted() throws RemoteException;

    int read(byte[] buffer) throws RemoteException;
}
