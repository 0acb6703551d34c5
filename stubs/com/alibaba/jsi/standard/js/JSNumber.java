// Stand-in for a JSI number value.
package com.alibaba.jsi.standard.js;

public class JSNumber extends JSPrimitive {
    private final double mValue;
    private final boolean mInteger;

    public JSNumber(int value) {
        mValue = value;
        mInteger = true;
    }

    public JSNumber(double value) {
        mValue = value;
        mInteger = value == Math.rint(value) && !Double.isInfinite(value)
                && value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE;
    }

    /** Whether the number is a whole 32-bit integer. */
    public boolean i() {
        return mInteger;
    }

    public int h() {
        return (int) mValue;
    }

    public double j() {
        return mValue;
    }

    @Override
    public String toString() {
        return mInteger ? String.valueOf((int) mValue) : String.valueOf(mValue);
    }
}
