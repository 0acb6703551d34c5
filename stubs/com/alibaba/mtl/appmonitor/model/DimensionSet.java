// Replacement for an app monitor dimension set: the dimension names a monitor point is registered with.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DimensionSet {

    private final List<Dimension> dimensions = new ArrayList<>();

    private DimensionSet() {
    }

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public static DimensionSet a() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        if (name != null) {
            dimensions.add(new Dimension(name));
        }
        return this;
    }

    public DimensionSet a(String name) {
        return addDimension(name);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < dimensions.size(); i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(dimensions.get(i).getKey());
        }
        return text.append(']').toString();
    }
}
