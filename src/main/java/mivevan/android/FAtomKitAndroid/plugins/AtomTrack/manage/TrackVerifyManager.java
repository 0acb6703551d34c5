/*
 * Checks tracking events from a UT tracker against built-in spm checks and configured rules, then
 * dispatches each event with its results. verifyTrack turns the raw map into an AtomTrackBean
 * through fillTrackBean and drops the tool's own pages. For events 2201, 2101 and 2001 it then
 * runs verifyBaseInfo followed by matchRules, and every event that is not skipped is dispatched as
 * "track_send_msg". Page spm values come from updatePageInfo and the optional checks from the
 * setters, and both are kept on the shared instance, so they should be set before events arrive.
 * Every check appends to the bean's shared error list and recomputes isRulePass from that list.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomTrack.manage;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ut.mini.UTTracker;

import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.TrackCenter;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.bean.AtomRuleBean;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.bean.AtomTrackBean;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.utils.JsonCompareUtil;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrackPlugin;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The shared instance lives in Holder, but the constructor is public, and any instance made with
 * it keeps its own version, page and flag state.
 */
public class TrackVerifyManager {

    private final String pluginName = AtomTrackPlugin.class.getSimpleName();

    /**
     * Event ids decide the route: 2101 and 2001 get spm checks on the top-level track object, 2201
     * gets per-entry checks on its expdata list, and rule matching only considers these three ids.
     */
    private final String eventIdClick = "2201";

    private final String eventIdExposure = "2101";

    private final String eventIdExposureCount = "2001";

    /**
     * Copied into every bean by fillTrackBean.
     */
    private String version = "";

    /**
     * Filled by updatePageInfo and copied into each bean as the expected values that
     * verifyPageField compares spm-url and spm-pre against.
     */
    private String pageSpmUrl = "";

    private String pageSpmPre = "";

    private String pageName = "";

    /**
     * The three flags default to false, so by default only the presence of spm is checked;
     * checkSpmCnt adds the B-segment comparison in verifySpmField.
     */
    private boolean checkSpmUrl = false;

    private boolean checkSpmPre = false;

    private boolean checkSpmCnt = false;

    public TrackVerifyManager() {
    }

    /**
     * The instance is created when Holder is first initialised, which happens on the first
     * getInstance call.
     */
    public static final class Holder {
        private static final TrackVerifyManager instance = new TrackVerifyManager();
        private Holder() {}
        public static TrackVerifyManager getInstance() {
            return instance;
        }
    }

    public static TrackVerifyManager getInstance() {
        return Holder.getInstance();
    }


    public void setVersion(String version) {
        this.version = version;
    }

    public void setCheckSpmUrl(boolean checkSpmUrl) {
        this.checkSpmUrl = checkSpmUrl;
    }

    public void setCheckSpmPre(boolean checkSpmPre) {
        this.checkSpmPre = checkSpmPre;
    }

    public void setCheckSpmCnt(boolean checkSpmCnt) {
        this.checkSpmCnt = checkSpmCnt;
    }

    /**
     * Only an Activity updates the fields; any other object leaves the last recorded page's values
     * in place, and later tracks are compared against those values.
     */
    public void updatePageInfo(UTTracker tracker, Object object) {
        if (object instanceof Activity) {
            this.pageName = object.getClass().getSimpleName();
            this.pageSpmPre = tracker.getPageSpmPre((Activity) object);
            this.pageSpmUrl = tracker.getPageSpmUrl((Activity) object);
        }
    }


