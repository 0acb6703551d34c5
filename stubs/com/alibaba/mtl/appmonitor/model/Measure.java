// Replacement for an app monitor measure: a name, an optional valid range [min, max] and an
// optional default value; the range ends are also the bucket bounds of its values.
package com.alibaba.mtl.appmonitor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Measure implements Parcelable {

    public String name;
    private Double min;
    private Double max;
    private Double defaultValue;

    public Measure(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Double getMin() {
        return min;
    }

    public Double getMax() {
        return max;
    }

    public Double getDefaultValue() {
        return defaultValue;
    }

    public void setRange(Double min, Double max) {
        this.min = min;
        this.max = max;
    }

    public void setDefaultValue(Double defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** The bucket bounds: min and max where set. */
    public List<Double> getBounds() {
        List<Double> bounds = new ArrayList<>(2);
        if (min != null) {
            bounds.add(min);
        }
        if (max != null) {
            bounds.add(max);
        }
        return bounds;
    }

    /** A value passes when it exists and lies within the range ends that are set. */
    public boolean isValid(MeasureValue value) {
        if (value == null) {
            return false;
        }
        double v = value.getValue();
        return (min == null || v >= min) && (max == null || v <= max);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeValue(min);
        dest.writeValue(max);
        dest.writeValue(defaultValue);
    }

    public static final Parcelable.Creator<Measure> CREATOR = new Parcelable.Creator<Measure>() {
        @Override
        public Measure createFromParcel(Parcel source) {
            Measure measure = new Measure(source.readString());
            ClassLoader loader = Measure.class.getClassLoader();
            measure.min = (Double) source.readValue(loader);
            measure.max = (Double) source.readValue(loader);
            measure.defaultValue = (Double) source.readValue(loader);
            return measure;
        }

        @Override
        public Measure[] newArray(int size) {
            return new Measure[size];
        }
    };
}
