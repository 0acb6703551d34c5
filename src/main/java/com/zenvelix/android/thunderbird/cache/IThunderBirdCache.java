/*
 * Declares a cache service contract that can be called across processes through Android Binder. It
 * has three parts: a server-side Stub that decodes incoming transactions, a client-side Proxy that
 * encodes calls into Parcels, and a no-op Default. A client passes the service's IBinder to
 * Stub.asInterface and gets back either the local object or a Proxy. Each Proxy method writes the
 * interface token and the arguments, then calls transact with a fixed code, and Stub.onTransact
 * reads them back in the same order before calling the concrete method. Lookups and queries wait
 * for a reply; the other calls are sent one-way.
 */
package com.zenvelix.android.thunderbird.cache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 缓存服务接口
 */
public interface IThunderBirdCache extends IInterface {
    /**
     * basicTypes carries one value of each primitive kind plus a String; its Stub case shows how
     * each is encoded, with the boolean sent as the int 0 or 1.
     */
    void basicTypes(int anInt,long aLong, boolean aBool, float aFloat, double aDouble, String aString) throws RemoteException;

    String getFromCache(String key) throws RemoteException;

    boolean isOngoing(String key) throws RemoteException;

    void setToCache(String key, long size, String value) throws RemoteException;

    void ongoingStart(String key) throws RemoteException;

    void ongoingFinish(String key) throws RemoteException;

    void registerCallback(IThunderBirdCallback callback) throws RemoteException;

    void notify(String group, String message) throws RemoteException;

