/*
 * Describes a service for a parcel: the BaseWrapper name as the service name, a timestamp string
 * and an integer type, plus an interface Class that stays local. The parcel layout is the name
 * string, the timestamp string, then the type as a single byte, and readFromParcel consumes them
 * in that order. The CREATOR builds a wrapper with the private constructor and fills it from the
 * parcel, while obtain() and the chaining setters build one on the sending side. Each method
 * defers to ipc$dispatch when this class's $ipChange is set, and ipc$super reaches the BaseWrapper
 * setName and parcel methods.
 */
package com.taobao.aranger.core.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ServiceWrapper extends BaseWrapper implements Parcelable {
    /**
     * Independent of the BaseWrapper field of the same name; only methods declared in this class
     * check it.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-745305474);
        ReportUtil.a(1630535278);
    }

    public static final Parcelable.Creator<ServiceWrapper> CREATOR = new Parcelable.Creator<ServiceWrapper>() {
        public static transient volatile IpChange $ipChange;

        @Override // android.os.Parcelable.Creator
        public ServiceWrapper createFromParcel(Parcel parcel) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (ServiceWrapper) ipChange.ipc$dispatch("createFromParcel.(Landroid/os/Parcel;)Lcom/taobao/aranger/core/wrapper/ServiceWrapper;", new Object[]{this, parcel});
            }
            // Uses the constructor directly rather than obtain(), so a redirected obtain does not
            // change what parcel reads produce.
            ServiceWrapper serviceWrapper = new ServiceWrapper();
            serviceWrapper.readFromParcel(parcel);
            return serviceWrapper;
        }

        @Override // android.os.Parcelable.Creator
        public ServiceWrapper[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (ServiceWrapper[]) ipChange.ipc$dispatch("newArray.(I)[Lcom/taobao/aranger/core/wrapper/ServiceWrapper;", new Object[]{this, new Integer(size)});
            }
            return new ServiceWrapper[size];
        }
    };
    /**
     * Not written to the parcel, so on the local path a wrapper rebuilt by CREATOR has this null.
     */
    private Class serviceInterfaceClass;
    /**
     * Travels as a nullable string right after the name.
     */
    private String mTimeStamp;
    /**
     * Sent as one byte, so only values from -128 to 127 survive the trip. For example,
     * setType(200) reads back as -56.
     */
    private int mType;

    public static ServiceWrapper obtain() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (ServiceWrapper) ipChange.ipc$dispatch("obtain.()Lcom/taobao/aranger/core/wrapper/ServiceWrapper;", new Object[0]) : new ServiceWrapper();
    }

    private ServiceWrapper() {
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("describeContents.()I", new Object[]{this})).intValue() : 0;
    }

    @Override // com.taobao.aranger.core.wrapper.BaseWrapper, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, parcel, new Integer(flags)});
            return;
        }
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.mTimeStamp);
        // The cast keeps only the low 8 bits of mType.
        parcel.writeByte((byte) this.mType);
    }

    @Override // com.taobao.aranger.core.wrapper.BaseWrapper
    public void readFromParcel(Parcel parcel) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("readFromParcel.(Landroid/os/Parcel;)V", new Object[]{this, parcel});
            return;
        }
        super.readFromParcel(parcel);
        this.mTimeStamp = parcel.readString();
        // readByte sign-extends into the int field, matching the truncation done in writeToParcel.
        this.mType = parcel.readByte();
    }

    public String getTimeStamp() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("getTimeStamp.()Ljava/lang/String;", new Object[]{this}) : this.mTimeStamp;
    }

    public ServiceWrapper setType(int type) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ServiceWrapper) ipChange.ipc$dispatch("setType.(I)Lcom/taobao/aranger/core/wrapper/ServiceWrapper;", new Object[]{this, new Integer(type)});
        }
        this.mType = type;
        return this;
    }

    public ServiceWrapper setServiceInterfaceClass(Class<?> serviceInterfaceClass) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ServiceWrapper) ipChange.ipc$dispatch("setServiceInterfaceClass.(Ljava/lang/Class;)Lcom/taobao/aranger/core/wrapper/ServiceWrapper;", new Object[]{this, serviceInterfaceClass});
        }
        this.serviceInterfaceClass = serviceInterfaceClass;
        return this;
    }

    public ServiceWrapper setServiceName(String serviceName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ServiceWrapper) ipChange.ipc$dispatch("setServiceName.(Ljava/lang/String;)Lcom/taobao/aranger/core/wrapper/ServiceWrapper;", new Object[]{this, serviceName});
        }
        // Calls the BaseWrapper setName with super, so the service name becomes the first string
        // in the parcel.
        super.setName(serviceName);
        return this;
    }

    public Class getServiceInterfaceClass() {
        IpChange ipChange = $ipChange;
        // Null after a parcel round trip on the local path, because the class is never serialized.
        return ipChange instanceof IpChange ? (Class) ipChange.ipc$dispatch("getServiceInterfaceClass.()Ljava/lang/Class;", new Object[]{this}) : this.serviceInterfaceClass;
    }

    public int getType() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("getType.()I", new Object[]{this})).intValue() : this.mType;
    }

    public ServiceWrapper setTimeStamp(String timeStamp) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ServiceWrapper) ipChange.ipc$dispatch("setTimeStamp.(Ljava/lang/String;)Lcom/taobao/aranger/core/wrapper/ServiceWrapper;", new Object[]{this, timeStamp});
        }
        this.mTimeStamp = timeStamp;
        return this;
    }

    // dispatches patched calls to the superclass implementations, keyed by the method signature's hash
    public static Object ipc$super(ServiceWrapper wrapper, String signature, Object... args) {
        try {
            // Three hash values are handled. One calls the base setName with args[0], one calls
            // the base writeToParcel with the Parcel and flags, and one calls the base
            // readFromParcel. Any other signature throws InstantReloadException naming the
            // signature, its hash and this class.
            int hashCode = signature.hashCode();
            if (hashCode != -1716376354) {
                if (hashCode != 603487776) {
                    if (hashCode != 1520796509) {
                        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                                signature, Integer.valueOf(signature.hashCode()), "com/taobao/aranger/core/wrapper/ServiceWrapper"));
                    }
                    wrapper.super$readFromParcel((Parcel) args[0]);
                    return null;
                }
                wrapper.super$writeToParcel((Parcel) args[0], ((Number) args[1]).intValue());
                return null;
            }
            wrapper.super$setName((String) args[0]);
            return null;
        } catch (Throwable undeclared$) {
            // Rethrows the caught Throwable unchanged, including checked exceptions, through the
            // generic cast in rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked, so any Throwable passes through without being declared, and
        // the method never returns normally.
        throw (T) thrown;
    }

    /**
     * Lets the static ipc$super run BaseWrapper's readFromParcel, which a static method cannot
     * reach with super.
     */
    private void super$readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
    }

    private void super$writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    /**
     * Gives ipc$super a route to BaseWrapper's setName, bypassing any dispatch on this class.
     */
    private void super$setName(String name) {
        super.setName(name);
    }
}
