/*
 * Holds PointA, an enum pairing an error-point name with an integer code, with EBK as its only
 * constant.
 */
package com.taobao.trip.flutter.plugin.utils.interact;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PIErrorFactory {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-15932380);
    }

    public enum PointA {
        EBK("EBK", 201);
        
        public static transient volatile IpChange $ipChange;
        private int code;
        private String name;

        /**
         * Returns the stored code unless the $ipChange hook is set, in which case the hook
         * supplies the value.
         */
        public int getCode() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return this.code;
            }
            return ((Number) ipChange.ipc$dispatch("getCode.()I", new Object[]{this})).intValue();
        }

        private PointA(String name, int code) {
            this.name = name;
            this.code = code;
        }

        /**
         * Dispatch target for the hook's super calls. It has no cases, so any call throws
         * InstantReloadException naming the method and its hash code.
         */
        public static Object ipc$super(PointA instance, String methodName, Object... args) {
            try {
                methodName.hashCode();
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodName, Integer.valueOf(methodName.hashCode()),
                        "com/taobao/trip/flutter/plugin/utils/interact/PIErrorFactory$PointA"));
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        /**
         * Throws any Throwable without a checked-exception declaration. The unchecked cast to T
         * lets the compiler accept it, and the RuntimeException return type lets callers write
         * throw rethrow$(...).
         */
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
