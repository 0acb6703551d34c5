// Replacement for the network layer's binder wrapper around an IBodyHandler (in-process only).
package anetwork.channel.aidl.adapter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import anetwork.channel.IBodyHandler;
import anetwork.channel.aidl.ParcelableBodyHandler;

public class ParcelableBodyHandlerWrapper extends Binder implements ParcelableBodyHandler {
    private final IBodyHandler handler;

    public ParcelableBodyHandlerWrapper(IBodyHandler handler) {
        this.handler = handler;
        attachInterface(this, DESCRIPTOR);
    }

    public static ParcelableBodyHandler asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        // A binder with no local interface gives null here, unlike AIDL-generated
        // Stub.asInterface, which wraps it in a Proxy.
        return local instanceof ParcelableBodyHandler ? (ParcelableBodyHandler) local : null;
    }

    @Override
    public boolean isCompleted() {
        return handler == null || handler.isCompleted();
    }

    @Override
    public int read(byte[] buffer) {
        return handler == null ? 0 : handler.read(buffer);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
