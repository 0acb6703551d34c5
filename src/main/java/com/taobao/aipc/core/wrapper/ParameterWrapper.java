/*
 * Packs a method-call argument into a Parcelable: name info and a Class taken from the value or a
 * given type, the value serialized to bytes by SerializeUtils, and an int flag. writeToParcel
 * emits base data, flag, class name and a length-prefixed payload; readFromParcel reads them back
 * in that order and resolves the class name, including primitive names, through classForName.
 */
package com.taobao.aipc.core.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.aipc.annotation.type.ClassName;
import com.taobao.aipc.exception.IPCException;
import com.taobao.aipc.utils.SerializeUtils;
import com.taobao.aipc.utils.TypeUtils;

public class ParameterWrapper extends BaseWrapper implements Parcelable{

    /**
     * Stays 0 unless the two-argument constructor gets non-null data.
     */
    private int flag = 0;
    private Class<?> type;
    private byte[] payload;

    public static final Creator<ParameterWrapper> CREATOR = new Creator<ParameterWrapper>() {
        @Override
        public ParameterWrapper createFromParcel(Parcel source) {
            ParameterWrapper parameter = new ParameterWrapper();
            parameter.readFromParcel(source);
            return parameter;
        }

        @Override
        public ParameterWrapper[] newArray(int size) {
            return new ParameterWrapper[size];
        }
    };

    private ParameterWrapper(){
    }

    public ParameterWrapper(Class<?> type ,Object data) throws IPCException {
        this.type = type;
        setNameInfo(!type.isAnnotationPresent(ClassName.class), TypeUtils.getClassName(type));
        this.payload = SerializeUtils.serialize(data);
    }

    public ParameterWrapper(Object data) throws IPCException {
        if (data == null) {
            // A null argument carries empty name info and a null type and payload, so the reader
            // receives a null type and no payload.
            setNameInfo(false,"");
            payload = null;
            type = null;
        } else {
            Class<?> type = data.getClass();
            this.type = type;
            setNameInfo(!type.isAnnotationPresent(ClassName.class), TypeUtils.getClassName(type));
            this.payload = SerializeUtils.serialize(data);
        }
    }

    public ParameterWrapper(Object data, int flag) throws IPCException {
        if (data == null) {
            setNameInfo(false,"");
            payload = null;
            type = null;
        } else {
            Class<?> type = data.getClass();
            this.type = type;
            setNameInfo(!type.isAnnotationPresent(ClassName.class), TypeUtils.getClassName(type));
            this.flag = flag;
            // Any flag other than 1 serializes the given value itself.
            if (this.flag != 1) {
                this.payload = SerializeUtils.serialize(data);
            } else {
                // flag 1: send a fresh instance of the type instead of the given data
                try {
                    this.payload = SerializeUtils.serialize(this.type.newInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the type cannot be instantiated, for example because it lacks an
                    // accessible no-argument constructor, the given value is sent instead.
                    this.payload = SerializeUtils.serialize(data);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.flag);
        // Parcel.writeString accepts null, which the reader maps back to a null type.
        dest.writeString(this.type == null ? null : this.type.getName());
        if(this.payload != null) {
            // The extra length lets the reader size the array before readByteArray; a null payload
            // writes only 0.
            dest.writeInt(this.payload.length);
            dest.writeByteArray(this.payload);
        } else {
            dest.writeInt(0);
        }
    }

    @Override
    public void readFromParcel(Parcel reader) {
        super.readFromParcel(reader);
        this.flag = reader.readInt();
        String typeName = reader.readString();
        try {
            this.type = typeName == null ? null : classForName(typeName);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        int length = reader.readInt();
        // Length 0 leaves payload null, so an empty byte array on the writing side arrives as
        // null.
        if(length != 0) {
            this.payload = new byte[length];
            reader.readByteArray(this.payload);
        }
    }

    /**
     * Class.getName gives bare names such as "int" for primitives, which Class.forName cannot
     * resolve, so they are mapped here; other names load through this class's loader with
     * initialize false, so static initializers do not run yet.
     */
    private static Class<?> classForName(String name) throws ClassNotFoundException {
        switch (name) {
            case "boolean": return boolean.class;
            case "byte": return byte.class;
            case "char": return char.class;
            case "short": return short.class;
            case "int": return int.class;
            case "long": return long.class;
            case "float": return float.class;
            case "double": return double.class;
            case "void": return void.class;
            default: return Class.forName(name, false, ParameterWrapper.class.getClassLoader());
        }
    }

    public byte[] getData() {
        return this.payload;
    }

    public Class<?> getType() {
        return this.type;
    }

    public int getOutFlag() {
        return this.flag;
    }

}
