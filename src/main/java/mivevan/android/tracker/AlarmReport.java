/*
 * Builds alarm events and sends them to the user tracker. report checks AlarmReportCenter's
 * shouldReport and requires a page config with a non-empty spm. It then merges the page fields,
 * the center's extras and the alarm's own params, and commits them under an event id chosen by
 * alarm type. reportWithRule, commitCustom and countCustom each filter or build an AlarmInfo and
 * end in report, so every path passes the same gates.
 */
package mivevan.android.tracker;

import android.text.TextUtils;

import mivevan.android.tracker.alarm.AlarmInfo;
import mivevan.android.tracker.alarm.AlarmType;
import mivevan.android.tracker.alarm.PageConfigInfo;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点工具类
 */
public class AlarmReport {

  //返回一个开关,让使用方自己实现过滤规则
  public interface CheckRule {
    /**
     * 需要添加的额外信息
     */
    Map<String, String> getExtras();

    /**
     * 是否需要忽略该条错误的上报
     */
    boolean isIgnored();
  }

  /**
   * Drops the alarm silently when no page spm is configured. Exceptions while building or sending
   * are printed and swallowed, so callers never see a failure.
   */
  public static void report(AlarmInfo info) {
    if (info == null) {
      return;
    }
    if (!AlarmReportCenter.getInstance().shouldReport(info)) {
      return;
    }

    //获取页面信息
    PageConfigInfo pageConfig = AlarmReportCenter.getInstance().getPageConfig();
    if (pageConfig == null || TextUtils.isEmpty(pageConfig.getSpm())) {
      return;
    }
    try {
      String biz = nullToEmpty(pageConfig.getSpm());
      String bizDesc = nullToEmpty(pageConfig.getTitle());
      String pageType = nullToEmpty(pageConfig.getCategory());
      String pageName = nullToEmpty(pageConfig.getUrl());

      String code = info.getTypeName();
      String reportType = info.getMainTypeName();
      String errorMsg = info.getDescription();

      String spmCnt = nullToEmpty(AlarmReportCenter.getInstance().getPageName());
      Map<String, String> extras = AlarmReportCenter.getInstance().getExtras();
      //上报
      String eventId = "fz_alarm_report";
      if (info.getType() == AlarmType.CUSTOM_COMMIT) {
        eventId = "fz_custom_report";
      } else if (info.getType() == AlarmType.CUSTOM_COUNT) {
        eventId = "fz_count_report";
      }

      Map<String, String> params = new HashMap<>();
      params.put("biz", biz);
      params.put("bizDesc", TextUtils.isEmpty(bizDesc) ? "default" : bizDesc);
      params.put("code", code);
      params.put("pageType", pageType);
      params.put("reportType", reportType);
      params.put("errorMsg", errorMsg);
      params.put("pageName", pageName);
      params.put("spm-cnt", spmCnt);
      // Later putAll calls overwrite earlier keys. The alarm's params therefore win over center
      // extras, which win over the fixed fields; for example, a param named code replaces the type
      // name.
      if (extras != null && !extras.isEmpty()) {
        params.putAll(extras);
      }
      if (info.getParams() != null && !info.getParams().isEmpty()) {
        params.putAll(info.getParams());
      }
      //上报
      UniApi.getUserTracker().trackCommitEvent(eventId, "", params);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public static void reportWithRule(AlarmInfo info, CheckRule rule) {
    //额外开关,是否可以走上报
    if (info == null || rule == null || rule.isIgnored()) {
      return;
    }
    // The rule's extras are added to the info through addParams, and then the same report gates
    // apply.
    if (rule.getExtras() != null) {
      report(info.addParams(rule.getExtras()));
    } else {
      report(info);
    }
  }

  /**
   * 自定义埋点
   */
  public static void commitCustom(String name, String extra, Map<String, String> params) {
    // Both name and extra are required. If either is empty, the event is dropped before any
    // AlarmInfo is built.
    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(extra)) {
      return;
    }
    AlarmInfo alarmInfo = AlarmInfo.of(AlarmType.CUSTOM_COMMIT).setCustomName(name).setExtra(extra);
    if (params != null && !params.isEmpty()) {
      alarmInfo.addParams(params);
    }
    report(alarmInfo);
  }

  /**
   * 自定义统计
   */
  public static void countCustom(String name, String extra, boolean success) {
    countCustom(name, extra, success, null);
  }

  /**
   * 自定义统计
   */
  public static void countCustom(String name, String extra, boolean success, Map<String, String> params) {
    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(extra)) {
      return;
    }
    AlarmInfo alarmInfo = AlarmInfo.of(AlarmType.CUSTOM_COUNT).setCustomName(name).setExtra(extra);
    // The success flag is stored as "true" or "false" under the key success. Caller params are
    // merged afterwards, so a caller key named success overrides the flag.
    Map<String, String> mCount = new HashMap<>();
    mCount.put("success", String.valueOf(success));
    if (params != null && !params.isEmpty()) {
      mCount.putAll(params);
    }
    alarmInfo.addParams(mCount);
    report(alarmInfo);
  }


  /**
   * Keeps null page fields and the page name from reaching the tracker params as null values.
   */
  public static String nullToEmpty(String v) {
    return v == null ? "" : v;
  }


}
