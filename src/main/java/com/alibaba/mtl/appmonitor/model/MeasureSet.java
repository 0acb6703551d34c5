/*
 * Keeps an ordered list of Measure objects that states which named values a MeasureValueSet must
 * carry, and can check a value set, fill defaults into it, and update ranges from other measures.
 * Sets start empty through a() or create(), or are built from names by a(Collection), which wraps
 * each name with a(String) and adds it through a(Measure). writeToParcel writes the list as a
 * parcelable array, and the static a(Parcel) rebuilds it; CREATOR delegates to that method. Most
 * methods first check the static $ipChange hook and, when it is set, pass their arguments to
 * ipc$dispatch instead of running the local body.
 */
package com.alibaba.mtl.appmonitor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 指标集合
 *
 */
public class MeasureSet implements Parcelable {
    /**
     * Hook shared by all instances. When non-null, calls are routed to ipc$dispatch with a
     * method-descriptor string and an argument array, which starts with this for instance methods.
     */
    public static transient volatile IpChange $ipChange;
    public static final Creator<MeasureSet> CREATOR;
    private List<Measure> measures;

    static {
        ReportUtil.a(-2087646347);
        ReportUtil.a(1630535278);
        // createFromParcel goes through a(Parcel) to the outer static MeasureSet.a(Parcel), and
        // newArray goes through a(int). The anonymous class has its own $ipChange field, separate
        // from the outer one.
        CREATOR = new Creator() {
            public static transient volatile IpChange $ipChange;

            @Override
            public Object createFromParcel(Parcel parcel) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    return ipChange.ipc$dispatch("createFromParcel.(Landroid/os/Parcel;)Ljava/lang/Object;", new Object[]{this, parcel});
                }
                return a(parcel);
            }

