// Replacement for the cross-process call library's method description: the method name, its parameter types, its
// return type, and whether it is kept after the call.
package com.taobao.aipc.core.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.aipc.utils.TypeUtils;

import java.lang.reflect.Method;

public class MethodWrapper extends BaseWrapper implements Parcelable {
    private String[] parameterTypes = new String[0];
    private String returnType;
    private boolean retained;

    public static final Creator<MethodWrapper> CREATOR = new Creator<MethodWrapper>() {
        @Override
        public MethodWrapper createFromParcel(Parcel source) {
            MethodWrapper wrapper = new MethodWrapper();
            wrapper.readFromParcel(source);
            return wrapper;
        }

        @Override
        public MethodWrapper[] newArray(int size) {
            return new MethodWrapper[size];
        }
    };

    private MethodWrapper() {
    }

    public MethodWrapper(Method method) {
        setNameInfo(true, method.getName());
        Class<?>[] types = method.getParameterTypes();
        parameterTypes = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            parameterTypes[i] = TypeUtils.getClassName(types[i]);
        }
        returnType = TypeUtils.getClassName(method.getReturnType());
    }

    public String[] getParameterTypes() {
        return parameterTypes;
    }

    public String getReturnType() {
        return returnType;
    }

    public boolean isRetained() {
        return retained;
    }

    public void setRetained(boolean retained) {
        this.retained = retained;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(parameterTypes);
        dest.writeString(returnType);
        dest.writeInt(retained ? 1 : 0);
    }

    @Override
    public void readFromParcel(Parcel reader) {
        super.readFromParcel(reader);
        parameterTypes = reader.createStringArray();
        returnType = reader.readString();
        retained = reader.readInt() == 1;
    }
}
