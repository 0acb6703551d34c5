/*
 * Measures elapsed times and outcomes for app start, page opens, mtop calls, CDN loads and DNS
 * lookups, and reports each as a TripUserTrack commit event, with TLog debug lines for most of
 * them. One lazily created instance is shared. Its only state is appStartTime, which beginAppStart
 * writes and endAppStart reads, while page timing keeps its start time in a Bundle the caller
 * owns. Every method first checks the static $ipChange field; when it holds an IpChange, the call
 * goes to ipc$dispatch with a signature string and the method's own body is skipped.
 * Constants.PERFORMANCE_STATICS gates the timing reports, Constants.PERFORMANCE_NET_STAT gates the
 * network-detail reports, and the blank-page reports run whatever either flag is set to.
 */
package com.taobao.trip.common.api;

import android.os.Bundle;
import android.text.TextUtils;

import anet.channel.strategy.IConnStrategy;
import anet.channel.strategy.StrategyCenter;

import anetwork.channel.statist.StatisticData;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.Constants;
import mivevan.android.common.utils.ReflectionUtils;
import com.taobao.trip.common.util.TLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ErrorConstant;
import mtopsdk.mtop.util.MtopStatistics;

public class StatisticsPerformance {

    /**
     * Checked at the start of every method. While it holds an IpChange, that method's arguments
     * are passed to ipc$dispatch and its local logic never runs.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Epoch milliseconds recorded by beginAppStart. It stays 0 until that call runs with
     * PERFORMANCE_STATICS on, and in that case the cost from endAppStart is the whole current
     * clock value.
     */
    private long appStartTime;

    /**
     * Initialization-on-demand holder: the JVM creates instance when this class is first loaded,
     * which happens on the first getInstance call, and class loading makes that creation happen
     * once across threads.
     */
    public static class StatisticsPerformanceHolder {
        public static transient volatile IpChange $ipChange;
        public static final StatisticsPerformance instance;

        static {
            ReportUtil.a(-704190016);
            instance = new StatisticsPerformance();
        }

        private StatisticsPerformanceHolder() {
        }
    }

    static {
        ReportUtil.a(-1634322453);
    }

    /**
     * Private, so the holder's instance is the only one and callers must go through getInstance.
     */
    private StatisticsPerformance() {
    }

    public static StatisticsPerformance getInstance() {
        IpChange ipChange = $ipChange;
        // Returns the holder's instance unless dispatch is active, in which case the dispatched
        // result is cast and returned instead.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? StatisticsPerformanceHolder.instance : (StatisticsPerformance) ipChange.ipc$dispatch("getInstance.()Lcom/taobao/trip/common/api/StatisticsPerformance;", new Object[0]);
    }

