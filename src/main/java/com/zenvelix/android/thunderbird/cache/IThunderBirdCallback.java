/*
 * Defines a binder callback with two calls, a one-way onNotified(key, data) and a blocking
 * basicTypes, along with the classes that carry them across processes. A sender gets the interface
 * through Stub.asInterface. In the same process that returns the local object; otherwise it
 * returns a Proxy, which writes the arguments into a Parcel and calls transact with a transaction
 * code. On the receiving side, Stub.onTransact reads the arguments back in the same order and
 * calls the implementing subclass. When transact returns false, the Proxy falls back to a
 * process-wide default registered once through setDefaultImpl. Each method first checks its
 * class's static $ipChange field and, when it is set, hands the call to ipc$dispatch.
 */
package com.zenvelix.android.thunderbird.cache;

import android.os.Parcel;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Notify interface
 */
public interface IThunderBirdCallback extends android.os.IInterface {
    /**
     * Default implementation for IThunderBirdCallback.
     */
    class Default implements IThunderBirdCallback {
        /**
         * When non-null, each method of Default passes a signature string and its arguments to
         * this object through ipc$dispatch; the field is static, so one value serves every
         * instance.
         */
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(1996896544);
            ReportUtil.a(1831521955);
        }

        /**
         * Has no effect of its own; with no $ipChange set the call simply returns.
         */
        @Override public void onNotified(java.lang.String key, java.lang.String data) throws android.os.RemoteException {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("onNotified.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, key, data});
            }
        }
        /**
         * Returns null because a Default has no binder behind it.
         */
        @Override public android.os.IBinder asBinder() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                return (android.os.IBinder) ipChange.ipc$dispatch("asBinder.()Landroid/os/IBinder;", new Object[]{this});
            }
            return null;
        }
        /**
         * Primitive arguments are boxed into the Object array because ipc$dispatch takes Objects;
         * apart from that the method does nothing.
         */
        @Override public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString) throws android.os.RemoteException {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("basicTypes.(IJZFDLjava/lang/String;)V", new Object[]{this, new Integer(anInt), new Long(aLong), new Boolean(aBoolean), new Float(aFloat), new Double(aDouble), aString});
            }
        }
    }
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.zenvelix.android.thunderbird.cache.IThunderBirdCallback {
        public static transient volatile IpChange $ipChange;
        /**
         * Interface token that the Proxy writes first and onTransact checks with enforceInterface,
         * so both sides must use the same string; asInterface also uses it to look up a local
         * object.
         */
        private static final java.lang.String DESCRIPTOR = "com.zenvelix.android.thunderbird.cache.IThunderBirdCallback";

        static {
            ReportUtil.a(-609310161);
            ReportUtil.a(1831521955);
        }

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns it, which lets asInterface skip the Proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.zenvelix.android.thunderbird.cache.IThunderBirdCallback interface,
         * generating a proxy if needed.
         */
        public static com.zenvelix.android.thunderbird.cache.IThunderBirdCallback asInterface(android.os.IBinder obj) {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                return (com.zenvelix.android.thunderbird.cache.IThunderBirdCallback) ipChange.ipc$dispatch("asInterface.(Landroid/os/IBinder;)Lcom/zenvelix/android/thunderbird/cache/IThunderBirdCallback;", new Object[]{obj});
            }
            // A null binder gives a null interface rather than a Proxy wrapping nothing.
            if ((obj == null)) {
                return null;
            }
            // Same-process case: a binder created by a Stub answers with itself, so calls run
            // directly without any parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.zenvelix.android.thunderbird.cache.IThunderBirdCallback))) {
                return ((com.zenvelix.android.thunderbird.cache.IThunderBirdCallback) iin);
            }
            // The binder is remote, or its local object is not this interface, so every call goes
            // through a Proxy that marshals the arguments.
            return new com.zenvelix.android.thunderbird.cache.IThunderBirdCallback.Stub.Proxy(obj);
        }

        @Override public android.os.IBinder asBinder() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                return (android.os.IBinder) ipChange.ipc$dispatch("asBinder.()Landroid/os/IBinder;", new Object[]{this});
            }
            // The Stub is itself the Binder, so it returns itself.
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                return (Boolean) ipChange.ipc$dispatch("onTransact.(ILandroid/os/Parcel;Landroid/os/Parcel;I)Z", new Object[]{this, new Integer(code), data, reply, new Integer(flags)});
            }
            java.lang.String descriptor = DESCRIPTOR;
            // Dispatches by transaction code; each case must read values in exactly the order the
            // Proxy wrote them, since a Parcel carries no field names.
            switch (code) {
                // Answers the framework's descriptor query without checking the token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_basicTypes: {
                    // Rejects a parcel whose leading token is not DESCRIPTOR before any argument
                    // is read.
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    boolean _arg2;
                    // Booleans travel as an int: the Proxy writes 1 or 0, and any nonzero value
                    // reads back as true, so 1 gives true and 0 gives false.
                    _arg2 = (0 != data.readInt());
                    float _arg3;
                    _arg3 = data.readFloat();
                    double _arg4;
                    _arg4 = data.readDouble();
                    java.lang.String _arg5;
                    _arg5 = data.readString();
                    this.basicTypes(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    // Marks the reply as successful so that the Proxy's readException returns
                    // normally; if basicTypes throws, this line is never reached.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNotified: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    // No reply is written because the Proxy sends onNotified with FLAG_ONEWAY,
                    // passes no reply parcel and does not wait.
                    this.onNotified(_arg0, _arg1);
                    return true;
                }
                default: {
                    // Codes outside this interface go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        /**
         * Client-side implementation that holds the remote binder and turns each call into a
         * transact with the matching code.
         */
        public static class Proxy implements com.zenvelix.android.thunderbird.cache.IThunderBirdCallback {
            public static transient volatile IpChange $ipChange;
            /**
             * Binder of the receiving side, fixed at construction and returned by asBinder.
             */
            private android.os.IBinder mRemote;

            static {
                ReportUtil.a(-1126736999);
                ReportUtil.a(1831521955);
            }

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override public android.os.IBinder asBinder() {
                IpChange ipChange = $ipChange;
                if (ipChange != null) {
                    return (android.os.IBinder) ipChange.ipc$dispatch("asBinder.()Landroid/os/IBinder;", new Object[]{this});
                }
                return mRemote;
            }

            /**
             * Returns the descriptor without making a remote call.
             */
            public java.lang.String getInterfaceDescriptor() {
                IpChange ipChange = $ipChange;
                if (ipChange != null) {
                    return (java.lang.String) ipChange.ipc$dispatch("getInterfaceDescriptor.()Ljava/lang/String;", new Object[]{this});
                }
                return DESCRIPTOR;
            }

            @Override public void onNotified(java.lang.String key, java.lang.String data) throws android.os.RemoteException {
                IpChange ipChange = $ipChange;
                if (ipChange != null) {
                    ipChange.ipc$dispatch("onNotified.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, key, data});
                    return;
                }
                // The parcel is taken from the pool and returned in finally, whether the call
                // succeeds, falls back or throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(data);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so no
                    // reply parcel is used and exceptions thrown on the receiving side never reach
                    // this caller.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotified, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    // transact returns false when the receiver did not handle the code; only then
                    // is the default used, and if none is set the call has no further effect.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onNotified(key, data);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString) throws android.os.RemoteException {
                IpChange ipChange = $ipChange;
                if (ipChange != null) {
                    ipChange.ipc$dispatch("basicTypes.(IJZFDLjava/lang/String;)V", new Object[]{this, new Integer(anInt), new Long(aLong), new Boolean(aBoolean), new Float(aFloat), new Double(aDouble), aString});
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                // Unlike onNotified, this call waits for the receiver, so it needs a reply parcel.
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(anInt);
                    _data.writeLong(aLong);
                    // Written as 1 or 0 because onTransact reads an int and compares it with zero.
                    _data.writeInt(((aBoolean) ? (1) : (0)));
                    _data.writeFloat(aFloat);
                    _data.writeDouble(aDouble);
                    _data.writeString(aString);
                    // Flags 0 means a synchronous call: the thread blocks until onTransact on the
                    // other side returns.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_basicTypes, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().basicTypes(anInt, aLong, aBoolean, aFloat, aDouble, aString);
                        return;
                    }
                    // Rethrows an exception that the receiver wrote into the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool in every outcome.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Shared by every Proxy; it is written only by setDefaultImpl and read through
             * getDefaultImpl.
             */
            public static com.zenvelix.android.thunderbird.cache.IThunderBirdCallback sDefaultImpl;
        }
        /**
         * Codes are counted from FIRST_CALL_TRANSACTION, and both sides must agree on them, so
         * renumbering breaks calls between processes built from different versions of this
         * interface.
         */
        public static final int TRANSACTION_basicTypes = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_onNotified = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        public static boolean setDefaultImpl(com.zenvelix.android.thunderbird.cache.IThunderBirdCallback impl) {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                return (Boolean) ipChange.ipc$dispatch("setDefaultImpl.(Lcom/zenvelix/android/thunderbird/cache/IThunderBirdCallback;)Z", new Object[]{impl});
            }
            // Only the first non-null impl is kept; later calls, and any call with null, return
            // false and leave the current default in place.
            if ((Stub.Proxy.sDefaultImpl == null) && (impl != null)) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.zenvelix.android.thunderbird.cache.IThunderBirdCallback getDefaultImpl() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                return (com.zenvelix.android.thunderbird.cache.IThunderBirdCallback) ipChange.ipc$dispatch("getDefaultImpl.()Lcom/zenvelix/android/thunderbird/cache/IThunderBirdCallback;", new Object[]{});
            }
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Routes a call named by key to a superclass method of the given Stub. The one matching
         * case reaches Binder.onTransact through superOnTransact, with data holding code, data
         * parcel, reply parcel and flags in that order. Any other key throws
         * InstantReloadException.
         */
        public static Object ipc$super(Stub stub, String key, Object... data) {
            try {
                switch (key.hashCode()) {
                    case 94517172: {
                        return new Boolean(stub.superOnTransact(((Number) data[0]).intValue(), (Parcel) data[1], (Parcel) data[2], ((Number) data[3]).intValue()));
                    }
                    default:
                        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", key, Integer.valueOf(key.hashCode()), "com/zenvelix/android/thunderbird/cache/IThunderBirdCallback$Stub"));
                }
            } catch (Throwable thrown) {
                // Every Throwable leaves here unchanged through rethrow, including a checked
                // RemoteException from onTransact.
                throw rethrow(thrown);
            }
        }

        /**
         * Gives outside code a way to reach Binder.onTransact, which a static method cannot call
         * through super.
         */
        private boolean superOnTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            return super.onTransact(code, data, reply, flags);
        }

        // Throws any Throwable without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so the original Throwable is thrown as is;
            // the RuntimeException return type only lets callers write throw rethrow(...).
            throw (T) thrown;
        }

    }

    /**
     * Notify to client
     */
    public void onNotified(java.lang.String key, java.lang.String data) throws android.os.RemoteException;
    /**
     * Sent with a reply, so it blocks the caller; ThunderBirdCacheCallback gives it an empty body.
     */
    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString) throws android.os.RemoteException;
}
