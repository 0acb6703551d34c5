/*
 * Watches network requests whose URL matches an API configured in AlarmReportCenter and raises
 * alarms for slow, failed or empty responses. Creating the singleton registers it with
 * InterceptorManager. After that, each request whose URL gets a non-empty name from matchApi has
 * its callback wrapped in an MtopAlarmCallBack. The wrapper records the start time, captures the
 * trace id header and buffers the body bytes, passing every event on to the original callback. On
 * finish it decodes the body and runs the analysis on GlobalExecutorService after the delegate's
 * onFinish returns, sending alarms through AlarmReport.report.
 */
package mivevan.android.tracker;

import android.text.TextUtils;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.tracker.alarm.AlarmInfo;
import mivevan.android.tracker.alarm.AlarmType;
import mivevan.android.tracker.alarm.MtopConfigInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * mtop网络拦截处理
 * <p>
 * 1.与AlarmReportCenter配合使用,进行mtop网络拦截和上报
 * <p>
 * 当前不是全局接口,只监控AlarmReportCenter中配置了的api
 */
public class AlarmMtopInterceptor implements Interceptor {

  /**
   * Created on the first getInstance call. Creating it is what registers the interceptor, so
   * getInstance must be called before any request can be watched.
   */
  private static AlarmMtopInterceptor instance;

  private AlarmMtopInterceptor() {
    InterceptorManager.addInterceptor(this);
  }

  public static AlarmMtopInterceptor getInstance() {
    if (instance == null) {
      instance = new AlarmMtopInterceptor();
    }
    return instance;
  }


  @Override
  public Future intercept(Chain chain) {
    // Unmatched requests proceed with the chain's own callback unchanged, so only matched APIs are
    // buffered and analysed.
    return chain.proceed(chain.request(), wrapCallback(chain));
  }


  private Callback wrapCallback(Chain chain) {
    Request request = chain.request();
    if (request != null) {
      String url = request.getUrlString();
      // The matched name becomes apiName, which later looks up the MtopConfigInfo. A null or empty
      // result means the URL is not monitored.
      String matchedApi = AlarmReportCenter.getInstance().matchApi(url);
      if (!TextUtils.isEmpty(matchedApi)) {
        return new MtopAlarmCallBack(chain.callback(), request, matchedApi);
      }
    }
    return chain.callback();
  }


  /**
   * Holds the state of one request. Its timing, header and body fields are written by the network
   * callbacks and read later on the executor thread in reportFinishEvent.
   */
  public static class MtopAlarmCallBack implements Callback {

    private final Callback delegate;
    private final Request request;
    private final String apiName;
    private long startTime;
    private long endTime;

    /**
     * Filled once, in onFinish, from a single UTF-8 decode of responseBytes. Decoding the whole
     * buffer at the end keeps multi-byte characters that span chunk boundaries intact.
     */
    private StringBuilder responseBody = new StringBuilder();
    private ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
    private String eagleEyeId;


    public MtopAlarmCallBack(Callback callback, Request request, String apiName) {
      this.delegate = callback;
      this.request = request;
      this.apiName = apiName;
      this.startTime = System.currentTimeMillis();
    }


    @Override
    public void onResponseCode(int i, Map<String, List<String>> map) {
      // The trace id is only captured when a delegate exists. Header lookup failures, such as a
      // null map, are printed and ignored, so the delegate is still called.
      if (delegate != null) {
        try {
          // Only the first header value is kept. If the header is missing, eagleEyeId stays null
          // and every report omits traceId.
          List<String> eagleeu = map.get("x-eagleeye-id");
          if (eagleeu != null && !eagleeu.isEmpty()) {
            eagleEyeId = eagleeu.get(0);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        delegate.onResponseCode(i, map);
      }
    }


    @Override
    public void onDataReceiveSize(int l, int i1, ByteArray byteArray) {
      try {
        // Only the first getDataLength() bytes of the buffer are copied. Chunks are appended in
        // arrival order and decoded together at finish, and copy failures are swallowed so the
        // delegate still receives the data.
        if (byteArray != null && byteArray.getDataLength() > 0) {
          byte[] bytes = new byte[byteArray.getDataLength()];
          System.arraycopy(byteArray.getBuffer(), 0, bytes, 0, bytes.length);
          responseBytes.write(bytes, 0, bytes.length);
        }
      } catch (Exception ignored) {
      }
      if (delegate != null) {
        delegate.onDataReceiveSize(l, i1, byteArray);
      }
    }

    @Override
    public void onFinish(DefaultFinishEvent defaultFinishEvent) {
      endTime = System.currentTimeMillis();
      // Decoded before the delegate runs and before the report task is queued, so
      // reportFinishEvent sees the complete body.
      responseBody.append(new String(responseBytes.toByteArray(), Charset.forName("utf-8")));
      if (delegate != null) {
        delegate.onFinish(defaultFinishEvent);
      }
      GlobalExecutorService.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          reportFinishEvent(defaultFinishEvent);
        }
      });
    }