    /**
     * Server side: a concrete service subclasses Stub and implements the interface methods, and
     * Binder hands each incoming call to onTransact.
     */
    abstract class Stub extends Binder implements IThunderBirdCache{
        /**
         * The descriptor is both the token every Proxy writes first and the key attachInterface
         * registers, so client and server must use the identical string or enforceInterface
         * rejects the call.
         */
        private static final String DESCRIPTOR = "com.zenvelix.android.thunderbird.cache.IThunderBirdCache";
        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION, which is 1, so basicTypes is 1,
         * getFromCache is 2 and notify is 8; client and server must share this numbering, so
         * reordering these constants breaks a peer that uses a different order.
         */
        public static final int TRANSACTION_basicTypes = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_getFromCache = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_isOngoing = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_setToCache = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_ongoingStart = IBinder.FIRST_CALL_TRANSACTION + 4;
        public static final int TRANSACTION_ongoingFinish = IBinder.FIRST_CALL_TRANSACTION + 5;
        public static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 6;
        public static final int TRANSACTION_notify = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub(){
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so a
            // caller in the same process gets the object itself from asInterface instead of a
            // Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local implementation when the binder lives in this
         * process, and otherwise a new Proxy that marshals every call; each call makes a fresh
         * Proxy, but all of them share the static default implementation.
         */
        public static IThunderBirdCache asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IThunderBirdCache) {
                return (IThunderBirdCache) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor and needs no token
                // check.
                case INTERFACE_TRANSACTION : {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_basicTypes : {
                    // Each case first checks the token written by writeInterfaceToken, then reads
                    // the arguments in exactly the order the matching Proxy method wrote them; any
                    // mismatch in order or type misreads the Parcel.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    // Booleans travel as ints, so any nonzero value becomes true.
                    boolean _arg2 = 0 != data.readInt();
                    float _arg3 = data.readFloat();
                    double _arg4 = data.readDouble();
                    String _arg5 = data.readString();
                    basicTypes(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    // writeNoException must come before any result, because the Proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getFromCache : {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    String value = getFromCache(key);
                    reply.writeNoException();
                    reply.writeString(value);
                    return true;
                }
                case TRANSACTION_isOngoing: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    boolean ongoing = isOngoing(key);
                    reply.writeNoException();
                    reply.writeInt(ongoing ? 1 : 0);
                    return true;
                }
                // This case and the four after it serve one-way calls: the Proxy sends no reply
                // Parcel and waits for nothing, so nothing is written back and any result or error
                // stays on this side.
                case TRANSACTION_setToCache: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    long size = data.readLong();
                    String value = data.readString();
                    setToCache(key, size, value);
                    return true;
                }
                case TRANSACTION_ongoingStart: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    ongoingStart(key);
                    return true;
                }
                case TRANSACTION_ongoingFinish: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    ongoingFinish(key);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The raw binder read here is turned back into an IThunderBirdCallback, which
                    // can later be used to call into the process that registered it.
                    IThunderBirdCallback callback = IThunderBirdCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(callback);
                    return true;
                }
                case TRANSACTION_notify: {
                    data.enforceInterface(DESCRIPTOR);
                    String group = data.readString();
                    String message = data.readString();
                    notify(group, message);
                    return true;
                }
            }
            // Unknown codes fall through to Binder, which handles the framework's own codes and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side: wraps a remote IBinder and turns each interface call into one transact on
         * it.
         */
        public static class Proxy implements IThunderBirdCache{
            /**
             * This field is static and so shared by every Proxy in the process; it is set once
             * through Stub.setDefaultImpl and used only when transact returns false.
             */
            public static IThunderBirdCache sDefaultImpl;
            private IBinder remote;

            public Proxy(IBinder binder) {
                remote = binder;
            }

            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBool, float aFloat, double aDouble, String aString) throws RemoteException {
                // Parcels come from a pool and are returned in finally, so they are recycled
                // whether the call returns, falls back or throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(anInt);
                    data.writeLong(aLong);
                    data.writeInt(aBool ? 1 : 0);
                    data.writeFloat(aFloat);
                    data.writeDouble(aDouble);
                    data.writeString(aString);

                    // A flags value of 0 makes this a blocking call that waits until the reply
                    // Parcel is filled.
                    boolean result = remote.transact(TRANSACTION_basicTypes, data, reply, 0);
                    // transact returns false when the remote side did not handle the code; only
                    // then, and only if a default is set, is the call served locally, otherwise
                    // readException runs on the reply.
                    if (!result && getDefaultImpl() != null) {
                        getDefaultImpl().basicTypes(anInt, aLong, aBool, aFloat, aDouble, aString);
                        return;
                    }
                    // readException rethrows an exception the service reported, and returns
                    // normally after writeNoException.
                    reply.readException();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getFromCache(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);

                    boolean result = remote.transact(TRANSACTION_getFromCache, data, reply, 0);
                    if (!result && getDefaultImpl() != null) {
                        return getDefaultImpl().getFromCache(key);
                    }
                    reply.readException();
                    // The reply holds the exception header and then the value; a null the server
                    // wrote is read back as null.
                    return reply.readString();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isOngoing(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);

                    boolean result = remote.transact(TRANSACTION_isOngoing, data, reply, 0);
                    if (!result && getDefaultImpl() != null) {
                        return getDefaultImpl().isOngoing(key);
                    }
                    reply.readException();
                    // Any nonzero int is true, matching writeInt(ongoing ? 1 : 0) in onTransact.
                    return 0 != reply.readInt();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setToCache(String key, long size, String value) throws RemoteException {
                // One-way calls need no reply Parcel, so only the request Parcel is obtained and
                // recycled.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeLong(size);
                    _data.writeString(value);

                    // FLAG_ONEWAY makes transact return without waiting for the service, so the
                    // caller cannot learn whether the value was stored, and no remote exception
                    // comes back.
                    boolean result = remote.transact(TRANSACTION_setToCache, _data, null, IBinder.FLAG_ONEWAY);
                    if (!result && getDefaultImpl() != null) {
                        getDefaultImpl().setToCache(key, size, value);
                        return;
                    }
                }finally {
                    _data.recycle();
                }
            }

            @Override
            public void ongoingStart(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    boolean result = remote.transact(TRANSACTION_ongoingStart, _data, null, IBinder.FLAG_ONEWAY);
                    if (!result && getDefaultImpl() != null) {
                        getDefaultImpl().ongoingStart(key);
                        return;
                    }
                }finally {
                    _data.recycle();
                }
            }

            @Override
            public void ongoingFinish(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    boolean result = remote.transact(TRANSACTION_ongoingFinish, _data, null, IBinder.FLAG_ONEWAY);
                    if (!result && getDefaultImpl() != null) {
                        getDefaultImpl().ongoingFinish(key);
                        return;
                    }
                }finally {
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(IThunderBirdCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder instead of being dereferenced.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean result = remote.transact(TRANSACTION_registerCallback, _data, null, IBinder.FLAG_ONEWAY);
                    if (!result && getDefaultImpl() != null) {
                        getDefaultImpl().registerCallback(callback);
                        return;
                    }
                }finally {
                    _data.recycle();
                }
            }

            @Override
            public void notify(String group, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group);
                    _data.writeString(message);
                    boolean result = remote.transact(TRANSACTION_notify, _data, null, IBinder.FLAG_ONEWAY);
                    if (!result && getDefaultImpl() != null) {
                        getDefaultImpl().notify(group, message);
                        return;
                    }
                }finally {
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

        /**
         * Installs the fallback only once: it returns false and keeps the current one when a
         * default is already set or impl is null. For example, setDefaultImpl(new Default())
         * returns true the first time and false on any later call.
         */
        public static boolean setDefaultImpl(IThunderBirdCache impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Proxy methods read this on every failed transact, so a default set after a Proxy was
         * created still takes effect for it.
         */
        public static IThunderBirdCache getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation usable as the fallback: the void methods do nothing, getFromCache gives
     * null and isOngoing gives false. asBinder gives null, so it has no Binder identity, and
     * passing that to asInterface yields null.
     */
    class Default implements IThunderBirdCache{

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBool, float aFloat, double aDouble, String aString)
                throws RemoteException {
        }

        @Override
        public String getFromCache(String key) throws RemoteException {
            return null;
        }

        @Override
        public boolean isOngoing(String key) throws RemoteException {
            return false;
        }

        @Override
        public void setToCache(String key, long size, String value) throws RemoteException {

        }

        @Override
        public void ongoingStart(String key) throws RemoteException {

        }

        @Override
        public void ongoingFinish(String key) throws RemoteException {

        }

        @Override
        public void registerCallback(IThunderBirdCallback callback) throws RemoteException {

        }

        @Override
        public void notify(String group, String message) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }


}
