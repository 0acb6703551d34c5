/*
 * A ParameterInterceptor that ignores the key and URL-decodes the value as UTF-8, so for example
 * a%20b and a+b both become "a b".
 */
package com.taobao.trip.common.app.smartbanner;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.net.URLDecoder;

public class UrldecodeInterceptor implements ParameterInterceptor {

  public static
  transient volatile com.android.alibaba.ip.runtime.IpChange $ipChange;

  static {
    ReportUtil.a(-2105966947);
    ReportUtil.a(2039522193);
  }

  @Override
  public String intercept(String key, String value) {
    if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
      return ((String) $ipChange.ipc$dispatch("intercept.(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, key, value}));
    }


    String ret = value;
    try {
      // Any exception, such as from a malformed % escape or a null value, is swallowed and the
      // original value is returned unchanged.
      ret = URLDecoder.decode(value, "UTF-8");
    } catch (Exception e) {
    }
    return ret;
  }
}
