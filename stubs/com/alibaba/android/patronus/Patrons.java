// Stand-in for the VM heap guard (a device/runtime engine that resizes the Dalvik heap): it cannot act on this
// runtime, so starting it always answers "not started".
package com.alibaba.android.patronus;

public final class Patrons {

    public static final int NOT_SUPPORTED = -2;

    public static int a(PatronsConfig config) {
        return NOT_SUPPORTED;
    }

    public static class PatronsConfig {
        public float b;
        public int c;
        public int d;
        public int e;

        @Override
        public String toString() {
            return "PatronsConfig{periodOfShrink=" + b + ", shrinkStep=" + c + ", periodOfCheck=" + d + ", lowerLimit=" + e + "}";
        }
    }
}
