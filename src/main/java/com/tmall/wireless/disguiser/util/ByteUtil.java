/*
 * Byte-array helpers that strip the trailing zero bytes from an array and join two arrays after
 * stripping each one. Method a forwards to concat.
 */
package com.tmall.wireless.disguiser.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ByteUtil {

    static {
        ReportUtil.a(-1892375425);
    }

    public static byte[] trimTrailingZeros(byte[] input) {
        int end = input.length;
        if (end == 0) return new byte[0];

        int i = end - 1;
        // Walks back from the last byte: {1,0,2,0,0} stops at index 2 and gives {1,0,2}, while an
        // input with only zeros gives an empty array.
        while (i >= 0 && input[i] == 0) {
            i--;
        }

        int trimmedLength = i + 1;
        byte[] result = new byte[trimmedLength];
        System.arraycopy(input, 0, result, 0, trimmedLength);
        return result;
    }

    public static byte[] a(byte[] a, byte[] b) { return concat(a, b); }

    public static byte[] concat(byte[] a, byte[] b) {
        // Zeros inside an array are kept and only each array's trailing run is dropped, so {1,0}
        // and {2} join to {1,2}.
        byte[] ta = trimTrailingZeros(a);
        byte[] tb = trimTrailingZeros(b);
        byte[] result = new byte[ta.length + tb.length];
        System.arraycopy(ta, 0, result, 0, ta.length);
        System.arraycopy(tb, 0, result, ta.length, tb.length);
        return result;
    }
}
