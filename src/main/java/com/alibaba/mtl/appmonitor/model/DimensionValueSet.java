/*
 * Collects dimension name-to-value pairs in an insertion-ordered map, hands instances out from
 * BalancedPool, and carries them across Android Parcels. Callers get an instance from obtain,
 * create or b, then fill it with setValue, merge or putAllValues, each of which stores a null
 * value as the string "null". As a Reusable, clean empties the map in place and fill creates one
 * only when the field is null, so a pooled instance keeps the same map object across uses.
 * Equality and hashing follow the map contents, so changing entries after adding an instance to a
 * hash-based collection makes it unfindable there.
 */
package com.alibaba.mtl.appmonitor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.appmonitor.pool.BalancedPool;
import com.alibaba.appmonitor.pool.Reusable;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用于标示某件事件的各维度的值
 */
public class DimensionValueSet implements Parcelable, Reusable {
    // Hot-patch hook: when set, calls are routed through ipc$dispatch
    public static transient volatile IpChange $ipChange;

    /**
     * The constructor and fill create a LinkedHashMap when this is null; fromParcel replaces it
     * with the HashMap read from the parcel, which drops insertion order.
     */
    public Map<String, String> values;

    // Registers the class ids with the code tracking SDK
    static {
        ReportUtil.trackClass(-1669284282);
        ReportUtil.trackClass(1105107017);
        ReportUtil.trackClass(1630535278);
    }

    /**
     * Direct construction skips BalancedPool; obtain is the pooled route.
     */
    @Deprecated
    public DimensionValueSet() {
        if (this.values == null) {
            this.values = new LinkedHashMap<>();
        }
    }

