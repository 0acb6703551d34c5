/*
 * Defines a Binder interface with one call that sends three strings across processes and gets back
 * a boolean. Stub.asInterface hands callers either the local implementation or a Proxy. The Proxy
 * writes the strings into a Parcel under transaction code 1, and Stub.onTransact on the receiving
 * side reads them in the same order and runs the implementation. A default implementation, stored
 * once in a static field, serves Proxy calls that the remote side does not handle.
 */
package mivevan.android.fcache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IApplyPatch extends IInterface {
    boolean combinedPatch(String bundleName, String version, String patchIndexPath) throws RemoteException;

    abstract class Stub extends Binder implements IApplyPatch {
        public static final int TRANSACTION_combinedPatch = 1;
        private static final String DESCRIPTOR = "mivevan.android.fcache.IApplyPatch";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IApplyPatch asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // Within the same process, queryLocalInterface returns the Stub itself, so calls
                // skip marshalling. Otherwise the raw binder is wrapped in a Proxy.
                return iin != null && iin instanceof IApplyPatch ? (IApplyPatch) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query so clients can check which
                    // interface this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_combinedPatch:
                    // The token check rejects parcels written for another interface, and the three
                    // reads must follow the order in which Proxy.combinedPatch writes them.
                    data.enforceInterface(DESCRIPTOR);
                    String bundleName = data.readString();
                    String version = data.readString();
                    String patchIndexPath = data.readString();
                    boolean _result = this.combinedPatch(bundleName, version, patchIndexPath);
                    reply.writeNoException();
                    // The boolean travels as an int, and the Proxy treats any nonzero value as
                    // true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static boolean setDefaultImpl(IApplyPatch impl) {
            // Only the first non-null implementation is kept. Later calls return false and leave
            // it unchanged.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IApplyPatch getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements IApplyPatch {
            public static IApplyPatch sDefaultImpl;
            private IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * The parameter names differ from the interface's, but only their position decides
             * which string is read as which.
             */
            public boolean combinedPatch(String tbBundleName, String bundleName, String patchIndexFilePath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tbBundleName);
                    _data.writeString(bundleName);
                    _data.writeString(patchIndexFilePath);
                    boolean _status = this.remote.transact(TRANSACTION_combinedPatch, _data, _reply, 0);
                    // A false status means the remote did not handle the code. The call falls back
                    // to the default only then, and only if one is set. Otherwise readException
                    // rethrows any exception the remote side reported.
                    if (_status || getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        result = _result != 0;
                        return result;
                    }

                    result = getDefaultImpl().combinedPatch(tbBundleName, bundleName, patchIndexFilePath);
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    /**
     * Answers every call with false and has no binder, so it can be registered as the fallback.
     */
    class Default implements IApplyPatch {
        public IBinder asBinder() {
            return null;
        }

        public boolean combinedPatch(String tbBundleName, String bundleName, String patchIndexFilePath) throws RemoteException {
            return false;
        }
    }
}
