/*
 * Records a user's visits to one Activity and reports them as one tracking event when the activity
 * is destroyed. Builder.build creates the controller and binds it, which registers it with the
 * PIPageEventHandler singleton and opens the first visit record. Each resume opens a record
 * stamped TS_PE, each pause closes the latest one with TS_PL and DUR, and reportError tags the
 * latest one with ERR. On destroy, reportPageInteract folds all records into totals and
 * first-visit fields and commits them through UniApi's user tracker. Each method forwards to the
 * static $ipChange hook instead when that hook is set.
 */
package com.taobao.trip.flutter.plugin.utils.interact;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class PIController implements PIPageEventHandler.PageEventListener {
    private static String TAG;

    public static transient volatile IpChange $ipChange;
    /**
     * Page identity values are copied into both the final report and every error alarm; any that
     * are never set stay null in those maps.
     */
    private String biz;
    private String createTime;
    /**
     * Set only in onPageDestroyed, right before reporting; PLV_DUR and FIT_VALID_DUR are measured
     * up to this time.
     */
    private String displayTime;
    /**
     * Timestamps of the latest enter and leave; the records hold the copies that are actually
     * reported.
     */
    private String enterTime;
    private String leaveTime;
    private String pageName;
    private String spmCnt;
    private String spmUrl;

    /**
     * Set by registerActivity; reportError only writes records while this is non-null and not
     * finishing.
     */
    private Activity activity;
    /**
     * One JSONObject per visit, in order, and the last entry is the current visit. The keys
     * written here are TS_PE, TS_PL, DUR, FST_PI and ERR, while errCount and FIT_VALID_TS are read
     * by the report but not written in this class.
     */
    private JSONArray records = new JSONArray();

    static {
        ReportUtil.a(-1091317154);
        ReportUtil.a(1734686172);
        TAG = "PIController";
    }

    /**
     * Starts the page clock at construction, so PLV_DUR covers the time from build to destroy.
     */
    public PIController() {
        createTime = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Static entry used by Builder.build that only delegates to registerActivity, so binding a
     * null activity leaves the controller unregistered and without records.
     */
    public static void bindController(PIController controller, Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            controller.registerActivity(activity);
        } else {
            ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/plugin/utils/interact/PIController;Landroid/app/Activity;)V", new Object[]{controller, activity});
        }
    }

    /**
     * These setters may run after binding; their values are only read when an error is reported or
     * the page is destroyed.
     */
    public void setPageName(String pageName) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.pageName = pageName;
        } else {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, pageName});
        }
    }

    public void setBiz(String biz) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.biz = biz;
        } else {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;)V", new Object[]{this, biz});
        }
    }

    public void setSpmCnt(String spmCnt) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.spmCnt = spmCnt;
        } else {
            ipChange.ipc$dispatch("c.(Ljava/lang/String;)V", new Object[]{this, spmCnt});
        }
    }

    public void setSpmUrl(String spmUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.spmUrl = spmUrl;
        } else {
            ipChange.ipc$dispatch("d.(Ljava/lang/String;)V", new Object[]{this, spmUrl});
        }
    }

    /**
     * Stores the activity and subscribes to its lifecycle. The handler skips registration when
     * tracking is disabled, but the first visit record is still opened here when records is empty.
     * A controller built before onResume therefore already has one open visit, which the next
     * markPageEnter closes before opening another.
     */
    private void registerActivity(Activity activity2) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.activity = activity2;
            if (activity2 != null) {
                PIPageEventHandler.getInstance().registerListener(activity2, this);
                // records is never null here; the emptiness check keeps a second bind from opening
                // another visit.
                if (this.records != null && this.records.isEmpty()) {
                    markPageEnter();
                    return;
                }
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("d.(Landroid/app/Activity;)V", new Object[]{this, activity2});
    }

    @Override
    public void onPageResumed(Activity activity2) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                // Exceptions from tracking are printed and swallowed rather than thrown into the
                // activity callback.
                markPageEnter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ipChange.ipc$dispatch("a.(Landroid/app/Activity;)V", new Object[]{this, activity2});
        }
    }

    /**
     * Opens a visit record. A last record that has no TS_PE yet, such as one created by
     * reportError before any visit, is reused instead of appending a new one.
     */
    private void markPageEnter() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (this.records.size() > 0) {
                JSONObject latestRecode = this.records.getJSONObject(this.records.size() - 1);
                // Close a visit that was entered but never left before starting a new one
                if (!TextUtils.isEmpty(latestRecode.getString("TS_PE")) && TextUtils.isEmpty(latestRecode.getString("TS_PL"))) {
                    markPageLeave();
                }
            }
            this.enterTime = String.valueOf(System.currentTimeMillis());
            JSONObject singleRecord = null;
            if (this.records.size() <= 0) {
                singleRecord = new JSONObject();
                this.records.add(singleRecord);
            } else {
                singleRecord = this.records.getJSONObject(this.records.size() - 1);
                if (!TextUtils.isEmpty(singleRecord.getString("TS_PE"))) {
                    singleRecord = new JSONObject();
                    this.records.add(singleRecord);
                }
            }
            // Example: with records empty, a new record is added and, as the only one, gets FST_PI
            // "1"; the next visit makes the size 2 and gets "0".
            if (this.records.size() == 1) {
                singleRecord.put("FST_PI", "1");
            } else {
                singleRecord.put("FST_PI", "0");
            }
            singleRecord.put("TS_PE", this.enterTime);
            return;
        }
        ipChange.ipc$dispatch("a.()V", new Object[]{this});
    }

    @Override
    public void onPagePaused(Activity activity2) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                markPageLeave();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ipChange.ipc$dispatch("b.(Landroid/app/Activity;)V", new Object[]{this, activity2});
        }
    }

    /**
     * Closes the latest record: TS_PL gets the current time and DUR the difference, e.g. TS_PE
     * "1000" and TS_PL "1500" give DUR "500". It does not check whether the record was already
     * closed, so a second pause overwrites TS_PL and DUR; with no records it only updates
     * leaveTime.
     */
    private void markPageLeave() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.leaveTime = String.valueOf(System.currentTimeMillis());
            if (this.records.size() > 0) {
                JSONObject singleRecord = this.records.getJSONObject(this.records.size() - 1);
                singleRecord.put("TS_PL", this.leaveTime);
                singleRecord.put("DUR", String.valueOf(toTimestamp(singleRecord.getString("TS_PL")) - toTimestamp(singleRecord.getString("TS_PE"))));
            }
        } else {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
        }
    }

    @Override
    public void onPageDestroyed(Activity activity2) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                // Reporting happens only when the activity is destroyed, and the records are not
                // cleared afterwards.
                this.displayTime = String.valueOf(System.currentTimeMillis());
                reportPageInteract();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ipChange.ipc$dispatch("c.(Landroid/app/Activity;)V", new Object[]{this, activity2});
        }
    }

    /**
     * Builds one flat String map with page identity, page lifetime, per-visit totals (PIT_*),
     * first-visit fields (FIT_*) and the full record list as JSON in PIT_INFOS, then commits it as
     * a page_interact_record event.
     */
    private void reportPageInteract() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Map.Entry<String, Integer> target;
            HashMap result = new HashMap();
            result.put("PI_PAGE", this.pageName);
            result.put("BIZ", this.biz);
            result.put("SPMCNT", this.spmCnt);
            result.put("spm-cnt", this.spmCnt);
            result.put("SPMURL", this.spmUrl);
            result.put("spm-url", this.spmUrl);
            result.put("TS_PG_CT", this.createTime);
            result.put("TS_PG_DY", this.displayTime);
            // Example: createTime "1000" and displayTime "6000" give PLV_DUR "5000".
            result.put("PLV_DUR", String.valueOf(toTimestamp(this.displayTime) - toTimestamp(this.createTime)));
            boolean fitSuccess = true;
            boolean success = true;
            int errCount = 0;
            long totalDur = 0;
            // Occurrences per error prefix
            HashMap<String, Integer> cntMap = new HashMap();
            for (int i = 0; i < this.records.size(); i++) {
                JSONObject record = this.records.getJSONObject(i);
                // A record with no DUR, such as an unclosed visit, adds 0 because toTimestamp maps
                // unparsable input to 0.
                totalDur += toTimestamp(record.getString("DUR"));
                // A record holds at most one ERR value, so errCount counts records with errors,
                // not reportError calls.
                if (!TextUtils.isEmpty(record.getString("ERR"))) {
                    errCount++;
                    success = false;
                    // getErrorPrefix may return null; HashMap accepts a null key, so errors
                    // without a usable prefix are counted together under it.
                    String errAbr = getErrorPrefix(record.getString("ERR"));
                    if (cntMap.containsKey(errAbr)) {
                        cntMap.put(errAbr, Integer.valueOf(cntMap.get(errAbr) + 1));
                    } else {
                        cntMap.put(errAbr, 1);
                    }
                }
                // PIT_ERR is the key with the highest count in a record's errCount object, and on
                // a tie the first key seen wins. Each record restarts from -1, so any later record
                // with keys replaces the value, which ends up coming from the last such record.
                JSONObject errCountObject = record.getJSONObject("errCount");
                if (errCountObject != null) {
                    int times = -1;
                    for (String key : errCountObject.keySet()) {
                        int value = errCountObject.getIntValue(key);
                        if (value > times) {
                            result.put("PIT_ERR", key);
                            times = value;
                        }
                    }
                }
            }
            result.put("PIT_DUR", String.valueOf(totalDur));
            result.put("PIT_TIMES", String.valueOf(this.records.size()));
            // PIT_SUC is "1" only when no record carries an ERR, including when there are no
            // records.
            result.put("PIT_SUC", success ? "1" : "0");
            result.put("PIT_ERR_TIMES", String.valueOf(errCount));
            result.put("PIT_ERR_SPMURL", this.spmUrl);
            // Picks the most frequent prefix; equal counts keep whichever entry HashMap iterates
            // first. Example: two records with prefix "EBK-a-b" and one with "EBK-c-d" give
            // PIT_ERR_ABR "EBK-a-b" and PIT_ERR_ABR_TIMES "2".
            if (cntMap.size() > 0) {
                target = null;
                for (Map.Entry<String, Integer> entry : cntMap.entrySet()) {
                    if (entry != null) {
                        if (target == null || target.getValue() < entry.getValue()) {
                            target = entry;
                        }
                    }
                }
                if (target != null) {
                    result.put("PIT_ERR_ABR", target.getKey());
                    result.put("PIT_ERR_ABR_TIMES", String.valueOf(target.getValue()));
                }
            } else {
                // With no errors both keys are sent as empty strings rather than left out.
                result.put("PIT_ERR_ABR", "");
                result.put("PIT_ERR_ABR_TIMES", "");
            }
            // Skipped when there are no records, so PIT_AVG_DUR is absent instead of dividing by
            // zero. The division truncates, e.g. 1001 ms over 2 visits gives "500".
            if (this.records.size() > 0) {
                result.put("PIT_AVG_DUR", String.valueOf(totalDur / ((long) this.records.size())));
            }
            if (this.records.size() > 0) {
                // FIT_* fields describe the first record, which is either the first visit or an
                // error-only record created before it.
                JSONObject fitRecord = this.records.getJSONObject(0);
                if (TextUtils.isEmpty(fitRecord.getString("ERR"))) {
                    fitSuccess = true;
                } else {
                    fitSuccess = false;
                }
                result.put("FIT_SUC", fitSuccess ? "1" : "0");
                result.put("FIT_ERR", fitRecord.getString("ERR"));
                if (!TextUtils.isEmpty(fitRecord.getString("ERR"))) {
                    result.put("FIT_ERR_SPMURL", this.spmUrl);
                    result.put("FIT_ERR_ABR", getErrorPrefix(fitRecord.getString("ERR")));
                } else {
                    result.put("FIT_ERR_SPMURL", "");
                    result.put("FIT_ERR_ABR", "");
                }
                result.put("FIT_DUR", fitRecord.getString("DUR"));
                // FIT_VALID_DUR runs from the record's FIT_VALID_TS to destroy time and is only
                // sent when that key is present.
                if (!TextUtils.isEmpty(fitRecord.getString("FIT_VALID_TS"))) {
                    result.put("FIT_VALID_DUR", String.valueOf(toTimestamp(this.displayTime) - toTimestamp(fitRecord.getString("FIT_VALID_TS"))));
                }
            }
            // Records are serialized as they stand, including partial ones such as an open visit
            // or an error-only entry.
            result.put("PIT_INFOS", this.records.toJSONString());
            UniApi.getUserTracker().trackCommitEvent("page_interact_record", "", result);
            return;
        }
        ipChange.ipc$dispatch("c.()V", new Object[]{this});
    }

    // Strips the last "-" segment (the reason) from an error key
    private String getErrorPrefix(String err) {
        // Example: "EBK-x-y-reason" gives "EBK-x-y". Null, empty text, text without "-" and text
        // whose only "-" is at index 0 all give null.
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            String errAbr = null;
            if (!TextUtils.isEmpty(err)) {
                int idx = err.lastIndexOf("-");
                if (idx > 0) {
                    errAbr = err.substring(0, idx);
                }
            }
            return errAbr;
        }
        return (String) ipChange.ipc$dispatch("e.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, err});
    }

    /**
     * Parses a decimal millisecond string. Null or unparsable input prints a stack trace and
     * yields 0, so a difference involving a missing field is taken against 0.
     */
    private long toTimestamp(String field) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            long result = 0;
            try {
                result = Long.parseLong(field);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        return ((Number) ipChange.ipc$dispatch("f.(Ljava/lang/String;)J", new Object[]{this, field})).longValue();
    }

    /**
     * Reports an error as three points plus a reason. Nothing happens at all unless all three
     * points are non-null, and an empty reason becomes "emptyReason". The alarm below is raised
     * whether or not a record is written.
     */
    public void reportError(String errPointA, String extraA, String errPointB, String extraB, String errPointC, String extraC, String errReason) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (TextUtils.isEmpty(errReason)) {
                errReason = "emptyReason";
            }
            if (errPointA != null && errPointB != null && errPointC != null) {
                // Example: points "EBK", "x", "y" with reason "timeout" give ERR
                // "EBK-x-y-timeout", whose prefix in the report is "EBK-x-y".
                String err = errPointA + "-" + errPointB + "-" + errPointC + "-" + errReason;
                // Extras are joined without separators, and a null extra becomes the text "null"
                // through string concatenation.
                String errArgs = extraA + extraB + extraC;
                // Errors that arrive with no bound activity, or while it is finishing, are not
                // recorded and so never reach the final report. A recorded error overwrites any
                // earlier ERR on the latest record.
                if (!(this.activity == null || this.activity.isFinishing())) {
                    if (this.records.size() > 0) {
                        this.records.getJSONObject(this.records.size() - 1).put("ERR", err);
                    } else {
                        // With no records yet the error gets a record of its own with no TS_PE;
                        // the next markPageEnter reuses it as the visit record.
                        JSONObject record = new JSONObject();
                        record.put("ERR", err);
                        this.records.add(record);
                    }
                }
                JSONObject ext = new JSONObject();
                ext.put("pi_page", this.pageName);
                ext.put("err", err);
                ext.put("biz", this.biz);
                ext.put("spmCnt", this.spmCnt);
                ext.put("spmUrl", this.spmUrl);
                ext.put("errDesc", errReason);
                AppMonitor.Alarm.a("ZenvelixHotelModule", "failureMonitor", ext.toJSONString(), errArgs, errReason);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, errPointA, extraA, errPointB, extraB, errPointC, extraC, errReason});
    }

    /**
     * Collects the activity and page values; nothing takes effect until build.
     */
    public static class Builder {

        public static transient volatile IpChange $ipChange;
        private Activity activity;
        private String pageName;
        private String biz;
        private String spmCnt;
        private String spmUrl;

        static {
            ReportUtil.a(-1127650507);
        }

        public Builder setActivity(Activity activity) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                this.activity = activity;
                return this;
            }
            return (Builder) ipChange.ipc$dispatch("a.(Landroid/app/Activity;)Lcom/taobao/trip/flutter/plugin/utils/interact/PIController$Builder;", new Object[]{this, activity});
        }

        public Builder setPageName(String pageName) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                this.pageName = pageName;
                return this;
            }
            return (Builder) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Lcom/taobao/trip/flutter/plugin/utils/interact/PIController$Builder;", new Object[]{this, pageName});
        }

        public Builder setBiz(String biz) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                this.biz = biz;
                return this;
            }
            return (Builder) ipChange.ipc$dispatch("b.(Ljava/lang/String;)Lcom/taobao/trip/flutter/plugin/utils/interact/PIController$Builder;", new Object[]{this, biz});
        }

        public Builder setSpmCnt(String spmCnt) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                this.spmCnt = spmCnt;
                return this;
            }
            return (Builder) ipChange.ipc$dispatch("c.(Ljava/lang/String;)Lcom/taobao/trip/flutter/plugin/utils/interact/PIController$Builder;", new Object[]{this, spmCnt});
        }

        public Builder setSpmUrl(String spmUrl) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                this.spmUrl = spmUrl;
                return this;
            }
            return (Builder) ipChange.ipc$dispatch("d.(Ljava/lang/String;)Lcom/taobao/trip/flutter/plugin/utils/interact/PIController$Builder;", new Object[]{this, spmUrl});
        }

        /**
         * Creates the controller and binds it before the setters run, so the first visit opens
         * immediately. The values set afterwards are still in place by the time errors or the
         * report read them.
         */
        public PIController build() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                PIController controller = new PIController();
                PIController.bindController(controller, this.activity);
                controller.setPageName(this.pageName);
                controller.setSpmCnt(this.spmCnt);
                controller.setBiz(this.biz);
                controller.setSpmUrl(this.spmUrl);
                return controller;
            }
            return (PIController) ipChange.ipc$dispatch("a.()Lcom/taobao/trip/flutter/plugin/utils/interact/PIController;", new Object[]{this});
        }
    }

}