    //判断是否需要上报
    private void reportFinishEvent(DefaultFinishEvent defaultFinishEvent) {
      if (request == null || responseBody == null || defaultFinishEvent == null) {
        return;
      }
      // Config is fetched again at finish time. If it is missing, neither check runs for this
      // response, even though the URL matched.
      MtopConfigInfo configInfo = AlarmReportCenter.getInstance().getMtopConfig(apiName);
      if (configInfo == null) {
        return;
      }
      // Example: with timeThreshold 3000 and a 3500 ms request, a NETWORK_TIMEOUT alarm with
      // useTime "3500" is sent. The error check below still runs independently.
      if (configInfo.checkTime && configInfo.timeThreshold > 0) {
        // Elapsed time is measured when onFinish is received, before the delegate and the
        // executor run.
        long useTime = endTime - startTime;
        if (useTime > configInfo.timeThreshold) {
          //超过预设时间
          Map<String, String> params = new HashMap<>();
          params.put("api", apiName);
          params.put("useTime", String.valueOf(useTime));
          if (!TextUtils.isEmpty(eagleEyeId)) {
            params.put("traceId", eagleEyeId);
          }
          AlarmReport.report(AlarmInfo.of(AlarmType.NETWORK_TIMEOUT).addParams(params));
        }
      }
      // With checkError off, only the timeout alarm can be raised, because the empty-data check is
      // also under this flag.
      if (!configInfo.checkError) {
        return;
      }
      //首先尝试获取mtop的错误信息,如果不存在,再拼接其他网络异常信息
      try {
        String responseStr = responseBody.toString();
        String mtopRetCode = null;
        String mtopRetErrorMsg = null;
        boolean mtopDataEmpty = false;
        JSONObject responseJson = null;
        // An empty body is classed as NETWORK_ERROR directly and skips JSON parsing.
        if (!TextUtils.isEmpty(responseStr)) {
          try {
            // A body that parses to something other than an object throws ClassCastException here.
            // That is caught and leaves responseJson null.
            responseJson = (JSONObject) JSONObject.parse(responseStr);
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (responseJson != null) {
            JSONArray jsonArray = responseJson.getJSONArray("ret");
            if (jsonArray != null && !jsonArray.isEmpty()) {
              String s = (String) jsonArray.get(0);
              if (s != null) {
                // The first ret entry is split on "::". For example, "SUCCESS::ok" gives code
                // SUCCESS and message ok, while any split count other than two leaves the code
                // null.
                String[] ss = s.split("::");
                if (ss != null && ss.length == 2) {
                  mtopRetCode = ss[0];
                  mtopRetErrorMsg = ss[1];
                  if (!"SUCCESS".equals(mtopRetCode)) {
                    //mtop返回error
                  } else {
                    // Data emptiness is only measured on a SUCCESS code. A missing data field, or
                    // a value that is neither an object nor an array, counts as not empty.
                    if (configInfo.checkEmpty) {
                      Object data = responseJson.get("data");
                      if (data instanceof JSONObject) {
                        mtopDataEmpty = ((JSONObject) data).isEmpty();
                      } else if (data instanceof JSONArray) {
                        mtopDataEmpty = ((JSONArray) data).isEmpty();
                      }
                    }
                  }
                }
              }
            }
          }
        } else {
          mtopRetCode = "NETWORK_ERROR";
          mtopRetErrorMsg = "网络异常";
        }
        // Null here means the body was non-empty but gave no parsable ret code. A non-200 HTTP
        // status then replaces the content error; for example, a 502 reports code "502" with the
        // event description.
        if (mtopRetCode == null) {
          //mtop返回数据出问题,无法解析
          mtopRetCode = "NETWORK_CONTENT_EXCEPTION";
          mtopRetErrorMsg = "网络数据内容非标准JSON";

          if (defaultFinishEvent.getHttpCode() != 200) {
            //加入网络code以及网络error
            mtopRetCode = String.valueOf(defaultFinishEvent.getHttpCode());
            mtopRetErrorMsg = defaultFinishEvent.getDesc();
          }
        } else {
          //mtop返回了正常数据
        }
        // Any code other than SUCCESS, including the fallback codes set above, raises
        // NETWORK_ERROR and returns. So an error response never also produces an empty-data alarm.
        boolean hasError = !"SUCCESS".equals(mtopRetCode);
        if (hasError) {
          //上报
          Map<String, String> params = new HashMap<>();
          params.put("mtop_code", mtopRetCode);
          params.put("mtop_errorMsg", mtopRetErrorMsg);
          params.put("api", apiName);
          if (!TextUtils.isEmpty(eagleEyeId)) {
            params.put("traceId", eagleEyeId);
          }
          if (configInfo.addRequestInfo) {
            params.put("mtop_request", request.getUrlString());
          }
          // The response text is attached only when the body is non-empty.
          if (configInfo.addResponseInfo && !TextUtils.isEmpty(responseStr)) {
            params.put("mtop_response", responseStr);
          }
          AlarmReport.report(AlarmInfo.of(AlarmType.NETWORK_ERROR).addParams(params));
          return;
        }
        // Reached only on a SUCCESS code, which is the only case where mtopDataEmpty can have been
        // set.
        if (configInfo.checkEmpty) {
          if (mtopDataEmpty) {
            //上报空数据
            Map<String, String> params = new HashMap<>();
            params.put("api", apiName);
            if (!TextUtils.isEmpty(eagleEyeId)) {
              params.put("traceId", eagleEyeId);
            }
            AlarmReport.report(AlarmInfo.of(AlarmType.NETWORK_EMPTY).addParams(params));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

}
