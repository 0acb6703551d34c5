// Replacement for the config center's version comparison: dotted versions compared part by part,
// numerically where both parts are numbers ("1.10" > "1.9"), missing parts count as 0.
package com.taobao.orange.candidate;

public class VersionCompare {

    public VersionCompare() {
    }

    public boolean greaterEquals(String a, String b) {
        return compare(a, b) >= 0;
    }

    public boolean lessEquals(String a, String b) {
        return compare(a, b) <= 0;
    }

    public boolean less(String a, String b) {
        return compare(a, b) < 0;
    }

    /** As greaterEquals. */
    public boolean d(String a, String b) {
        return greaterEquals(a, b);
    }

    /** As less. */
    public boolean e(String a, String b) {
        return less(a, b);
    }

    /** As lessEquals. */
    public boolean f(String a, String b) {
        return lessEquals(a, b);
    }

    static int compare(String a, String b) {
        String[] left = a == null ? new String[0] : a.trim().split("\\.");
        String[] right = b == null ? new String[0] : b.trim().split("\\.");
        int n = Math.max(left.length, right.length);
        for (int i = 0; i < n; i++) {
            String x = i < left.length ? left[i].trim() : "0";
            String y = i < right.length ? right[i].trim() : "0";
            int c;
            if (x.matches("\\d+") && y.matches("\\d+")) {
                c = new java.math.BigInteger(x).compareTo(new java.math.BigInteger(y));
            } else {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
