/*
 * Reads the backurl entry of a parameter map and, when that URL starts with one of the prefixes in
 * sourceSchemes, labels it with a fixed title and source pair. backUrl returns the raw entry;
 * titleAndSource asks isSchemeBackUrl and returns either the pair or null. Each method passes its
 * call to $ipChange when that is set.
 */
package com.taobao.trip.common.app.smartbanner;

import android.text.TextUtils;
import android.util.Pair;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Map;

public class SmartBannerSourceDetector {

  static {
    ReportUtil.a(-642100479);
  }

  /**
   * Matched with a case-sensitive startsWith, including the trailing ://.
   */
  private static final String[] sourceSchemes = {"snssdk143://", "snssdk35://", "snssdk251://", "snssdk201://"
          , "snssdk147://"};

  public static
  transient volatile com.android.alibaba.ip.runtime.IpChange $ipChange;

  public static final String backUrl(Map<String, String> map) {
    if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
      return ((String) $ipChange.ipc$dispatch("backUrl.(Ljava/util/Map;)Ljava/lang/String;", new Object[]{map}));
    }


    // A null map throws; a missing key gives null; the value is neither decoded nor checked.
    String value = map.get("backurl");
    return value;
  }

  public static final Pair<String, String> titleAndSource(Map<String, String> map) {
    if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
      return ((Pair<String, String>) $ipChange.ipc$dispatch("titleAndSource.(Ljava/util/Map;)Landroid/util/Pair;", new Object[]{map}));
    }


    // Any other or missing backurl yields null, so callers must null-check the pair.
    if (isSchemeBackUrl(map)) {
      return Pair.create("回头条", "jinritoutiao");

    }
    return null;
  }

  /**
   * backurl 格式为"snssdk143://..." 判定为回头条
   */
  private static final boolean isSchemeBackUrl(Map<String, String> map) {
    if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
      return ((Boolean) $ipChange.ipc$dispatch("a.(Ljava/util/Map;)Z", new Object[]{map}));
    }


    String backUrl = map.get("backurl");
    boolean isBackUrl = false;
    // A null or empty backurl skips the loop and gives false.
    if (!TextUtils.isEmpty(backUrl)) {

      for (String scheme : sourceSchemes) {
        isBackUrl |= backUrl.startsWith(scheme);
        if (isBackUrl) {
          return isBackUrl;
        }
      }

    }

    return false;
  }
}
