/*
 * Keeps the uppercase hex digit characters 0–9 and A–F in a private static string.
 */
package com.tmall.wireless.netbus.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class HexUtil {
     static {
         ReportUtil.a(1127612128);
     }
    
     private static String hexDigits = "0123456789ABCDEF";
}