    /**
     * Resets the per-event verdict fields (no rule, empty errors, passing) before any check runs,
     * because every verify method appends to errors and derives isRulePass from it. The whole map
     * is serialised, so keys such as "expdata", "spm" and "spm-cnt" are looked up at the top level
     * of track.
     */
    private void fillTrackBean(AtomTrackBean trackBean, Map<String, String> trackInfo) {
        if (trackBean != null && trackInfo != null) {
            trackBean.trackTime = System.currentTimeMillis();
            // A missing key becomes "", so shouldSkip can call equals without a null check.
            trackBean.trackPage = trackInfo.containsKey("PAGE") ? trackInfo.get("PAGE") : "";
            trackBean.trackTitle = trackInfo.containsKey("ARG1") ? trackInfo.get("ARG1") : "";
            try {
                String trackArgs = JSON.toJSONString(trackInfo);
                // If serialisation or parsing fails, parseJson yields null and verifySpmParams
                // then reports the missing expData level.
                trackBean.track = parseJson(trackArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }

            trackBean.version = version;

            trackBean.spmPre = pageSpmPre != null ? pageSpmPre : "";

            trackBean.spmUrl = pageSpmUrl != null ? pageSpmUrl : "";

            trackBean.pageName = pageName;

            trackBean.hasRule = false;

            trackBean.errors = new ArrayList<>();

            trackBean.isRulePass = true;
        }
    }

    /**
     * Requires a non-null, non-empty map containing EVENTID with the plugin switch on. Any
     * Exception raised along the way is printed and swallowed, so verification problems never
     * reach the caller that logged the event.
     */
    public void verifyTrack(UTTracker tracker, Map<String, String> trackInfo) {
        try {

            if (trackInfo != null && AtomTrackPlugin.isTrackSwitchOn() && !trackInfo.isEmpty()
                    && trackInfo.containsKey("EVENTID")) {

                String eventId = trackInfo.get("EVENTID");

                AtomTrackBean trackBean = new AtomTrackBean();

                trackBean.eventId = eventId;

                fillTrackBean(trackBean, trackInfo);

                // Skipped events are neither verified nor dispatched.
                if (shouldSkip(trackBean)) {
                    return;
                }

                // Any other event id is still dispatched, but with hasRule false and no errors.
                if (eventIdClick.equals(eventId) || eventIdExposureCount.equals(eventId) || eventIdExposure.equals(eventId)) {
                    verifyRules(TrackRuleManager.getInstance().getRules(), trackBean);
                }

                TrackCenter.getInstance().dispatch("track_send_msg", trackBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: verifySpmField fills trackBean.spm from the track, and matchRules reads that
     * spm to take its B segment for rule matching.
     */
    private void verifyRules(List<AtomRuleBean> rules, AtomTrackBean trackBean) {
        verifyBaseInfo(trackBean);
        matchRules(rules, trackBean);
    }

    // Tracks from the tool's own pages are not verified or sent
    private boolean shouldSkip(AtomTrackBean trackBean) {
        return trackBean.trackPage.equals("Page_FloatFeedback")
                || trackBean.trackPage.equals("Page_atom_home");
    }

    private void verifyBaseInfo(AtomTrackBean trackBean) {
        if (trackBean != null) {
            try {
                if (eventIdExposure.equals(trackBean.eventId) || eventIdExposureCount.equals(trackBean.eventId)) {

                    verifySpmParams(trackBean);

                } else if (eventIdClick.equals(trackBean.eventId)) {

                    verifyExpDataList(trackBean);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A rule applies when the track's spm B segment equals rule.spmB and the event ids are equal.
     * Clicks compare exargs when trackArgs is "other" and a nested bizArgs value otherwise, while
     * exposures go to verifyTrackArgs. Example: spm "x.b33.c.d" gives "b33", so a rule with spmB
     * "b33", eventId "2201" and trackArgs "other" runs verifyExArgs. Several rules can match;
     * their errors accumulate and the last one's bizType and ruleBean remain.
     */
    private void matchRules(List<AtomRuleBean> rules, AtomTrackBean trackBean) {
        try {
            if (rules != null && !rules.isEmpty()) {

                for (AtomRuleBean rule : rules) {
                    if (rule != null) {

                        String spmB = getSpmB(trackBean.spm);

                        if (!spmB.isEmpty() && !rule.spmB.isEmpty() && rule.spmB.equals(spmB)) {

                            if (!rule.eventId.isEmpty() && trackBean.eventId.equals(rule.eventId)) {

                                if (trackBean.eventId.equals(eventIdClick)) {

                                    if (rule.trackArgs.equals("other")) {

                                        verifyExArgs(trackBean, rule);

                                    } else {
                                        verifyBizArgs(trackBean, rule);
                                    }

                                } else {
                                    verifyTrackArgs(trackBean, rule);
                                }

                            }

                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With trackArgs "other", the rule's trackParams JSON is compared to the whole track.
     * Otherwise the value under that key is compared, parsed directly when it is a JSON object and
     * URL-decoded first when it is not. A missing key is an error, an empty value adds nothing,
     * and any parse failure is recorded as an error message.
     */
    private void verifyTrackArgs(AtomTrackBean trackBean, AtomRuleBean rule) {
        try {
            if (isRuleApplicable(trackBean, rule)) {
                if (rule.trackArgs.equals("other")) {

                    List<String> errors = JsonCompareUtil.compare(JSON.parseObject(rule.trackParams), trackBean.track);

                    if (!errors.isEmpty()) trackBean.errors.addAll((errors));


                } else if (trackBean.track.containsKey(rule.trackArgs)) {
                    String value = trackBean.track.getString(rule.trackArgs);
                    if (!TextUtils.isEmpty(value)) {

                        if (JsonCompareUtil.isJsonObject(value)) {
                            List<String> errors = JsonCompareUtil.compare(JSON.parseObject(rule.trackParams), JSON.parseObject(value));
                            if (!errors.isEmpty()) trackBean.errors.addAll(errors);

                        } else {
                            // Example: "%7B%22k%22%3A1%7D" decodes to {"k":1} before parsing.
                            String decode = URLDecoder.decode(value, "utf-8");

                            if (!TextUtils.isEmpty(decode)) {
                                List<String> errors = JsonCompareUtil.compare(JSON.parseObject(rule.trackParams), JSON.parseObject(decode));
                                if (!errors.isEmpty()) trackBean.errors.addAll(errors);
                            }

                        }


                    }
                } else {
                    trackBean.errors.add(JsonCompareUtil.formatError(String.format("埋点缺少【%s】层级", rule.trackArgs)));
                }
            }
        } catch (Exception e) {
            trackBean.errors.add(JsonCompareUtil.formatError("当前埋点解析报错【" + e.getMessage() + "】"));

        }
        // These fields are set even when isRuleApplicable returned false, so an excluded track
        // still reports hasRule true. isRulePass also reflects errors from the base checks,
        // because the list is shared.
        trackBean.isRulePass = trackBean.errors.isEmpty();
        trackBean.bizType = rule.bizType;
        trackBean.hasRule = true;
        trackBean.ruleBean = rule;
    }

    // A rule does not apply when the track's spm matches one of the rule's excluded spms
    private boolean isRuleApplicable(AtomTrackBean trackBean, AtomRuleBean rule) {
        boolean shouldValidate = true;
        if (!rule.exclude.isEmpty()) {
            String[] excludeSpms = rule.exclude.split(",");
            for (String excludeSpm : excludeSpms) {

                String pVersion = AtomUtil.getVersionPrefix(trackBean.spm);

                String eVersion = AtomUtil.getVersionPrefix(excludeSpm);

                if (!eVersion.isEmpty() && !pVersion.isEmpty() && isSamePage(pVersion, eVersion)) {
                    shouldValidate = false;
                }

            }
        }
        return shouldValidate;
    }

    /**
     * Compares the rule's trackParams with the first exargs object in expdata. When there is none,
     * an "exargs empty" error is added instead.
     */
    private void verifyExArgs(AtomTrackBean trackBean, AtomRuleBean rule) {
        try {
            if (isRuleApplicable(trackBean, rule)) {

                JSONObject exArgsObj = getExArgs(trackBean);

                if (exArgsObj != null) {
                    List<String> errors = JsonCompareUtil.compare(JSON.parseObject(rule.trackParams), exArgsObj);
                    if (!errors.isEmpty()) trackBean.errors.addAll((errors));
                } else {
                    trackBean.errors.add(JsonCompareUtil.formatError("埋点【exargs】层级数据为空"));
                }
            }
        } catch (Exception e) {
            trackBean.errors.add(JsonCompareUtil.formatError("当前埋点解析报错【" + e.getMessage() + "】"));

        }
        trackBean.isRulePass = trackBean.errors.isEmpty();
        trackBean.bizType = rule.bizType;
        trackBean.hasRule = true;
        trackBean.ruleBean = rule;
    }

    /**
     * Reads exargs[trackArgs] as a URL-encoded JSON string, decodes and parses it, and compares it
     * with trackParams. A missing or empty value yields the "missing level" error, and a parse
     * that returns null adds no error.
     */
    private void verifyBizArgs(AtomTrackBean trackBean, AtomRuleBean rule) {
        try {
            if (isRuleApplicable(trackBean, rule)) {

                JSONObject exArgsObj = getExArgs(trackBean);

                if (exArgsObj != null) {
                    String encodeValue = exArgsObj.getString(rule.trackArgs);
                    if (encodeValue != null && !encodeValue.isEmpty()) {
                        String decodeValue = URLDecoder.decode(encodeValue, "utf-8");

                        if (decodeValue != null) {

                            JSONObject bizArgsObj = JSON.parseObject(decodeValue);

                            if (bizArgsObj != null) {
                                List<String> errors = JsonCompareUtil.compare(JSON.parseObject(rule.trackParams), bizArgsObj);
                                if (!errors.isEmpty()) trackBean.errors.addAll((errors));
                            }

                        } else {
                            trackBean.errors.add(JsonCompareUtil.formatError("埋点【bizArgs】解析Decode失败"));
                        }
                    } else {
                        trackBean.errors.add(JsonCompareUtil.formatError(String.format("埋点缺少【%s】层级", rule.trackArgs)));
                    }

                } else {
                    trackBean.errors.add(JsonCompareUtil.formatError("埋点【exargs】层级数据为空"));
                }
            }
        } catch (Exception e) {
            trackBean.errors.add(JsonCompareUtil.formatError("当前埋点解析报错【" + e.getMessage() + "】"));

        }
        trackBean.isRulePass = trackBean.errors.isEmpty();
        trackBean.bizType = rule.bizType;
        trackBean.hasRule = true;
        trackBean.ruleBean = rule;
    }

    // Returns the first "exargs" object found in the track's expdata list
    private JSONObject getExArgs(AtomTrackBean trackBean) {

        try {
            if (trackBean != null) {

                JSONArray expDataArr = getExpData(trackBean.track);

                if (expDataArr != null && !expDataArr.isEmpty()) {

                    for (int i = 0; i < expDataArr.size(); i++) {

                        JSONObject expData = expDataArr.getJSONObject(i);

                        if (expData != null) {

                            JSONObject exArgsObj = expData.getJSONObject("exargs");

                            if (exArgsObj != null) {

                                return exArgsObj;

                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Exposure-count events (2001) read their spm from "spm-cnt", while other exposures read it
     * from "spm". The label passed as hierarchy marks the top-level object in error messages.
     */
    private void verifySpmParams(AtomTrackBean trackBean) {

        if (trackBean != null) {
            try {

                JSONObject track = trackBean.track;

                if (track != null) {

                    String hierarchy = "当前";

                    String spmKey = eventIdExposureCount.equals(trackBean.eventId) ? "spm-cnt" : "spm";

                    verifySpmField(track, trackBean, hierarchy, spmKey);

                    if (checkSpmUrl) {
                        verifyPageField(track, trackBean, hierarchy, "spm-url");
                    }

                    // Example with checkSpmPre on: a 2101 event is checked on any page, a 2001
                    // event on Page_Home_Index is checked, and a 2001 event on any other non-null
                    // page is skipped.
                    if ((trackBean.trackPage == null || trackBean.trackPage.equals("Page_Home_Index")
                            || !eventIdExposureCount.equals(trackBean.eventId)) && checkSpmPre) {
                        verifyPageField(track, trackBean, hierarchy, "spm-pre");
                    }


                } else {
                    trackBean.errors.add(JsonCompareUtil.formatError("埋点缺少【expData】层级"));
                }
            } catch (Exception e) {
                trackBean.errors.add(JsonCompareUtil.formatError("当前埋点解析报错【" + e.getMessage() + "】"));
            }

            trackBean.isRulePass = trackBean.errors.isEmpty();

        }

    }

    /**
     * Each expdata entry is checked for spm, optional spm-url and spm-pre, and the presence of
     * exargs. Entry 0 is labelled like the top level, and later entries carry their index, so i=2
     * produces the "第【2】条" prefix. A non-object entry throws in getJSONObject, which ends the loop
     * and records a parse error.
     */
    private void verifyExpDataList(AtomTrackBean trackBean) {

        if (trackBean != null) {
            try {

                JSONArray expDataArr = getExpData(trackBean.track);

                if (expDataArr != null && !expDataArr.isEmpty()) {

                    for (int i = 0; i < expDataArr.size(); i++) {

                        JSONObject expData = expDataArr.getJSONObject(i);

                        String hierarchy = i != 0 ? "第【" + i + "】条" : "当前";

                        if (expData != null) {

                            verifySpmField(expData, trackBean, hierarchy, "spm");

                            if (checkSpmUrl) {
                                verifyPageField(expData, trackBean, hierarchy, "spm-url");
                            }

                            if (checkSpmPre) {
                                verifyPageField(expData, trackBean, hierarchy, "spm-pre");
                            }

                            if (!expData.containsKey("exargs")) {
                                trackBean.errors.add(JsonCompareUtil.formatError(String.format("%s埋点缺少【exargs】层级", hierarchy)));
                            }

                        } else {
                            trackBean.errors.add(JsonCompareUtil.formatError(String.format("%s埋点【expData】为空", hierarchy)));
                        }

                    }


                } else {
                    trackBean.errors.add(JsonCompareUtil.formatError("埋点缺少【expData】层级"));
                }
            } catch (Exception e) {
                trackBean.errors.add(JsonCompareUtil.formatError("当前埋点解析报错【" + e.getMessage() + "】"));
            }

            trackBean.isRulePass = trackBean.errors.isEmpty();

        }

    }


    /**
     * An empty array, a missing key and a non-array value all return null, so callers report the
     * expData level as missing.
     */
    private JSONArray getExpData(JSONObject track) {
        try {
            if (track != null && track.containsKey("expdata")) {

                JSONArray expDataArr = track.getJSONArray("expdata");

                if (expDataArr != null && !expDataArr.isEmpty()) {
                    return expDataArr;
                }
            }

        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * trackBean.spm keeps the first non-empty spm seen, so for click lists it comes from the
     * earliest entry that has one. spmCnt is only set once: for 2001 it copies the spm just read
     * (already spm-cnt), and otherwise it takes the live spm-cnt from the tracker context. Example
     * with checkSpmCnt on: spm "a.b1.c.d" against spmCnt "a.b2.x.y" compares "b1" with "b2" and
     * adds a mismatch error.
     */
    private void verifySpmField(JSONObject jsonObject, AtomTrackBean trackBean, String hierarchy, String spmKey) {
        if (!jsonObject.containsKey(spmKey)) {
            trackBean.errors.add(JsonCompareUtil.formatError(String.format("%s埋点缺少【spm】参数", hierarchy)));
        } else {

            String expdataSpm = jsonObject.getString(spmKey);

            if (!expdataSpm.isEmpty() && trackBean.spm.isEmpty()) {
                trackBean.spm = expdataSpm;
            }

            if (trackBean.spmCnt.isEmpty()) {
                trackBean.spmCnt = eventIdExposureCount.equals(trackBean.eventId) ? trackBean.spm : getCurrentSpmCnt();
            }

            if (checkSpmCnt) {
                if (trackBean.spmCnt.isEmpty()) {

                    trackBean.errors.add(JsonCompareUtil.formatError("未获取到当前页面【spm-cnt】参数，可能由于曝光时已离开页面"));

                } else {
                    String spmCntB = getSpmB(trackBean.spmCnt);
                    String spmB = getSpmB(trackBean.spm);

                    if (!spmB.equals(spmCntB)) {
                        trackBean.errors.add(JsonCompareUtil.formatError(String.format("%s埋点spm【%s】参数与当前页面【%s】B点不一致", hierarchy, trackBean.spm, trackBean.spmCnt)));
                    }


                }
            }


        }
    }

    /**
     * The expected value comes from the page info captured by updatePageInfo. Because isSamePage
     * returns false when either side is empty, a missing page spm counts as a mismatch.
     */
    private void verifyPageField(JSONObject jsonObject, AtomTrackBean trackBean, String hierarchy, String pageKey) {

        if (!jsonObject.containsKey(pageKey)) {
            trackBean.errors.add(JsonCompareUtil.formatError(String.format("%s埋点缺少【%s】参数", hierarchy,pageKey)));
        } else {
            String pageValue = jsonObject.getString(pageKey);
            String pageSpm = "spm-url".equals(pageKey) ? trackBean.spmUrl : trackBean.spmPre;
            if (!isSamePage(pageValue,pageSpm)) {
                trackBean.errors.add(JsonCompareUtil.formatError(String.format("%s埋点%s【%s】参数与当前页面【%s】不一致", hierarchy,pageKey, pageValue, pageSpm)));
            }
        }

    }

    /**
     * Returns true only when both strings and both of their getVersionPrefix results are non-empty
     * and the prefixes are equal.
     */
    private boolean isSamePage(String p1,String p2) {
        if (!p1.isEmpty() && !p2.isEmpty()) {
            String pVersion = AtomUtil.getVersionPrefix(p1);
            String cVersion = AtomUtil.getVersionPrefix(p2);
            if (!pVersion.isEmpty() && !cVersion.isEmpty()) {
                return pVersion.equals(cVersion);
            }

        }
        return false;
    }

    /**
     * Read at verification time rather than when the event was logged. Returns "" when the context
     * or value is absent, or when the lookup throws.
     */
    private static  String getCurrentSpmCnt() {

        try {
            TrackContext trackContext = UniApi.getTracker().getTrackContext();
            if (trackContext != null) {
                String spmCnt = trackContext.getSpmCnt();
                if (spmCnt != null) return spmCnt;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null for null text, for a failed parse, or when parsing yields null.
     */
    private JSONObject parseJson(String trackText) {

        if (trackText != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(trackText);
                if (jsonObject != null) {
                    return jsonObject;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // Second dot-separated segment of an spm ("a.b.c.d" -> "b")
    private String getSpmB(String spm) {
        // An empty spm, or one with fewer than two segments, gives "", which matchRules treats as
        // no match.
        if (spm != null && !spm.isEmpty()) {
            try {
                String[] spmArr = spm.split("\\.");
                if (spmArr.length >= 2) {
                    return spmArr[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

}