            @Override
            public Object[] newArray(int size) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    return (Object[]) ipChange.ipc$dispatch("newArray.(I)[Ljava/lang/Object;", new Object[]{this, new Integer(size)});
                }
                return a(size);
            }

            public MeasureSet a(Parcel parcel) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    return (MeasureSet) ipChange.ipc$dispatch("a.(Landroid/os/Parcel;)Lcom/alibaba/mtl/appmonitor/model/MeasureSet;", new Object[]{this, parcel});
                }
                // The qualified name is needed because this class's own a(Parcel) would otherwise
                // call itself.
                return MeasureSet.a(parcel);
            }

            public MeasureSet[] a(int size) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    return (MeasureSet[]) ipChange.ipc$dispatch("a.(I)[Lcom/alibaba/mtl/appmonitor/model/MeasureSet;", new Object[]{this, new Integer(size)});
                }
                return new MeasureSet[size];
            }
        };
    }

    public static MeasureSet a() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new MeasureSet() : (MeasureSet) ipChange.ipc$dispatch("a.()Lcom/alibaba/mtl/appmonitor/model/MeasureSet;", new Object[0]);
    }

    public static MeasureSet create() {
        return a();
    }

    /**
     * A null collection yields an empty set. Duplicate names are dropped only when Measure.equals
     * treats the wrapped measures as equal.
     */
    public static MeasureSet a(Collection<String> collection) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (MeasureSet) ipChange.ipc$dispatch("a.(Ljava/util/Collection;)Lcom/alibaba/mtl/appmonitor/model/MeasureSet;", new Object[]{collection});
        }
        MeasureSet measureSet = new MeasureSet();
        if (collection != null) {
            for (String name : collection) {
                measureSet.a(name);
            }
        }
        return measureSet;
    }

    private MeasureSet() {
        // Small initial capacity; the list only grows as measures are added.
        this.measures = new ArrayList<>(3);
    }

    /**
     * Returns true when the list is null and false when the value set is null. Otherwise every
     * non-null measure must have a value in the set, and isValid must accept that value. For
     * measures [a, b] and a set holding only a, the loop stops at b and returns false. An empty
     * list returns true.
     */
    public boolean a(MeasureValueSet measureValueSet) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Lcom/alibaba/mtl/appmonitor/model/MeasureValueSet;)Z", new Object[]{this, measureValueSet})).booleanValue();
        } else if (this.measures == null) {
            return true;
        } else {
            if (measureValueSet == null) {
                return false;
            }
            int i = 0;
            while (i < this.measures.size()) {
                Measure measure = this.measures.get(i);
                if (measure != null) {
                    String name = measure.getName();
                    if (!measureValueSet.hasValue(name)) {
                        return false;
                    }
                    if (!measure.isValid(measureValueSet.getValue(name))) {
                        return false;
                    }
                }
                i++;
            }
            return true;
        }
    }

    public MeasureSet a(Measure measure) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (MeasureSet) ipChange.ipc$dispatch("a.(Lcom/alibaba/mtl/appmonitor/model/Measure;)Lcom/alibaba/mtl/appmonitor/model/MeasureSet;", new Object[]{this, measure});
        }
        // contains relies on Measure.equals to skip duplicates. The method returns this so calls
        // can be chained.
        if (!this.measures.contains(measure)) {
            this.measures.add(measure);
        }
        return this;
    }

    public MeasureSet a(String name) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? a(new Measure(name)) : (MeasureSet) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Lcom/alibaba/mtl/appmonitor/model/MeasureSet;", new Object[]{this, name});
    }

    public MeasureSet addMeasure(String name) {
        return a(name);
    }

    /**
     * Linear search that returns the first measure whose name equals the argument, or null when
     * none matches. A null argument never matches.
     */
    public Measure b(String name) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Measure) ipChange.ipc$dispatch("b.(Ljava/lang/String;)Lcom/alibaba/mtl/appmonitor/model/Measure;", new Object[]{this, name});
        }
        for (Measure measure : this.measures) {
            if (measure.getName().equals(name)) {
                return measure;
            }
        }
        return null;
    }

    public List<Measure> b() {
        IpChange ipChange = $ipChange;
        // Returns the internal list itself, so changes made through it change this set.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.measures : (List) ipChange.ipc$dispatch("b.()Ljava/util/List;", new Object[]{this});
    }

    // Fills in the default value of every measure that has no value in the given set yet.
    public void b(MeasureValueSet measureValueSet) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b.(Lcom/alibaba/mtl/appmonitor/model/MeasureValueSet;)V", new Object[]{this, measureValueSet});
        } else if (this.measures != null && measureValueSet != null) {
            for (Measure measure : this.measures) {
                // Only measures with a non-null default are used, and only where the set holds no
                // value yet, so existing values are never overwritten.
                if (measure.getDefaultValue() != null && measureValueSet.getValue(measure.getName()) == null) {
                    measureValueSet.addValue(measure.getName(), measure.getDefaultValue().doubleValue());
                }
            }
        }
    }

    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? 0 : ((Number) ipChange.ipc$dispatch("describeContents.()I", new Object[]{this})).intValue();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, parcel, new Integer(flags)});
        } else if (this.measures != null) {
            try {
                // The elements are copied into a typed Measure array for writeParcelableArray. Any
                // exception is printed and not rethrown. When the list is null, nothing is
                // written.
                Object[] array = this.measures.toArray();
                Measure[] measureArr = null;
                if (array != null) {
                    measureArr = new Measure[array.length];
                    for (int i = 0; i < array.length; i++) {
                        measureArr[i] = (Measure) array[i];
                    }
                }
                parcel.writeParcelableArray(measureArr, flags);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static MeasureSet a(Parcel parcel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (MeasureSet) ipChange.ipc$dispatch("a.(Landroid/os/Parcel;)Lcom/alibaba/mtl/appmonitor/model/MeasureSet;", new Object[]{parcel});
        }
        // Starts from an empty set, so a null array or a failed read returns a set with no
        // measures.
        MeasureSet measureSet = a();
        try {
            Parcelable[] readParcelableArray = parcel.readParcelableArray(MeasureSet.class.getClassLoader());
            if (readParcelableArray != null) {
                List<Measure> arrayList = new ArrayList<>(readParcelableArray.length);
                for (Parcelable parcelable : readParcelableArray) {
                    // If an element is not a Measure, the cast throws before the list is assigned;
                    // the exception is caught and the set stays empty.
                    arrayList.add((Measure) parcelable);
                }
                measureSet.measures = arrayList;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return measureSet;
    }

    // Copies range and default value from the given measure onto the measures with the same name.
    public void b(Measure measure) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b.(Lcom/alibaba/mtl/appmonitor/model/Measure;)V", new Object[]{this, measure});
            return;
        }
        // Names are compared on the name field with TextUtils.equals, so two null names match.
        // Every matching entry is updated, not only the first. The argument must not be null,
        // because its name field is read.
        int size = this.measures.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(this.measures.get(i).name, measure.name)) {
                this.measures.get(i).setRange(measure.getMin(), measure.getMax());
                this.measures.get(i).setDefaultValue(measure.getDefaultValue());
            }
        }
    }
}
