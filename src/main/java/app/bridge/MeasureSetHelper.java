/*
 * Adds four measures in order by chaining addMeasure, and returns the last call's result.
 */
package app.bridge;

import com.alibaba.mtl.appmonitor.model.MeasureSet;

public final class MeasureSetHelper {

    public static MeasureSet addMeasures(MeasureSet measureSet, String first, String second, String third, String fourth) {
        return measureSet.addMeasure(first).addMeasure(second).addMeasure(third).addMeasure(fourth);
    }
}
