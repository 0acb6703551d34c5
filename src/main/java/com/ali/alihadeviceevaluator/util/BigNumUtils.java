/*
 * Divides floats or doubles through BigDecimal, building each operand from its decimal string so
 * the short printed value is used rather than its full binary expansion.
 */
package com.ali.alihadeviceevaluator.util;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.math.BigDecimal;

/**
 * 对大浮点数进行除法运算
 */
public class BigNumUtils {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1125476276);
    }

    public static float divide2(float v1, float v2, int scale) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("a.(FFI)F", new Object[]{new Float(v1), new Float(v2), new Integer(scale)})).floatValue();
        }
        // Rounding mode 1 truncates toward zero, so divide2(2f, 3f, 2) gives 0.66, not 0.67. A
        // zero divisor throws ArithmeticException, and NaN or infinite inputs throw
        // NumberFormatException.
        return new BigDecimal(Float.toString(v1)).divide(new BigDecimal(Float.toString(v2)), scale, 1).floatValue();
    }

    public static double divide3(double v1, double v2, int scale) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("a.(DDI)D", new Object[]{new Double(v1), new Double(v2), new Integer(scale)})).doubleValue();
        }
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, 1).doubleValue();
    }
}
