package mivevan.android.tracker;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.getit.GetIt;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.getit.internal.GetItServiceLoader;
import mivevan.android.tracker.api.ClickTracker;
import mivevan.android.tracker.api.CustomTracker;
import mivevan.android.tracker.api.ExposureTracker;
import mivevan.android.tracker.api.FptTracker;
import mivevan.android.tracker.api.OtherTracker;
import mivevan.android.tracker.api.PageTracker;
import mivevan.android.tracker.api.TabAsPageTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.tracker.api.Tracker;
import mivevan.android.tracker.api.UbsTracker;
import mivevan.android.tracker.impl.OtherTrackerImpl;
import mivevan.android.tracker.impl.UTFptTracker;
import mivevan.android.tracker.impl.UTTabAsPageTracker;
import mivevan.android.tracker.impl.UbsTrackerImpl;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Click, page, exposure and custom calls, plus traceLog, fan out to every implementation
 * GetItServiceLoader finds, in load order. The remaining roles each go to one fixed instance.
 */
@Singleton
@AutoService(UserTracker.class)
public class UserTrackerImpl implements UserTracker {

    protected List<ClickTracker> clickTrackers;

    protected List<ExposureTracker> exposureTrackers;

    protected List<CustomTracker> customTrackers;

    protected List<PageTracker> pageTrackers;

    protected OtherTracker otherTracker;

    protected FptTracker fptTracker;

    protected List<OtherTracker> otherTrackers;

    protected UbsTracker ubsTracker;

    protected TabAsPageTracker tabAsPageTracker;

    /**
     * Initialized before the constructor body runs, so every tracker set up there receives this
     * same context.
     */
    protected final TrackContext trackContext = GetIt.getService(TrackContext.class);

    public UserTrackerImpl() {
        clickTrackers = loadTrackers(ClickTracker.class);
        setContextOnTrackers(clickTrackers, trackContext);

        pageTrackers = loadTrackers(PageTracker.class);
        setContextOnTrackers(pageTrackers, trackContext);

        exposureTrackers = loadTrackers(ExposureTracker.class);
        setContextOnTrackers(exposureTrackers, trackContext);

        customTrackers = loadTrackers(CustomTracker.class);
        setContextOnTrackers(customTrackers, trackContext);

        // Only traceLog uses this loaded list; every other OtherTracker call goes to the single
        // otherTracker built below.
        otherTrackers = loadTrackers(OtherTracker.class);
        setContextOnTrackers(otherTrackers, trackContext);

        otherTracker = new OtherTrackerImpl();
        otherTracker.setTrackContext(trackContext);

        fptTracker = new UTFptTracker();
        fptTracker.setTrackContext(trackContext);

        tabAsPageTracker = new UTTabAsPageTracker();
        tabAsPageTracker.setTrackContext(trackContext);

        ubsTracker = new UbsTrackerImpl();
        ubsTracker.setTrackContext(trackContext);
    }

    /**
     * Always returns a new mutable map, so callers may add keys without touching their own map;
     * null input gives an empty map. Values from the page's ut-map overwrite caller values of the
     * same name, but only while a page object is current.
     */
    private Map<String, String> appendTrackProps(Map<String, String> rawProps) {

        // copy一份，不影响原来的逻辑
        Map<String, String> props = rawProps != null ? new HashMap<>(rawProps) : new HashMap<>();

        if (trackContext.getPageObject() != null) {

            // 注入spm-url
            // 注入spm-pre
            // 注入ubs-cnt
            // 注入ubs-url
            // 注入ubs-pre
            // 注入fpt
            Map<String, String> utMap = UserTrackUtils.getUtMap(trackContext.getPageBundle());
            if (utMap != null) {
                // These keys are copied on containsKey, so a key present with a null value still
                // overwrites. fpt, by contrast, is copied only when non-empty.
                if (utMap.containsKey("spm-url")) {
                    props.put("spm-url", utMap.get("spm-url"));
                }
                if (utMap.containsKey("spm-pre")) {
                    props.put("spm-pre", utMap.get("spm-pre"));
                }
                if (utMap.containsKey("ubs-cnt")) {
                    props.put("ubs-cnt", utMap.get("ubs-cnt"));
                }
                if (utMap.containsKey("ubs-url")) {
                    props.put("ubs-url", utMap.get("ubs-url"));
                }
                if (utMap.containsKey("ubs-pre")) {
                    props.put("ubs-pre", utMap.get("ubs-pre"));
                }
            }

            String mFpt = null;

            if (utMap != null) {
                mFpt = utMap.get("fpt");
            }

            if (!TextUtils.isEmpty(mFpt)) {
                props.put("fpt", mFpt);
            }

        }

        return props;
    }

