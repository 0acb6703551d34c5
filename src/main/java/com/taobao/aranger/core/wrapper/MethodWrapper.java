/*
 * Describes a method for a parcel: the name kept by BaseWrapper plus an optional return type name.
 * The parcel layout is the base name string, then a marker byte, then the return type string only
 * when the marker is 0, and readFromParcel consumes the same sequence. Instances come from
 * obtain() or from the CREATOR, which builds a wrapper and fills it with readFromParcel; the
 * setters return this so calls can be chained. Each method defers to ipc$dispatch when this
 * class's own $ipChange is set, and ipc$super lets that dispatcher still reach the BaseWrapper
 * parcel code.
 */
package com.taobao.aranger.core.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class MethodWrapper extends BaseWrapper implements Parcelable {
    /**
     * Separate from BaseWrapper.$ipChange, because static fields are not overridden. The methods
     * in this class check only this one.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1322169874);
        ReportUtil.a(1630535278);
    }

    public static final Parcelable.Creator<MethodWrapper> CREATOR = new Parcelable.Creator<MethodWrapper>() {
        // The anonymous CREATOR has its own dispatch field, checked only by its two methods.
        public static transient volatile IpChange $ipChange;

        @Override // android.os.Parcelable.Creator
        public MethodWrapper createFromParcel(Parcel parcel) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (MethodWrapper) ipChange.ipc$dispatch("createFromParcel.(Landroid/os/Parcel;)Lcom/taobao/aranger/core/wrapper/MethodWrapper;", new Object[]{this, parcel});
            }
            // Goes through obtain(), so a redirected obtain also changes how parcel reads build
            // their instance.
            MethodWrapper wrapper = MethodWrapper.obtain();
            wrapper.readFromParcel(parcel);
            return wrapper;
        }

        @Override // android.os.Parcelable.Creator
        public MethodWrapper[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (MethodWrapper[]) ipChange.ipc$dispatch("newArray.(I)[Lcom/taobao/aranger/core/wrapper/MethodWrapper;", new Object[]{this, new Integer(size)});
            }
            return new MethodWrapper[size];
        }
    };
    private String mReturnType;

    public static MethodWrapper obtain() {
        IpChange ipChange = $ipChange;
        // On the local path it returns a new instance each time; nothing is pooled or reused.
        return ipChange instanceof IpChange ? (MethodWrapper) ipChange.ipc$dispatch("obtain.()Lcom/taobao/aranger/core/wrapper/MethodWrapper;", new Object[0]) : new MethodWrapper();
    }

    /**
     * Private, so outside code gets instances only through obtain() or CREATOR.
     */
    private MethodWrapper() {
    }

    public String getReturnType() {
        IpChange ipChange = $ipChange;
        // Null when never set, or when the parcel carried the "no return value" marker.
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("getReturnType.()Ljava/lang/String;", new Object[]{this}) : this.mReturnType;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        IpChange ipChange = $ipChange;
        // Returns 0 because the parcel data carries no file descriptors.
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("describeContents.()I", new Object[]{this})).intValue() : 0;
    }

    @Override // com.taobao.aranger.core.wrapper.BaseWrapper, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, parcel, new Integer(flags)});
            return;
        }
        // The base name goes first, so the reader sees it before the marker byte.
        super.writeToParcel(parcel, flags);
        String returnType = this.mReturnType;
        // marker byte: 1 means no return value follows, 0 means the type name follows
        if (returnType == null || "void".equals(returnType)) {
            parcel.writeByte((byte) 1);
            return;
        }
        parcel.writeByte((byte) 0);
        parcel.writeString(this.mReturnType);
    }

    @Override // com.taobao.aranger.core.wrapper.BaseWrapper
    public void readFromParcel(Parcel parcel) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("readFromParcel.(Landroid/os/Parcel;)V", new Object[]{this, parcel});
            return;
        }
        super.readFromParcel(parcel);
        // Any marker other than 0 leaves mReturnType untouched, so on a fresh wrapper from CREATOR
        // it stays null.
        if (parcel.readByte() == 0) {
            this.mReturnType = parcel.readString();
        }
    }

    /**
     * Stores the value as given; it is only collapsed to null when a "void" value is written to a
     * parcel.
     */
    public MethodWrapper setReturnType(String returnType) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (MethodWrapper) ipChange.ipc$dispatch("setReturnType.(Ljava/lang/String;)Lcom/taobao/aranger/core/wrapper/MethodWrapper;", new Object[]{this, returnType});
        }
        this.mReturnType = returnType;
        return this;
    }

    public MethodWrapper setMethodName(String methodName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (MethodWrapper) ipChange.ipc$dispatch("setMethodName.(Ljava/lang/String;)Lcom/taobao/aranger/core/wrapper/MethodWrapper;", new Object[]{this, methodName});
        }
        // Stores into the BaseWrapper name, so the method name is the first string that travels in
        // the parcel.
        setName(methodName);
        return this;
    }

    // dispatches patched calls to the superclass implementations, keyed by the method signature's hash
    public static Object ipc$super(MethodWrapper wrapper, String signature, Object... args) {
        try {
            // Two hash values are handled. One calls the base writeToParcel with args[0] as the
            // Parcel and args[1] as the flags; the other calls the base readFromParcel with
            // args[0]. Any other signature throws InstantReloadException naming the signature, its
            // hash and this class.
            int hashCode = signature.hashCode();
            if (hashCode != 603487776) {
                if (hashCode != 1520796509) {
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            signature, Integer.valueOf(signature.hashCode()), "com/taobao/aranger/core/wrapper/MethodWrapper"));
                }
                wrapper.super$readFromParcel((Parcel) args[0]);
                return null;
            }
            wrapper.super$writeToParcel((Parcel) args[0], ((Number) args[1]).intValue());
            return null;
        } catch (Throwable undeclared$) {
            // Any Throwable, checked or not, is rethrown unchanged through rethrow$, so callers
            // see the original exception type.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception escape without being declared. It never
     * returns; the RuntimeException return type only allows callers to write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the static ipc$super a way to run the BaseWrapper body, since a super call cannot be
     * made from a static method.
     */
    private void super$readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
    }

    private void super$writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }
}
