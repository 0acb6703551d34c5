/*
 * Carries only the base name info of a class across a Parcel, reusing instances through a static
 * pool of up to 20 recycled wrappers. create takes a pooled wrapper when one is available and
 * refreshes its name info, otherwise it builds a new one; recycle clears the name info and returns
 * the wrapper to the pool.
 */
package com.taobao.aipc.core.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.aipc.annotation.type.ClassName;
import com.taobao.aipc.utils.TypeUtils;

import java.util.concurrent.ArrayBlockingQueue;

public class TypeWrapper extends BaseWrapper implements Parcelable {

    /**
     * Serializes create and recycle on the shared pool.
     */
    private static final Object lock = new Object();
    // pool of recycled wrappers reused by obtain()
    private static final ArrayBlockingQueue<TypeWrapper> pool = new ArrayBlockingQueue<>(20);
    public static final Parcelable.Creator<TypeWrapper> CREATOR = new Parcelable.Creator<TypeWrapper>() {
        @Override
        public TypeWrapper createFromParcel(Parcel source) {
            TypeWrapper wrapper = new TypeWrapper();
            wrapper.readFromParcel(source);
            return wrapper;
        }

        @Override
        public TypeWrapper[] newArray(int size) {
            return new TypeWrapper[size];
        }
    };

    public static TypeWrapper create(Class<?> type) {
        synchronized (lock) {
            TypeWrapper wrapper = pool.poll();
            if(wrapper != null) {
                wrapper.setNameInfo(!type.isAnnotationPresent(ClassName.class),TypeUtils.getClassName(type));
            } else {
                wrapper = new TypeWrapper(type);
            }
            return wrapper;
        }
    }

    /**
     * Returns false when the pool already holds 20 wrappers, in which case this one is simply
     * dropped; after true, create may hand it out again, so the caller should stop using it.
     */
    public boolean recycle() {
        setNameInfo(false,null);
        synchronized (lock) {
            return pool.offer(this);
        }
    }

    private TypeWrapper() { }

    private TypeWrapper(Class<?> type) {
        setNameInfo(!type.isAnnotationPresent(ClassName.class),TypeUtils.getClassName(type));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public void readFromParcel(Parcel reader) {
        super.readFromParcel(reader);
    }

}
