/*
 * Holds one named monitoring dimension as a key plus a string value, and carries it across Android
 * Parcels. Equality and hashing look only at the key, so two instances with the same key but
 * different values are equal and land in the same hash bucket. The field default and the
 * two-argument constructor store a missing value as the literal string "null". Serialization
 * writes the value before the key, and fromParcel reads them back in that same order. Each
 * non-constructor method first checks a static $ipChange field and, when it holds an IpChange,
 * returns what ipc$dispatch yields instead of running its own body.
 */
package com.alibaba.mtl.appmonitor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class Dimension implements Parcelable {
    // Hot-patch hook: when set, calls are routed through ipc$dispatch
    public static transient volatile IpChange $ipChange;

    /**
     * Dimension的KEY
     */
    public String key;
    /**
     * Dimension的值
     */
    public String value = "null";

    // Registers the class ids with the code tracking SDK
    static {
        ReportUtil.trackClass(439528949);
        ReportUtil.trackClass(1630535278);
    }

    public String getKey() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this});
        }
        return this.key;
    }

    public String getValue() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("b.()Ljava/lang/String;", new Object[]{this});
        }
        return this.value;
    }

    /**
     * Leaves key null and value at its "null" default; hashCode of such an instance is 31.
     */
    public Dimension() {
    }

    /**
     * Passes a null value on, which the two-argument constructor turns into the string "null".
     */
    public Dimension(String key2) {
        this(key2, null);
    }

    public Dimension(String key2, String value2) {
        this.key = key2;
        // A null value becomes "null" here, so instances built through constructors never hold a
        // Java null value; the public field can still be assigned directly.
        this.value = value2 == null ? "null" : value2;
    }

    @Override
    public int hashCode() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("hashCode.()I", new Object[]{this})).intValue();
        }
        // Only the key contributes, matching equals: key "a" gives 97 + 31 = 128, a null key gives
        // 0 + 31 = 31, whatever the value.
        return (this.key == null ? 0 : this.key.hashCode()) + 31;
    }

    @Override
    public boolean equals(Object obj) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("equals.(Ljava/lang/Object;)Z", new Object[]{this, obj})).booleanValue();
        }
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison means a subclass instance is never equal to a plain Dimension,
        // even with the same key.
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Keys alone decide equality, so Dimension("a", "x") equals Dimension("a", "y").
        Dimension other = (Dimension) obj;
        if (this.key == null) {
            if (other.key != null) {
                return false;
            }
            return true;
        } else if (!this.key.equals(other.key)) {
            return false;
        } else {
            return true;
        }
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("describeContents.()I", new Object[]{this})).intValue();
        }
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel out, int flags) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, out, Integer.valueOf(flags)});
            return;
        }
        // Value goes first, then key; fromParcel reads in this order, so changing one side without
        // the other swaps key and value.
        out.writeString(this.value);
        out.writeString(this.key);
    }

    public static Dimension fromParcel(Parcel parcel) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Dimension) ipChange.ipc$dispatch("a.(Landroid/os/Parcel;)Lcom/alibaba/mtl/appmonitor/model/Dimension;", new Object[]{parcel});
        }
        Dimension v = null;
        try {
            // The first string read is the value because writeToParcel wrote it first; the next
            // readString supplies the key.
            String mValue = parcel.readString();
            v = new Dimension(parcel.readString(), mValue);
            return v;
        } catch (Throwable th) {
            return v;
        }
    }

    /**
     * Android looks up this static field to rebuild instances; it keeps its own $ipChange,
     * separate from the outer class's.
     */
    public static final Parcelable.Creator<Dimension> CREATOR = new Parcelable.Creator() {
        public static transient volatile IpChange $ipChange;

        public Dimension[] createArray(int size) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Dimension[]) ipChange.ipc$dispatch("a.(I)[Lcom/alibaba/mtl/appmonitor/model/Dimension;", new Object[]{this, Integer.valueOf(size)});
            }
            return new Dimension[size];
        }

        public Dimension fromParcel(Parcel parcel) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Dimension) ipChange.ipc$dispatch("a.(Landroid/os/Parcel;)Lcom/alibaba/mtl/appmonitor/model/Dimension;", new Object[]{this, parcel});
            }
            return Dimension.fromParcel(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Object[]) ipChange.ipc$dispatch("newArray.(I)[Ljava/lang/Object;", new Object[]{this, Integer.valueOf(size)});
            }
            return createArray(size);
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ipChange.ipc$dispatch("createFromParcel.(Landroid/os/Parcel;)Ljava/lang/Object;", new Object[]{this, parcel});
            }
            // Goes through the typed fromParcel into the static Dimension.fromParcel, so a read
            // failure surfaces here as null.
            return fromParcel(parcel);
        }
    };
}
