/*
 * Pairs a suffix string with a fill value and orders instances by fill, smallest first.
 */
package com.taobao.trip.common.api;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class SuffixInfo implements Comparable<SuffixInfo>{

    public static transient volatile IpChange $ipChange;

    public String suffix;
    public float fill;

    static {
        ReportUtil.a(1416489345);
        ReportUtil.a(415966670);
    }

    /**
     * Returns 0 on equal fill, else 1 or -1; e.g. fill 0.5 against 0.8 gives -1. A null argument
     * throws at the field read. When $ipChange is set, its dispatched result replaces the
     * comparison.
     */
    @Override
    public int compareTo(SuffixInfo another) {

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
             return ((Number) ipChange.ipc$dispatch("compareTo.(Lcom/taobao/trip/common/api/SuffixInfo;)I",
                                                    new Object[]{this, another})).intValue();
        }

        if(this.fill == another.fill){
            return 0;
        }
        return this.fill>another.fill?1:-1;
    }
}
