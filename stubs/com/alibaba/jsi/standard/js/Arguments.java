// Stand-in for the arguments of a JSI native callback call.
package com.alibaba.jsi.standard.js;

import java.util.Arrays;

public class Arguments {
    private final JSValue mThis;
    private final JSValue[] mArgs;
    private final String mFunctionName;

    Arguments(JSValue thisValue, JSValue[] args, String functionName) {
        mThis = thisValue;
        mArgs = args == null ? new JSValue[0] : args.clone();
        mFunctionName = functionName;
    }

    /** All arguments. */
    public JSValue[] b() {
        return mArgs.clone();
    }

    /** The argument count. */
    public int c() {
        return mArgs.length;
    }

    /** The argument at an index, or null past the end. */
    public JSValue d(int index) {
        return index >= 0 && index < mArgs.length ? mArgs[index] : null;
    }

    /** The name of the called function. */
    public String f() {
        return mFunctionName;
    }

    @Override
    public String toString() {
        return mFunctionName + Arrays.toString(mArgs);
    }
}
