/*
 * Holds string identifiers for a user login page, a mobile login page and a bind login page; each
 * action constant extends its page constant with a ".comfirm.1" or ".get.1" suffix.
 */
package com.ali.user.mobile.utils;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class SpmConstants {
  public static final String SPM_USER_LOGIN_PAGE = "a21et.12493088";
  public static final String SPM_MOBILE_LOGIN_PAGE = "a21et.12493091";
  public static final String SPM_MOBILE_LOGIN_LOGIN = "a21et.12493091.comfirm.1";
  public static final String SPM_MOBILE_LOGIN_GET_SMSCODE = "a21et.12493091.get.1";

  public static final String SPM_BIND_LOGIN_PAGE = "a2h21.12490934";
  public static final String SPM_BIND_LOGIN_PAGE_LOGIN = "a2h21.12490934.comfirm.1";
  public static final String SPM_BIND_LOGIN_PAGE_SMSCODE = "a2h21.12490934.get.1";

  static {
    ReportUtil.report(-437253787);
  }
}
