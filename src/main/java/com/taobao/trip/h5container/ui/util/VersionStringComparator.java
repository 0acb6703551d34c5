/*
 * Orders version strings such as "SparkDA-1.0.15" segment by segment. compare splits both strings
 * on runs of non-alphanumeric characters and compares matching segments as ints. When the ints
 * tie, it falls back to string order. A version that runs out of segments first is the smaller
 * one.
 */
package com.taobao.trip.h5container.ui.util;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Comparator;

/**
 * 格式：SparkDA-1.0.15
 */
public class VersionStringComparator implements Comparator<String> {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(644201659);
        ReportUtil.a(-2099169482);
    }

    /**
     * Both null or empty gives 0. Otherwise a null or empty first version gives -1, and a null or empty
     * second one gives 1. Versions split on runs of non-alphanumerics, e.g. "SparkDA-1.0.15" gives
     * SparkDA, 1, 0, 15.
     */
    @Override
    public int compare(String versionStr, String otherVersionStr) {
        int flag = 0;
        IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return((Number) ipChange.ipc$dispatch("compare.(Ljava/lang/String;Ljava/lang/String;)I",new Object[]{this,versionStr,otherVersionStr})).intValue();
        }else{
            if ((versionStr == null || versionStr.length() == 0)
                    && (otherVersionStr == null || otherVersionStr.length() == 0)) {
                return 0;
            } else if (versionStr == null || versionStr.length() == 0) {
                return -1;
            } else if (otherVersionStr == null || otherVersionStr.length() == 0) {
                return 1;
            }
            String[] versionArray = versionStr.split("[^a-zA-Z0-9]+");
            String[] otherArray = otherVersionStr.split("[^a-zA-Z0-9]+");
            int minLength = Math.min(versionArray.length, otherArray.length);

            // Loops one step past minLength, so the step that reaches the end of the shorter array
            // decides. For example, "1.0" against "1.0.1" ties on two segments, then at i=2 the
            // first array ends, giving -1.
            for (int i = 0; i <= minLength; i++) {
                if (i == versionArray.length) {
                    if (i == otherArray.length) {
                        flag = 0;
                    } else {
                        flag = -1;
                    }
                    break;
                } else if (i == otherArray.length) {
                    flag = 1;
                    break;
                }

                int versionItemInt;
                int otherItemInt;
                // 初始化为Integer最大
                versionItemInt = Integer.MAX_VALUE;
                otherItemInt = Integer.MAX_VALUE;

                try {
                    versionItemInt = Integer.parseInt(versionArray[i]);
                } catch (Exception e) {
                }

                try {
                    otherItemInt = Integer.parseInt(otherArray[i]);
                } catch (Exception e) {
                }

                if (versionItemInt != otherItemInt) {
                    // 整型不同时按整型比较（非数字段视为Integer最大）
                    flag = versionItemInt - otherItemInt;
                    break;
                } else {
                    // 整型相同时，使用字符串比较
                    int strCompare = versionArray[i].compareTo(otherArray[i]);
                    if (strCompare != 0) {
                        flag = strCompare;
                        break;
                    }
                }
            }
            return flag;
        }

    }

}