    /**
     * startTime must come from System.currentTimeMillis(), since endAppStart subtracts it from that clock.
     * Nothing is stored while the flag is off.
     */
    public void beginAppStart(long startTime) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (Constants.PERFORMANCE_STATICS) {
                this.appStartTime = startTime;
            }
        } else {
            ipChange.ipc$dispatch("beginAppStart.(J)V", new Object[]{this, new Long(startTime)});
        }
    }

    public void endAppStart() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (Constants.PERFORMANCE_STATICS) {
                // Cost is wall-clock time since beginAppStart. For example, a start of 1000 and a
                // current time of 3500 report cost "2500" with pType "1".
                long currentTimeMillis = System.currentTimeMillis() - this.appStartTime;
                Properties properties = new Properties();
                // pType "1" marks app-start events and pType "2" marks page events, so both kinds
                // share the single performance_page event name.
                properties.setProperty("pType", "1");
                properties.setProperty("cost", String.valueOf(currentTimeMillis));
                TripUserTrack.getInstance().trackCommitEvent("performance_page", properties);
                TLog.d("performance_static", "app start waste time is " + currentTimeMillis);
            }
        } else {
            ipChange.ipc$dispatch("endAppStart.()V", new Object[]{this});
        }
    }

    /**
     * Writes the two keys that endPageStatics reads into the caller's bundle. openTime must be on the
     * System.currentTimeMillis() clock.
     */
    public void beginPageStatics(Bundle bundle, String fromPage, long openTime) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (Constants.PERFORMANCE_STATICS) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putLong("open_page_time", openTime);
                bundle.putString("from_page", fromPage);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("beginPageStatics.(Landroid/os/Bundle;Ljava/lang/String;J)V", new Object[]{this, bundle, fromPage, new Long(openTime)});
    }

    public void endPageStatics(Bundle bundle, String pageName) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("endPageStatics.(Landroid/os/Bundle;Ljava/lang/String;)V", new Object[]{this, bundle, pageName});
        } else if (Constants.PERFORMANCE_STATICS && bundle != null && bundle.containsKey("open_page_time")) {
            // Example: an open_page_time of 10000 and a current time of 10450 give cost "450".
            long currentTimeMillis = System.currentTimeMillis() - bundle.getLong("open_page_time");
            Properties properties = new Properties();
            properties.setProperty("pType", "2");
            // pageName is left out of the event when empty, but the log line below still prints
            // it, even if it is null.
            if (!TextUtils.isEmpty(pageName)) {
                properties.setProperty("pageName", pageName);
            }
            properties.setProperty("cost", String.valueOf(currentTimeMillis));
            TripUserTrack.getInstance().trackCommitEvent("performance_page", properties);
            TLog.d("performance_static", "form_page: " + bundle.getString("from_page") + " -- to_page: " + pageName + " -- waste time is " + currentTimeMillis);
        }
    }

    public void statisticMtopNetwork(String apiName, String apiVersion, long startTime, MtopResponse mtopResponse) {
        String contentLength = null;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // mtopResponse must be non-null. This header scan runs even when PERFORMANCE_STATICS
            // is off, because that flag is only checked inside reportMtopStatus.
            Map<String, List<String>> headerFields = mtopResponse.getHeaderFields();
            if (headerFields != null) {
                // Tries the exact header name first and then its lowercase form, since the header
                // map may store either casing.
                List<String> list = headerFields.get("Content-Length");
                if (list == null) {
                    list = headerFields.get("Content-Length".toLowerCase());
                }
                if (list != null && list.size() > 0) {
                    // first non-null Content-Length header value
                    Iterator<String> it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        String next = it.next();
                        if (next != null) {
                            contentLength = next;
                            break;
                        }
                    }
                }
            }
            // Uses the body's byte count when no usable Content-Length was found, which needs
            // getBytedata() to be non-null. For example, a missing header and a 512-byte body give
            // length "512". Successful responses are reported as status type 0.
            reportMtopStatus(apiName, apiVersion, startTime, 0, TextUtils.isEmpty(contentLength) ? String.valueOf(mtopResponse.getBytedata().length) : contentLength, null, null);
            return;
        }
        ipChange.ipc$dispatch("statisticMtopNetwork.(Ljava/lang/String;Ljava/lang/String;JLmtopsdk/mtop/domain/MtopResponse;)V", new Object[]{this, apiName, apiVersion, new Long(startTime), mtopResponse});
    }

    public void statisticMtopNetError(IMTOPDataObject iMTOPDataObject, long startTime, String errorCode, String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Reads the API_NAME and VERSION fields of the request object by reflection and uses
            // them as api and v. Length is a fixed "-1" and the status type is 2.
            reportMtopStatus((String) ReflectionUtils.getFieldValue(iMTOPDataObject, "API_NAME"), (String) ReflectionUtils.getFieldValue(iMTOPDataObject, "VERSION"), startTime, 2, "-1", errorCode, errorMsg);
        } else {
            ipChange.ipc$dispatch("statisticMtopNetError.(Lmtopsdk/mtop/domain/IMTOPDataObject;JLjava/lang/String;Ljava/lang/String;)V", new Object[]{this, iMTOPDataObject, new Long(startTime), errorCode, errorMsg});
        }
    }

    public void statisticMtopBizError(String apiName, String apiVersion, long startTime, String errorCode, String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Business errors are status type 1. The "-1" length is not recorded for this type.
            reportMtopStatus(apiName, apiVersion, startTime, 1, "-1", errorCode, errorMsg);
        } else {
            ipChange.ipc$dispatch("statisticMtopBizError.(Ljava/lang/String;Ljava/lang/String;JLjava/lang/String;Ljava/lang/String;)V", new Object[]{this, apiName, apiVersion, new Long(startTime), errorCode, errorMsg});
        }
    }

    public void statisticMtopNetError(String apiName, String apiVersion, long startTime, String errorCode, String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Sends the same report as the reflective overload, for callers that already have the
            // API name and version as strings.
            reportMtopStatus(apiName, apiVersion, startTime, 2, "-1", errorCode, errorMsg);
        } else {
            ipChange.ipc$dispatch("statisticMtopNetError.(Ljava/lang/String;Ljava/lang/String;JLjava/lang/String;Ljava/lang/String;)V", new Object[]{this, apiName, apiVersion, new Long(startTime), errorCode, errorMsg});
        }
    }

    /**
     * statusType selects what is recorded beside api, v, cost and type. Type 0 adds length. Types 1 and 2
     * add code and msg only when non-empty, though the log line still prints null for them. Any
     * other statusType adds nothing more. api and v, and length for type 0, must be non-null because
     * Properties rejects null values. For example, startTime = 5000 and a current time of 5320 give cost
     * "320".
     */
    private void reportMtopStatus(String apiName, String apiVersion, long startTime, int statusType, String length, String errorCode, String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (Constants.PERFORMANCE_STATICS) {
                long currentTimeMillis = System.currentTimeMillis() - startTime;
                Properties properties = new Properties();
                properties.setProperty("api", apiName);
                properties.setProperty("v", apiVersion);
                properties.setProperty("cost", String.valueOf(currentTimeMillis));
                properties.setProperty("type", String.valueOf(statusType));
                switch (statusType) {
                    case 0:
                        properties.setProperty("length", length);
                        break;
                    case 1:
                    case 2:
                        if (!TextUtils.isEmpty(errorCode)) {
                            properties.setProperty("code", errorCode);
                        }
                        if (!TextUtils.isEmpty(errorMsg)) {
                            properties.setProperty("msg", errorMsg);
                            break;
                        }
                        break;
                }
                // All three mtop outcomes share the mtop_status event, and the type property tells
                // them apart.
                TripUserTrack.getInstance().trackCommitEvent("mtop_status", properties);
                TLog.d("performance_static", "request api is " + apiName + " -- waste time is " + currentTimeMillis + " --errorCode is " + errorCode + " --errorMsg is " + errorMsg);
            }
        } else {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;JILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, apiName, apiVersion, new Long(startTime), new Integer(statusType), length, errorCode, errorMsg});
        }
    }

    public void statisticGeneralNetwork(String url, long startTime) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (Constants.PERFORMANCE_STATICS) {
                // Only logs the elapsed time; unlike the other timing methods, it sends no
                // tracking event.
                TLog.d("performance_static", "request url is " + url + " -- waste time is " + (System.currentTimeMillis() - startTime));
            }
        } else {
            ipChange.ipc$dispatch("statisticGeneralNetwork.(Ljava/lang/String;J)V", new Object[]{this, url, new Long(startTime)});
        }
    }

    public void statisticsBlankPageTrack(String bizId, String pageId, String errorCategory, String errorMsg, String errorInfo, int errorCode) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Sends nothing unless biz id, page id and category are all non-null. This overload
            // does not check either performance flag.
            if (bizId != null && pageId != null && errorCategory != null) {
                Properties properties = new Properties();
                properties.setProperty("biz_id", bizId);
                properties.setProperty("page_id", pageId);
                properties.setProperty("error_category", errorCategory);
                // An errorCode of exactly 10 is recorded as "-" rather than as a number. Any other
                // value, negative ones included, is written in decimal.
                if (10 == errorCode) {
                    properties.setProperty("error_code", "-");
                } else {
                    properties.setProperty("error_code", Integer.toString(errorCode));
                }
                // Null or empty text becomes "-", so every event carries all three error fields.
                if (errorMsg == null || errorMsg.length() <= 0) {
                    properties.setProperty("error_msg", "-");
                } else {
                    properties.setProperty("error_msg", errorMsg);
                }
                if (errorInfo == null || errorInfo.length() <= 0) {
                    properties.setProperty("error_info", "-");
                } else {
                    properties.setProperty("error_info", errorInfo);
                }
                TripUserTrack.getInstance().trackCommitEvent("common_page_error", properties);
            }
        } else {
            ipChange.ipc$dispatch("statisticsBlankPageTrack.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)V", new Object[]{this, bizId, pageId, errorCategory, errorMsg, errorInfo, new Integer(errorCode)});
        }
    }

    /**
     * Sends the same common_page_error event as the page-id overload, keyed by API name instead of
     * biz and page ids. Both api and errorCategory must be non-null.
     */
    public void statisticsBlankPageTrack(String api, String errorCategory, String errorMsg, String errorInfo, int errorCode) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (api != null && errorCategory != null) {
                Properties properties = new Properties();
                properties.setProperty("api", api);
                properties.setProperty("error_category", errorCategory);
                if (10 == errorCode) {
                    properties.setProperty("error_code", "-");
                } else {
                    properties.setProperty("error_code", Integer.toString(errorCode));
                }
                if (errorMsg == null || errorMsg.length() <= 0) {
                    properties.setProperty("error_msg", "-");
                } else {
                    properties.setProperty("error_msg", errorMsg);
                }
                if (errorInfo == null || errorInfo.length() <= 0) {
                    properties.setProperty("error_info", "-");
                } else {
                    properties.setProperty("error_info", errorInfo);
                }
                TripUserTrack.getInstance().trackCommitEvent("common_page_error", properties);
            }
        } else {
            ipChange.ipc$dispatch("statisticsBlankPageTrack.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)V", new Object[]{this, api, errorCategory, errorMsg, errorInfo, new Integer(errorCode)});
        }
    }

    public void statisticsCDNStatData(StatisticData statisticData, String url, long totalTime) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("statisticsCDNStatData.(Lanetwork/channel/statist/StatisticData;Ljava/lang/String;J)V", new Object[]{this, statisticData, url, new Long(totalTime)});
        } else if (statisticData != null && Constants.PERFORMANCE_NET_STAT) {
            // The catch covers any failure while reading statisticData or committing the event, so
            // a reporting error only produces a TLog error line.
            try {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("fromCDN", "1");
                hashMap.put("domain", statisticData.host);
                hashMap.put("isSpdy", statisticData.isSpdy ? "1" : "0");
                hashMap.put("isSSL", statisticData.isSSL ? "1" : "0");
                hashMap.put("tcpLinkDate", String.valueOf(statisticData.tcpLinkDate));
                hashMap.put("firstDataTime", String.valueOf(statisticData.firstDataTime));
                hashMap.put("serverRT", String.valueOf(statisticData.serverRT));
                hashMap.put("rtt", String.valueOf(statisticData.rtt));
                hashMap.put("totalSize", String.valueOf(statisticData.totalSize));
                hashMap.put("totalTime", String.valueOf(totalTime));
                // The current page name is matched without regard to case. Home-page loads go to
                // qua_wireless_cdn_home with page and url added, and every other CDN load goes to
                // qua_wireless_link without the url.
                if ("Page_Home_Index".equalsIgnoreCase(TripUserTrack.getInstance().getCurrentPageName())) {
                    hashMap.put("page", "Page_Home_Index");
                    hashMap.put("url", url);
                    TripUserTrack.getInstance().trackCommitEvent("qua_wireless_cdn_home", hashMap);
                    return;
                }
                TripUserTrack.getInstance().trackCommitEvent("qua_wireless_link", hashMap);
            } catch (Throwable th) {
                TLog.e("performance_static", "static error + exception = " + th.getMessage());
            }
        }
    }

    public void statisticsMtopStatData(String apiName, String apiVersion, MtopStatistics mtopStatistics) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("statisticsMtopStatData.(Ljava/lang/String;Ljava/lang/String;Lmtopsdk/mtop/util/MtopStatistics;)V", new Object[]{this, apiName, apiVersion, mtopStatistics});
        } else if (mtopStatistics != null && Constants.PERFORMANCE_NET_STAT) {
            try {
                Map<String, String> hashMap = new HashMap<>();
                // Successful calls report v, domain and, when getNetStat() returned data, the SPDY
                // flag and timing fields. Failed calls report the HTTP status code instead and
                // leave out v and the timings.
                if (ErrorConstant.isSuccess(mtopStatistics.retCode)) {
                    hashMap.put("api", apiName);
                    hashMap.put("v", apiVersion);
                    hashMap.put("ret", mtopStatistics.retCode);
                    hashMap.put("domain", mtopStatistics.domain);
                    StatisticData netStat = mtopStatistics.getNetStat();
                    // netStat may be null, in which case only networkExeTime is added beside the
                    // basic fields.
                    if (netStat != null) {
                        hashMap.put("isSpdy", netStat.isSpdy ? "1" : "0");
                    }
                    hashMap.put("networkExeTime", String.valueOf(mtopStatistics.netTotalTime));
                    if (netStat != null) {
                        hashMap.put("tcpLinkDate", String.valueOf(netStat.tcpLinkDate));
                        hashMap.put("firstDataTime", String.valueOf(netStat.firstDataTime));
                        hashMap.put("serverRT", String.valueOf(netStat.serverRT));
                        hashMap.put("rtt", String.valueOf(netStat.rtt));
                    }
                } else {
                    hashMap.put("api", apiName);
                    hashMap.put("ret", mtopStatistics.retCode);
                    hashMap.put("httpResponseStatus", String.valueOf(mtopStatistics.statusCode));
                    hashMap.put("domain", mtopStatistics.domain);
                }
                TripUserTrack.getInstance().trackCommitEvent("qua_wireless_link", hashMap);
            } catch (Throwable th) {
                TLog.e("performance_static", "static error, api is " + apiName + "exception = " + th.getMessage());
            }
        }
    }

    public void statisticsDnsStrategy(String host) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("statisticsDnsStrategy.(Ljava/lang/String;)V", new Object[]{this, host});
        } else if (Constants.PERFORMANCE_NET_STAT) {
            // Looks up the connection strategies currently held for host. A null or empty list
            // sends nothing, and this method has no catch around the lookup.
            List<IConnStrategy> connStrategyListByHost = StrategyCenter.getInstance().getConnStrategyListByHost(host);
            if (connStrategyListByHost != null && connStrategyListByHost.size() > 0) {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("host", host);
                // result is the list's toString form, so its content depends on how each
                // IConnStrategy prints itself.
                hashMap.put("result", connStrategyListByHost.toString());
                TripUserTrack.getInstance().trackCommitEvent("qua_wireless_link_strategy", hashMap);
            }
        }
    }
}
