/*
 * Defines a Binder interface with one call, combinedPatch, which takes three path strings and
 * returns a boolean, together with the Stub and Proxy that carry it between processes. A caller
 * gets an IApplyPatch from asInterface. In the same process it gets the Stub itself; otherwise it
 * gets a Proxy that writes the descriptor and the three paths into a Parcel and sends transaction
 * 1. The Stub's onTransact checks the descriptor, reads the paths in the same order, runs
 * combinedPatch and writes the result back as an int. Each method first checks its class's static
 * $ipChange field and, when that holds an IpChange, hands the call to ipc$dispatch instead.
 */
package com.zenvelix.android.fcache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * An interface for ipc operation.
 */
public interface IApplyPatch extends IInterface {

    /**
     * In the serving process this is the Stub subclass's own implementation; through a Proxy the
     * boolean is decoded from the reply int, where any nonzero value means true.
     */
    boolean combinedPatch(String oldPath, String diffPath, String newPath) throws RemoteException;

    public static abstract class Stub extends Binder implements IApplyPatch {
        public static transient volatile IpChange $ipChange;
        /**
         * onTransact and Proxy.combinedPatch both write the literal 1 rather than this constant,
         * so changing it here changes neither of them.
         */
        public static final int TRANSACTION_combinedPatch = 1;

        static {
            ReportUtil.a(-1470744585);
            ReportUtil.a(375636955);
        }

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface on it returns the
            // Stub itself and asInterface can skip the Proxy in-process.
            attachInterface(this, "com.zenvelix.android.fcache.IApplyPatch");
        }

        public static IApplyPatch asInterface(IBinder obj) {
            IpChange ipChange = $ipChange;
            if (!(ipChange instanceof IpChange)) {
                if (obj != null) {
                    IInterface iin = obj.queryLocalInterface("com.zenvelix.android.fcache.IApplyPatch");
                    if (iin != null && iin instanceof IApplyPatch) {
                        return (IApplyPatch) iin;
                    }
                    // queryLocalInterface found no local object of this type, so calls are sent
                    // through the Binder as transactions.
                    return new Proxy(obj);
                }
                return null;
            }
            return (IApplyPatch) ipChange.ipc$dispatch("asInterface.(Landroid/os/IBinder;)Lcom/zenvelix/android/fcache/IApplyPatch;", new Object[]{obj});
        }

        @Override
        public IBinder asBinder() {
            IpChange ipChange = $ipChange;
            return !(ipChange instanceof IpChange) ? this : (IBinder) ipChange.ipc$dispatch("asBinder.()Landroid/os/IBinder;", new Object[]{this});
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Boolean) ipChange.ipc$dispatch("onTransact.(ILandroid/os/Parcel;Landroid/os/Parcel;I)Z", new Object[]{this, new Integer(code), data, reply, new Integer(flags)})).booleanValue();
            } else if (code != 1) {
                // Codes other than 1 and 1598968902 go to Binder's default handling; 1598968902 is
                // answered with the descriptor string.
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.zenvelix.android.fcache.IApplyPatch");
                return true;
            } else {
                // Throws if the parcel was not written with this descriptor's interface token; the
                // three reads must stay in the order Proxy writes them: oldPath, diffPath,
                // newPath.
                data.enforceInterface("com.zenvelix.android.fcache.IApplyPatch");
                boolean result = combinedPatch(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                // The boolean goes out as 1 or 0 after the no-exception marker, which matches the
                // Proxy's readException followed by readInt.
                reply.writeInt(result ? 1 : 0);
                return true;
            }
        }

        public static Object ipc$super(IApplyPatch.Stub stub, String methodName, Object... args) {
            try {
                // Only a name with this one hash is served, by passing the four args on to
                // Binder.onTransact; any other name throws InstantReloadException carrying the
                // name and its hash.
                if (methodName.hashCode() != 94517172) {
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodName, Integer.valueOf(methodName.hashCode()), "com/zenvelix/android/fcache/IApplyPatch$Stub"));
                }
                boolean handled = stub.super$onTransact(((Number) args[0]).intValue(), (Parcel) args[1], (Parcel) args[2],
                        ((Number) args[3]).intValue());
                return new Boolean(handled);
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked cast is erased, so the Throwable leaves unchanged even when it is
            // checked; the method never returns normally.
            throw (T) thrown;
        }

        private boolean super$onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IApplyPatch {
            public static transient volatile IpChange $ipChange;
            private IBinder remote;

            static {
                ReportUtil.a(1388278625);
                ReportUtil.a(375636955);
            }

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                IpChange ipChange = $ipChange;
                return !(ipChange instanceof IpChange) ? this.remote : (IBinder) ipChange.ipc$dispatch("asBinder.()Landroid/os/IBinder;", new Object[]{this});
            }

            public String getInterfaceDescriptor() {
                IpChange ipChange = $ipChange;
                return !(ipChange instanceof IpChange) ? "com.zenvelix.android.fcache.IApplyPatch" : (String) ipChange.ipc$dispatch("getInterfaceDescriptor.()Ljava/lang/String;", new Object[]{this});
            }

            @Override
            public boolean combinedPatch(String oldPath, String diffPath, String newPath) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return ((Boolean) ipChange.ipc$dispatch("combinedPatch.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z", new Object[]{this, oldPath, diffPath, newPath})).booleanValue();
                }
                // Both parcels come from the shared pool and go back in the finally block, even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.zenvelix.android.fcache.IApplyPatch");
                    _data.writeString(oldPath);
                    _data.writeString(diffPath);
                    _data.writeString(newPath);
                    // Flags 0 make this a blocking call that waits for the reply.
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows an exception the Stub side wrote into the reply; after
                    // writeNoException it passes and the int result follows.
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
