/*
 * Measures how long a page stays interactive and reports it when the page is destroyed. Resume and
 * pause events open and close interval records in a JSON array. Each record holds the resume time
 * TS_PE, the pause time TS_PL, the duration DUR and a first-interval flag FST_PI, all as
 * millisecond strings. On destroy, commitRecord sums and averages the intervals, tallies their ERR
 * entries, summarizes the first interval and the page's lifetime since construction, and sends one
 * page_interact_record tracking event.
 */
package com.taobao.trip.flutter.interact;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class PIController implements PIPageEventHandler.PageEventListener {
    /**
     * Ordered oldest first; the last element is the one being opened or closed.
     */
    private JSONArray intervals = new JSONArray();
    private String createTime;
    private String destroyTime;
    private String resumeTime;
    private String pauseTime;

    public PIController() {
        createTime = String.valueOf(System.currentTimeMillis());
    }

    private String stripErrorSuffix(String error) {
        if (TextUtils.isEmpty(error)) {
            return null;
        }
        // Keeps the text before the last dash, e.g. "NET-ERR-404" gives "NET-ERR"; text with no
        // dash, or with its only dash at index 0 such as "-404", gives null.
        int index = error.lastIndexOf("-");
        if (index > 0) {
            return error.substring(0, index);
        }
        return null;
    }

    /**
     * Null, empty or non-numeric text yields 0 after the exception is printed.
     */
    private long parseLongOrZero(String num) {
        long value = 0;
        try {
            value = Long.parseLong(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private void commitRecord() {
        Map args = new HashMap(); // 提交的参数
        args.put("PI_PAGE", null);
        args.put("BIZ", null);
        args.put("SPMCNT", null);
        args.put("spm-cnt", null);
        args.put("SPMURL", null);
        args.put("spm-url", null);

        args.put("TS_PG_CT", createTime);
        args.put("TS_PG_DY", destroyTime);

        // Page lifetime, e.g. created at 1000 and destroyed at 6000 gives "5000".
        args.put("PLV_DUR", String.valueOf(parseLongOrZero(destroyTime) - parseLongOrZero(createTime)));

        int errCount = 0;
        JSONArray pi_info = this.intervals;
        boolean success = true;
        long pageInterationDuration = 0;
        Map errCounter = new HashMap();

        String errStr;
        for (int i = 0; i < pi_info.size(); i++) {
            JSONObject one = pi_info.getJSONObject(i);
            pageInterationDuration += parseLongOrZero(one.getString("DUR"));
            if (!TextUtils.isEmpty(one.getString("ERR"))) {
                errCount = errCount + 1;
                success = false;
                errStr = stripErrorSuffix(one.getString("ERR"));
                // Errors without a usable dash all share the null key, which HashMap allows.
                if (errCounter.containsKey(errStr)) {
                    errCounter.put(errStr, ((Integer) errCounter.get(errStr)).intValue() + 1);
                } else {
                    errCounter.put(errStr, 1);
                }
            }
            if (one.getJSONObject("errCount") != null) {
                JSONObject errCount1 = one.getJSONObject("errCount");
                // max restarts for each interval, so PIT_ERR ends up as the highest-count key of
                // the last interval carrying errCount; on ties the first key seen wins.
                int max = -1;
                for (String sub : errCount1.keySet()) {
                    int errValue = errCount1.getIntValue(sub);
                    if (errValue > max) {
                        args.put("PIT_ERR", sub);
                        max = errValue;
                    }
                }
            }
        }
        args.put("PIT_DUR", String.valueOf(pageInterationDuration));
        args.put("PIT_TIMES", String.valueOf(pi_info.size()));
        // "1" only when no interval has an ERR.
        args.put("PIT_SUC", success ? "1" : "0");
        args.put("PIT_ERR_TIMES", String.valueOf(errCount));
        args.put("PIT_ERR_SPMURL", null);

        if (errCounter.size() > 0) {
            Map.Entry<String, Integer> maxErr = null;
            // Strict greater-than keeps the first entry met on ties, in HashMap's unspecified
            // order.
            for (Map.Entry<String, Integer> mapper : ((Map<String, Integer>) errCounter).entrySet()) {
                if (mapper == null) continue;
                if (maxErr == null) maxErr = mapper;
                else if (mapper.getValue() > maxErr.getValue()) {
                    maxErr = mapper;
                }
            }
            if (maxErr != null) {
                args.put("PIT_ERR_ABR", maxErr.getKey());
                args.put("PIT_ERR_ABR_TIMES", String.valueOf(maxErr.getValue()));
            }
        } else {
            args.put("PIT_ERR_ABR", "");
            args.put("PIT_ERR_ABR_TIMES", "");
        }
        if (pi_info.size() > 0) {
            // Integer division, e.g. durations 300 and 250 give "275"; omitted when there are no
            // intervals, which avoids dividing by zero.
            args.put("PIT_AVG_DUR", String.valueOf(pageInterationDuration / pi_info.size()));
        }

        if (pi_info.size() > 0) {
            JSONObject initInterval = pi_info.getJSONObject(0);
            args.put("FIT_SUC", TextUtils.isEmpty(initInterval.getString("ERR")) ? "1" : "0");
            args.put("FIT_ERR", initInterval.getString("ERR"));
            if (!TextUtils.isEmpty(initInterval.getString("ERR"))) {
                args.put("FIT_ERR_SPMURL", null);
                args.put("FIT_ERR_ABR", stripErrorSuffix(initInterval.getString("ERR")));
            } else {
                args.put("FIT_ERR_SPMURL", "");
                args.put("FIT_ERR_ABR", "");
            }
            args.put("FIT_DUR", initInterval.getString("DUR"));
            if (!TextUtils.isEmpty(initInterval.getString("FIT_VALID_TS"))) {
                // Time from the first interval's FIT_VALID_TS to destroy.
                args.put("FIT_VALID_DUR", String.valueOf(parseLongOrZero(destroyTime) - parseLongOrZero(initInterval.getString("FIT_VALID_TS"))));
            }
        }
        args.put("PIT_INFOS", pi_info.toJSONString());
        UniApi.f().trackCommitEvent("page_interact_record", "", args);
    }

    private void closeInterval() {
        pauseTime = String.valueOf(System.currentTimeMillis());
        if (intervals.size() > 0) {
            JSONObject one = intervals.getJSONObject(intervals.size() - 1);
            one.put("TS_PL", pauseTime);
            // e.g. TS_PE 2000 and a pause at 2300 give DUR "300"; a second pause without a resume
            // overwrites both values.
            one.put("DUR", String.valueOf(parseLongOrZero(one.getString("TS_PL")) - parseLongOrZero(one.getString("TS_PE"))));
        }
    }

    private void openInterval() {
        if (intervals.size() > 0) {
            JSONObject last = intervals.getJSONObject(intervals.size() - 1);
            // A still-open interval, resumed but never paused, is closed first so two resumes in a
            // row do not merge into one interval.
            if (!TextUtils.isEmpty(last.getString("TS_PE")) && TextUtils.isEmpty(last.getString("TS_PL"))) {
                closeInterval();
            }
        }
        resumeTime = String.valueOf(System.currentTimeMillis());
        JSONObject one = null;
        if (intervals.size() <= 0) {
            one = new JSONObject();
            intervals.add(one);
        } else {
            one = intervals.getJSONObject(intervals.size() - 1);
            // An interval with no TS_PE yet is reused instead of a new one being appended.
            if (!TextUtils.isEmpty(one.getString("TS_PE"))) {
                one = new JSONObject();
                intervals.add(one);
            }
        }
        // Only the very first interval is flagged "1".
        if (intervals.size() == 1) {
            one.put("FST_PI", "1");
        } else {
            one.put("FST_PI", "0");
        }
        one.put("TS_PE", resumeTime); //TS_PE, TS_PL, DUR, FST_PI, FIT_VALID_TS
    }

    @Override
    public void onDestroyed(Activity activity) {
        // Exceptions are printed and swallowed so they do not escape the lifecycle callback.
        try {
            destroyTime = String.valueOf(System.currentTimeMillis());
            commitRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaused(Activity activity) {
        try {
            closeInterval();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity) {
        try {
            openInterval();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Builder {
    }

}