    private <T extends Tracker> void setContextOnTrackers(@NonNull List<T> trackers, @NonNull TrackContext trackContext) {

        for (T tracker : trackers) {
            tracker.setTrackContext(trackContext);
        }
    }

    /**
     * Loaded once into a list, so each event iterates it without reloading; when no implementation
     * is found, the matching calls do nothing.
     */
    private static <T> List<T> loadTrackers(Class<T> clazz) {
        List<T> trackers = new ArrayList<>();
        Iterable<T> tmpCliList = GetItServiceLoader.load(clazz);
        for (T tracker : tmpCliList) {
            trackers.add(tracker);
        }
        return trackers;
    }

    @Override
    public TrackContext getTrackContext() {
        return trackContext;
    }

    @Override
    public void trackClick(String s, String s1, String s2, Map<String, String> map) {

        Map<String, String> props = appendTrackProps(map);

        for (ClickTracker clickTracker : clickTrackers) {
            clickTracker.trackClick(s, s1, s2, props);
        }
    }

    @Override
    public void bindSpmForDataBoard(View v, String spm) {
        otherTracker.bindSpmForDataBoard(v, spm);
    }

    @Override
    public boolean setNextPageFpt(String s, String s1) {
        return fptTracker.setNextPageFpt(s, s1);
    }

    @Override
    public void trackPromptEvent(@NonNull String model,@NonNull  String monitorPoint,@NonNull  String promptMsg,@Nullable Map<String, String> properties) {
        otherTracker.trackPromptEvent(model,monitorPoint,promptMsg,properties);
    }

    @Override
    public boolean deleteFpt(Object o, String s, String s1) {
        return fptTracker.deleteFpt(o, s, s1);
    }

    @Override
    public void reportError(String s, String s1, Map<String, String> map, Throwable throwable) {
        otherTracker.reportError(s, s1, map, throwable);
    }

    @Override
    public void onTabReset() {
        tabAsPageTracker.onTabReset();
    }

    @Override
    public void trackUbsPage(Object o) {
        ubsTracker.trackUbsPage(o);
    }

    /**
     * The argument is ignored; this instance keeps the context obtained at construction.
     */
    @Override
    public void setTrackContext(TrackContext trackContext) {

    }

    @Override
    public String getCurrentPageName() {
        return trackContext.getPageName();
    }

    @Override
    public Object getCurrentPageObject() {
        return trackContext.getPageObject();
    }

    @Override
    public String getFpt(Object o, String s) {
        return fptTracker.getFpt(o, s);
    }

    @Override
    public String getFptCore(Object o) {
        return fptTracker.getFptCore(o);
    }

    @Override
    public String getSpmWithSpmCD(String s, String s1) {
        return otherTracker.getSpmWithSpmCD(s, s1);
    }

    @Override
    public String getSubTriggerName() {
        return otherTracker.getSubTriggerName();
    }

    @Override
    public String getThirdTriggerName() {
        return otherTracker.getThirdTriggerName();
    }

    @Override
    public String getTriggerName() {
        return otherTracker.getTriggerName();
    }

