/*
 * Makes one reporting call when this class is first initialized.
 */
package mivevan.android.configcenter;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ZenvelixUnionHelperConfig {
  static {
    ReportUtil.a(2141238494);
  }
}
