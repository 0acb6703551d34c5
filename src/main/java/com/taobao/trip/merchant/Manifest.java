/*
 * Defines no permission constants; Manifest and its nested permission class each call ReportUtil.a
 * with their own constant on first initialization.
 */
package com.taobao.trip.merchant;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public final class Manifest {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1426955583);
    }

    public Manifest() {
    }

    /**
     * Initializes independently of Manifest.
     */
    public static final class permission {
        
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-1723539884);
        }

        public permission() {
        }
    }
}