    @Override
    public void trackPageProperties(Object o, Map<String, String> map) {
                if (null == o) return;
                try {
                    // ap_uri is "<type>_<name>", split at the first "_", with the type
                    // case-insensitive. "page_Home" enters page "Home" with every entry
                    // URL-decoded into the Bundle, and "button_buy" sends a click named "buy".
                    // "PAGE_a_b" gives the name "a_b", and other types are ignored.
                    if (map.containsKey("ap_uri")) {
                        String uri = map.get("ap_uri");
                        if (TextUtils.isEmpty(uri)) return;
                        int splitterIdx = uri.indexOf("_");
                        if (splitterIdx < 0) return;
                        String actionType = uri.substring(0, splitterIdx).toUpperCase();
                        String name = uri.substring(splitterIdx + 1);
                        if ("PAGE".equals(actionType)) {
                            Bundle asSafety = new Bundle();
                            HashMap<String, String> values = new HashMap<>();
                            for (String key : map.keySet()) {
                                if (TextUtils.isEmpty(key)) continue;
                                String oriValue = TrackConvertUtils.toStringOrEmpty(map.get(key));
                                try {
                                    // A value that fails to decode is kept as is; URLDecoder also
                                    // turns "+" into a space.
                                    oriValue = URLDecoder.decode(oriValue, "UTF-8");
                                } catch (Exception ex) {
                                }
                                values.put(key, oriValue);
                            }
                            for (Map.Entry<String, String> entry : values.entrySet()) {
                                asSafety.putString(entry.getKey(), entry.getValue());
                            }
                            trackPageEnter(o, name, asSafety);
                        } else if ("BUTTON".equals(actionType)) {
                            trackClick(null, null, name, null);
                        }
                    }
                } catch (Exception ex) {
                    // A null map fails at containsKey and only ends up logged here.
                    Log.w("StackTrace",ex);
                }
    }

    @Override
    public void trackExposureEvent(String s, String s1, Map<String, String> map) {

        Map<String, String> props = appendTrackProps(map);

        for (ExposureTracker exposureTracker : exposureTrackers) {
            exposureTracker.trackExposureEvent(s, s1, props);
        }
    }

    @Override
    public void traceLog(String s, String map, OtherTracker.FItraceLevel fItraceLevel) {
        for (OtherTracker otherTracker : otherTrackers) {
            otherTracker.traceLog(s, map, fItraceLevel);
        }
    }

    @Override
    public void onTabSelected(Fragment f, Fragment tab) {
        tabAsPageTracker.onTabSelected(f, tab);
    }

    @Override
    public void onTabUnselected(Fragment f, Fragment tab) {
        tabAsPageTracker.onTabUnselected(f, tab);
    }

    @Override
    public void trackTabPage(String s, String s1) {
        // Any Throwable from the tab tracker is swallowed, and callers never see it.
        try {
            tabAsPageTracker.trackTabPage(s, s1);
        } catch (Throwable e) {
            return;
        }
    }

    @Override
    public String mergeFpt(Object o, String s, String s1) {
        return fptTracker.mergeFpt(o, s, s1);
    }

    @Override
    public void trackPageEvent(String s, String s1, Map<String, String> map) {

        // spmCnt is reset to "" before dispatch. uploadClickPropsWithSpmCD builds its spm from
        // this value, and buildSpm returns "" for an empty one, or throws in debuggable builds.
        trackContext.setSpmCnt("");

        Map<String, String> props = appendTrackProps(map);

        for (ClickTracker clickTracker : clickTrackers) {
            clickTracker.trackPageEvent(s, s1, props);
        }

    }

