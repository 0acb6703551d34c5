// Replacement for the cross-process call library's serialization: parcelables (and arrays of them) through a Parcel,
// other values with Java serialization.
package com.taobao.aipc.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.aipc.exception.IPCException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;

public class SerializeUtils {

    public static byte[] serialize(Object data) throws IPCException {
        if (data == null) {
            return null;
        }
        if (data instanceof Parcelable || data instanceof Parcelable[]) {
            Parcel parcel = Parcel.obtain();
            try {
                if (data instanceof Parcelable) {
                    parcel.writeParcelable((Parcelable) data, 0);
                } else {
                    parcel.writeParcelableArray((Parcelable[]) data, 0);
                }
                return parcel.marshall();
            } finally {
                parcel.recycle();
            }
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(data);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IPCException(13, e);
        }
    }

    public static byte[] encode(Object data) throws IPCException {
        byte[] bytes = serialize(data);
        return bytes == null ? new byte[0] : bytes;
    }

    public static Object decode(byte[] data, Class<?> type) throws IPCException {
        if (data == null || data.length == 0) {
            return null;
        }
        if (type != null && (Parcelable.class.isAssignableFrom(type)
                || (type.isArray() && Parcelable.class.isAssignableFrom(type.getComponentType())))) {
            Parcel parcel = Parcel.obtain();
            try {
                parcel.unmarshall(data, 0, data.length);
                parcel.setDataPosition(0);
                ClassLoader loader = type.getClassLoader();
                return type.isArray() ? parcel.readParcelableArray(loader) : parcel.readParcelable(loader);
            } finally {
                parcel.recycle();
            }
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IPCException(14, e);
        }
    }
}
