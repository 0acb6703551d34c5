/*
 * Declares only a static dispatch field and a class-load static call.
 */
package mivevan.android.appcompat;

public class ScreenShot {
      public static transient volatile com.android.alibaba.ip.runtime.IpChange $ipChange;static {com.taobao.codetrack.sdk.util.ReportUtil.a(1684943359);}
}