    public static DimensionValueSet obtain() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (DimensionValueSet) ipChange.ipc$dispatch("b.()Lcom/alibaba/mtl/appmonitor/model/DimensionValueSet;", new Object[0]);
        }
        // Allocation is delegated to the shared BalancedPool, keyed by this class.
        return BalancedPool.getInstance().poll(DimensionValueSet.class);
    }

    public static DimensionValueSet create() {
        return obtain();
    }

    public static DimensionValueSet b() {
        return obtain();
    }

    public DimensionValueSet setValue(String name, String value) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (DimensionValueSet) ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)Lcom/alibaba/mtl/appmonitor/model/DimensionValueSet;", new Object[]{this, name, value});
        }
        // Overwrites any earlier value for the name while LinkedHashMap keeps its first insertion
        // position; setValue("os", null) stores os -> "null". Returns this for chaining.
        this.values.put(name, value == null ? "null" : value);
        return this;
    }

    public DimensionValueSet a(String name, String value) {
        return setValue(name, value);
    }

    public DimensionValueSet merge(DimensionValueSet ds) {
        Map<String, String> vs;
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (DimensionValueSet) ipChange.ipc$dispatch("a.(Lcom/alibaba/mtl/appmonitor/model/DimensionValueSet;)Lcom/alibaba/mtl/appmonitor/model/DimensionValueSet;", new Object[]{this, ds});
        }
        // A null ds, or one whose map is null, leaves this set unchanged; otherwise entries from
        // ds win on clashes, so {a=1} merged with {a=2, b=null} becomes {a=2, b="null"}.
        if (!(ds == null || (vs = ds.getValues()) == null)) {
            for (Map.Entry<String, String> e : vs.entrySet()) {
                this.values.put(e.getKey(), e.getValue() != null ? e.getValue() : "null");
            }
        }
        return this;
    }

    public boolean containsKey(String key) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Z", new Object[]{this, key})).booleanValue();
        }
        // True even when the stored value is the string "null", because nulls are stored as that
        // text.
        return this.values.containsKey(key);
    }

    public String getValue(String name) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("b.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, name});
        }
        // Returns Java null only for an absent name; a name set with a null value comes back as
        // "null".
        return this.values.get(name);
    }

    public Map<String, String> getValues() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Map) ipChange.ipc$dispatch("c.()Ljava/util/Map;", new Object[]{this});
        }
        // Hands out the live map rather than a copy, so caller edits skip the null-to-"null" rule
        // and change equality and hashCode.
        return this.values;
    }

    public Map<String, String> getMap() {
        return getValues();
    }

    public void putAllValues(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/util/Map;)V", new Object[]{this, map});
            return;
        }
        // The map must be non-null, since entrySet is called on it directly; keys already present
        // but absent from the argument are kept.
        for (Map.Entry<String, String> e : map.entrySet()) {
            this.values.put(e.getKey(), e.getValue() != null ? e.getValue() : "null");
        }
    }

    public void setMap(Map<String, String> map) {
        putAllValues(map);
    }

    public void b(Map<String, String> map) {
        putAllValues(map);
    }

    @Override // com.alibaba.appmonitor.pool.Reusable
    public void clean() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("clean.()V", new Object[]{this});
            return;
        }
        // Empties the map but keeps the same object, so a later fill will not replace it.
        this.values.clear();
    }

    @Override // com.alibaba.appmonitor.pool.Reusable
    public void fill(Object... args) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fill.([Ljava/lang/Object;)V", new Object[]{this, args});
            return;
        }
        // The args are ignored; the only effect is creating the map when the field is null.
        if (this.values == null) {
            this.values = new LinkedHashMap();
        }
    }

    @Override
    public int hashCode() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("hashCode.()I", new Object[]{this})).intValue();
        }
        // Map hash plus 31: an empty map gives 31; {a=1} gives ("a".hashCode() ^ "1".hashCode()) +
        // 31 = (97 ^ 49) + 31 = 80 + 31 = 111.
        return (this.values == null ? 0 : this.values.hashCode()) + 31;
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
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Map equality ignores order, so {a=1, b=2} equals {b=2, a=1}, and a LinkedHashMap can
        // equal the HashMap produced by fromParcel.
        DimensionValueSet other = (DimensionValueSet) obj;
        if (this.values == null) {
            if (other.values != null) {
                return false;
            }
            return true;
        } else if (!this.values.equals(other.values)) {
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
        // The whole map goes out through Parcel.writeMap; fromParcel reads it back with
        // readHashMap to match this layout.
        out.writeMap(this.values);
    }

    public static DimensionValueSet fromParcel(Parcel parcel) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (DimensionValueSet) ipChange.ipc$dispatch("a.(Landroid/os/Parcel;)Lcom/alibaba/mtl/appmonitor/model/DimensionValueSet;", new Object[]{parcel});
        }
        DimensionValueSet v = null;
        try {
            // Takes a pooled instance and swaps in the map read from the parcel, discarding
            // whatever map the pooled object held.
            v = obtain();
            v.values = parcel.readHashMap(DimensionValueSet.class.getClassLoader());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Android's static creator for this type; createFromParcel runs through the typed fromParcel
     * into DimensionValueSet.fromParcel, and newArray through createArray.
     */
    public static final Parcelable.Creator<DimensionValueSet> CREATOR = new Parcelable.Creator() {
        public static transient volatile IpChange $ipChange;

        public DimensionValueSet[] createArray(int size) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (DimensionValueSet[]) ipChange.ipc$dispatch("a.(I)[Lcom/alibaba/mtl/appmonitor/model/DimensionValueSet;", new Object[]{this, Integer.valueOf(size)});
            }
            return new DimensionValueSet[size];
        }

        public DimensionValueSet fromParcel(Parcel parcel) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (DimensionValueSet) ipChange.ipc$dispatch("a.(Landroid/os/Parcel;)Lcom/alibaba/mtl/appmonitor/model/DimensionValueSet;", new Object[]{this, parcel});
            }
            return DimensionValueSet.fromParcel(parcel);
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
            return fromParcel(parcel);
        }
    };
}
