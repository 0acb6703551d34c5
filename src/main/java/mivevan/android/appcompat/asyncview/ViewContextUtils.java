/*
 * Declares only a static dispatch field and a class-load static call, nothing else.
 */
package mivevan.android.appcompat.asyncview;

public class ViewContextUtils {
      static public transient volatile com.android.alibaba.ip.runtime.IpChange $ipChange;
      static {com.taobao.codetrack.sdk.util.ReportUtil.a(-1468672210);}
}