    @Override
    public void pageSkip(Object o) {
        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.pageSkip(o);
        }
    }

    @Override
    public void refreshExposureData() {
        for (ExposureTracker exposureTracker : exposureTrackers) {
            exposureTracker.refreshExposureData();
        }
    }

    @Override
    public boolean setFpt(Object o, String s, String s1) {
        return fptTracker.setFpt(o, s, s1);
    }

    @Override
    public void setSubTriggerName(String s) {
        otherTracker.setSubTriggerName(s);
    }

    @Override
    public void setThirdTriggerName(String s) {
        otherTracker.setThirdTriggerName(s);
    }

    @Override
    public void setTriggerName(String s) {
        otherTracker.setTriggerName(s);
    }

    @Override
    public void trackCommitEvent(String s, String s1, Map<String, String> map) {

        Map<String, String> props = appendTrackProps(map);

        otherTracker.trackCommitEvent(s, s1, props);
    }

    @Override
    public void trackCreateOrderResult(String s, boolean b) {
        otherTracker.trackCreateOrderResult(s, b);
    }

    @Override
    public void trackEventSinceNav(Object o, String s) {
        otherTracker.trackEventSinceNav(o, s);
    }

    @Override
    public void trackExposure(String s, String s1, String s2, Map<String, String> map) {
        // Needed because the caller's map is read again at the expdata check below.
        if (map == null) {
            map = new HashMap<>();
        }

        Map<String, String> props = appendTrackProps(map);

        // Overrides any spm the caller passed in map.
        props.put("spm", s);

        // A caller-supplied expdata is sent unchanged; otherwise one is built from the props.
        if (!map.containsKey("expdata")) {
            HashMap<String, String> exParams = new HashMap<>();
            exParams.putAll(props);

            //合并trackInfo
            if (exParams.containsKey("trackInfo")) {
                // trackInfo is a query string flattened into top-level exargs keys, overwriting
                // keys of the same name: trackInfo "a=1&spm=x" adds a=1 and replaces spm with x.
                Map<String, String> trackInfoMap = UserTrackUtils.parseQueryString(exParams.get("trackInfo"));
                if (trackInfoMap.size() > 0) {
                    exParams.remove("trackInfo");
                    exParams.putAll(trackInfoMap);
                }
            }

            JSONObject expData = new JSONObject();
            // exParams is stored by reference, so the removals and the bizArgs update below still
            // change what is serialized at the end; the serialization must stay last.
            expData.put("exargs", exParams);
            if (exParams.containsKey("scm")) {
                expData.put("scm", exParams.get("scm"));
                exParams.remove("scm");
            }
            // Always true, since spm was put into props above. s becomes trackInfo's spm when
            // trackInfo had one, and that is the value the trackers receive.
            if (exParams.containsKey("spm")) {
                expData.put("spm", exParams.get("spm"));
                s = exParams.get("spm");
                exParams.remove("spm");
            }
            if (exParams.containsKey("duration")) {
                expData.put("duration", exParams.get("duration"));
                exParams.remove("duration");
            }

            // These ut-map keys already reach exargs through appendTrackProps; here they are
            // repeated at the top level of expData.
            if (trackContext.getPageObject() != null) {
                // 注入spm-url
                // 注入spm-pre
                // 注入ubs-cnt
                // 注入ubs-url
                // 注入ubs-pre
                // 注入fpt
                Map<String, String> utMap = UserTrackUtils.getUtMap(trackContext.getPageBundle());
                if (utMap != null) {
                    if (utMap.containsKey("spm-url")) {
                        expData.put("spm-url", utMap.get("spm-url"));
                    }
                    if (utMap.containsKey("spm-pre")) {
                        expData.put("spm-pre", utMap.get("spm-pre"));
                    }
                    if (utMap.containsKey("ubs-cnt")) {
                        expData.put("ubs-cnt", utMap.get("ubs-cnt"));
                    }
                    if (utMap.containsKey("ubs-url")) {
                        expData.put("ubs-url", utMap.get("ubs-url"));
                    }
                    if (utMap.containsKey("ubs-pre")) {
                        expData.put("ubs-pre", utMap.get("ubs-pre"));
                    }
                }

                // 注入fpt
                String mFpt = null;

                if (utMap != null) {
                    mFpt = utMap.get("fpt");
                }

                // Writes URL-encoded bizArgs into exargs. A null fpt merges nothing, but a missing
                // bizArgs is still added as an encoded "{}".
                UserTrackUtils.updateFptBizArgs(mFpt, exParams, true);
            }
            JSONArray expDataArray = new JSONArray();
            expDataArray.add(expData);

            // expdata is sent as a string holding a one-element JSON array with expData.
            props.put("expdata", expDataArray.toJSONString());
        }

        for (ExposureTracker exposureTracker : exposureTrackers) {
            exposureTracker.trackExposure(s, s1, s2, props);
        }
    }

    @Override
    public void trackOriginalCommitEvent(String s, int i, String s1, String s2, String s3, Map<String, String> map) {

        // UT自定义事件未调用appendTrackProps方法处理
        for (CustomTracker customTracker : customTrackers) {
            customTracker.trackOriginalCommitEvent(s, i, s1, s2, s3, map);
        }
    }

    @Override
    public void trackPageEnter(Object o, String s, Bundle bundle) {

        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.trackPageEnter(o, s, bundle);
        }
    }

    @Override
    public void trackPageLeave(Object o) {

        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.trackPageLeave(o);
        }

        // Cleared after the page trackers run, so they still see the page spm url during leave.
        trackContext.setPageSpmUrl(null);

    }

    /**
     * The page that left no longer supplies its ut-map to events sent before the next page enters.
     */
    @Override
    public void trackCustomEvent(String eventName, String arg, Map<String, ?> args) {
        Map<String, String> props = new HashMap<>();
        if (args != null) {
            for (Map.Entry<String, ?> entry : args.entrySet()) {
                props.put(entry.getKey(), TrackConvertUtils.toStringOrEmpty(entry.getValue()));
            }
        }
        trackOriginalCommitEvent(getCurrentPageName(), 19999, eventName, arg, null, props);
    }

    @Override
    public void afterPageLeave() {
        trackContext.setPageObject(null);
    }

    @Override
    public void trackPagePerformance(String s, long l) {
        otherTracker.trackPagePerformance(s, l);
    }

    @Override
    public void trackPayResult(String s, boolean b) {
        otherTracker.trackPayResult(s, b);
    }

    @Override
    public void updateNextPageProperties(Map<String, String> map) {
        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.updateNextPageProperties(map);
        }
    }

    @Override
    public void updatePageLinkSpm(Object o) {
        otherTracker.updatePageLinkSpm(o);
    }

    @Override
    public void updatePageName(Object o, String s) {

        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.updatePageName(o, s);
        }
    }

    @Override
    public void updatePageProperties(Object o, Map<String, String> map) {

        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.updatePageProperties(o, map);
        }
    }

    @Override
    public void updatePageSpmCnt(Object o, String s) {
        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.updatePageSpmCnt(o, s);
        }
    }

    @Override
    public void updateSessionProperties(Properties properties) {
        otherTracker.updateSessionProperties(properties);
    }

    @Override
    public void uploadClickProps(View v, String s, Map<String, String> map, String s1) {
        //copy一份，不影响原来的逻辑
        Map<String, String> props = appendTrackProps(map);

        for (ClickTracker clickTracker : clickTrackers) {
            clickTracker.uploadClickProps(v, s, props, s1);
        }
    }

    @Override
    public void uploadClickPropsWithSpmCD(View v, String s, Map<String, String> map, String spmC, String spmD) {
        Map<String, String> props = appendTrackProps(map);

        StringBuilder spmC_D_Builder = new StringBuilder();

        String spmCnt = trackContext.getSpmCnt();
        // An invalid spmC, spmD or spmCnt yields "", which is still passed to every tracker; an
        // empty spmCnt throws from here in debuggable builds.
        spmC_D_Builder.append(UserTrackUtils.buildSpm(spmCnt, spmC, spmD));

        for (ClickTracker clickTracker : clickTrackers) {
            clickTracker.uploadClickProps(v, s, props, spmC_D_Builder.toString());
        }
    }


    @Override
    public void trackExposure(String pageName, View view, Map<String, String> prop) {
            Map<String, String> props = appendTrackProps(prop);
            for (ExposureTracker exposureTracker : exposureTrackers) {
                exposureTracker.trackExposure(pageName, view, props);
            }
    }
}
