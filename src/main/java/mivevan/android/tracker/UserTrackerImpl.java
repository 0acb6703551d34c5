/*
 * Singleton UserTracker that fans each call out to trackers found by GetItServiceLoader, or
 * forwards it to one fixed delegate, with every tracker given the same TrackContext from GetIt.
 * Click, exposure, page-event and commit calls first pass caller properties through
 * appendTrackProps, which copies the current page's ut-map values from that context. trackExposure
 * also packs them into an "expdata" JSON array. The context's page object gates that enrichment:
 * trackPageLeave clears the page spm url, and afterPageLeave clears the page object, after which
 * no page values are added. trackPageEvent clears the spm cnt that uploadClickPropsWithSpmCD
 * builds on.
 */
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

@Singleton
@AutoService(UserTracker.class)
public class UserTrackerImpl implements UserTracker {

    /**
     * Each list is filled once in the constructor and may be empty, in which case the matching
     * calls do nothing.
     */
    protected List<ClickTracker> clickTrackers;

    protected List<ExposureTracker> exposureTrackers;

    protected List<CustomTracker> customTrackers;

    protected List<PageTracker> pageTrackers;

    /**
     * Fixed delegate for most OtherTracker calls; the loaded otherTrackers list is used only by
     * traceLog.
     */
    protected OtherTracker otherTracker;

    protected FptTracker fptTracker;

    protected List<OtherTracker> otherTrackers;

    protected UbsTracker ubsTracker;

    protected TabAsPageTracker tabAsPageTracker;

    /**
     * Field initialisers run before the constructor body, so this is already set when the
     * constructor hands it to each tracker.
     */
    protected final TrackContext trackContext = GetIt.getService(TrackContext.class);

    public UserTrackerImpl() {
        // Each list is loaded and then given the shared context; the four fixed delegates below
        // are built directly rather than loaded.
        clickTrackers = loadTrackers(ClickTracker.class);
        setContextOnTrackers(clickTrackers, trackContext);

        pageTrackers = loadTrackers(PageTracker.class);
        setContextOnTrackers(pageTrackers, trackContext);

        exposureTrackers = loadTrackers(ExposureTracker.class);
        setContextOnTrackers(exposureTrackers, trackContext);

        customTrackers = loadTrackers(CustomTracker.class);
        setContextOnTrackers(customTrackers, trackContext);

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
     * Returns a new map, so the caller's map is never changed, and null input yields an empty map;
     * nothing is added unless the context has a page object.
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
                // Page values win over caller values: rawProps {spm-url=x} with ut-map {spm-url=y}
                // gives spm-url=y. A key is copied whenever it is present, even with a null value.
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

            // Unlike the keys above, fpt is added only when non-empty, so an empty fpt in the
            // ut-map leaves any caller fpt in place.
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
     * The loader's Iterable is copied into a list, so discovery runs once and the trackers can be
     * iterated again on every call.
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
    public void trackClick(String pageName, String spm, String name, Map<String, String> trackProps) {

        // The same enriched map is handed to every click tracker in turn, so a change one tracker
        // makes to it is seen by the next.
        Map<String, String> props = appendTrackProps(trackProps);

        for (ClickTracker clickTracker : clickTrackers) {
            clickTracker.trackClick(pageName, spm, name, props);
        }
    }

    @Override
    public void bindSpmForDataBoard(View view, String spm) {
        otherTracker.bindSpmForDataBoard(view, spm);
    }

    @Override
    public boolean setNextPageFpt(String key, String value) {
        return fptTracker.setNextPageFpt(key, value);
    }

    @Override
    public void trackPromptEvent(@NonNull String model,@NonNull  String monitorPoint,@NonNull  String promptMsg,@Nullable Map<String, String> properties) {
        otherTracker.trackPromptEvent(model,monitorPoint,promptMsg,properties);
    }

    @Override
    public boolean deleteFpt(Object pageObject, String key, String value) {
        return fptTracker.deleteFpt(pageObject, key, value);
    }

    @Override
    public void reportError(String moduleName, String errorCode, Map<String, String> extraInfo, Throwable throwable) {
        otherTracker.reportError(moduleName, errorCode, extraInfo, throwable);
    }

    @Override
    public void onTabReset() {
        tabAsPageTracker.onTabReset();
    }

    @Override
    public void trackUbsPage(Object activity) {
        ubsTracker.trackUbsPage(activity);
    }

    /**
     * Ignores its argument; the context stays the final field resolved from GetIt.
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
    public String getFpt(Object pageObject, String key) {
        return fptTracker.getFpt(pageObject, key);
    }

    @Override
    public String getFptCore(Object pageObject) {
        return fptTracker.getFptCore(pageObject);
    }

    @Override
    public String getSpmWithSpmCD(String spmC, String spmD) {
        return otherTracker.getSpmWithSpmCD(spmC, spmD);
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
    public void trackPageProperties(Object pageObject, Map<String, String> newProps) {
                // Only an "ap_uri" of the form "<type>_<name>" does anything. The type is matched
                // case-insensitively by upper-casing, and only the first "_" splits, so "page_a_b"
                // gives type PAGE and name "a_b". A null map or any other error is caught and only
                // logged.
                if (null == pageObject) return;
                try {
                    if (newProps.containsKey("ap_uri")) {
                        String uri = newProps.get("ap_uri");
                        if (TextUtils.isEmpty(uri)) return;
                        int splitterIdx = uri.indexOf("_");
                        if (splitterIdx < 0) return;
                        String actionType = uri.substring(0, splitterIdx).toUpperCase();
                        String name = uri.substring(splitterIdx + 1);
                        if ("PAGE".equals(actionType)) {
                            // Every property, ap_uri included, is URL-decoded when possible and
                            // kept raw otherwise, then copied into a fresh Bundle that becomes the
                            // page-enter bundle under the name taken from ap_uri.
                            Bundle asSafety = new Bundle();
                            HashMap<String, String> values = new HashMap<>();
                            for (String key : newProps.keySet()) {
                                if (TextUtils.isEmpty(key)) continue;
                                String oriValue = TrackConvertUtils.toStringOrEmpty(newProps.get(key));
                                try {
                                    oriValue = URLDecoder.decode(oriValue, "UTF-8");
                                } catch (Exception ex) {
                                }
                                values.put(key, oriValue);
                            }
                            for (Map.Entry<String, String> entry : values.entrySet()) {
                                asSafety.putString(entry.getKey(), entry.getValue());
                            }
                            trackPageEnter(pageObject, name, asSafety);
                        } else if ("BUTTON".equals(actionType)) {
                            // A BUTTON uri is tracked as a click with only the name; page name,
                            // spm and properties are null, and appendTrackProps turns the null
                            // properties into a map holding just the page values. Any other type
                            // is ignored.
                            trackClick(null, null, name, null);
                        }
                    }
                } catch (Exception ex) {
                    Log.w("StackTrace",ex);
                }
    }

    @Override
    public void trackExposureEvent(String controlName, String name, Map<String, String> trackProps) {

        Map<String, String> props = appendTrackProps(trackProps);

        for (ExposureTracker exposureTracker : exposureTrackers) {
            exposureTracker.trackExposureEvent(controlName, name, props);
        }
    }

    @Override
    public void traceLog(String s, String map, OtherTracker.FItraceLevel fItraceLevel) {
        // Goes to all loaded OtherTrackers, unlike the other OtherTracker calls, which use the
        // single otherTracker.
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
    public void trackTabPage(String pageName, String spmCnt) {
        // Any Throwable from the tab tracker, Errors included, is swallowed without a log.
        try {
            tabAsPageTracker.trackTabPage(pageName, spmCnt);
        } catch (Throwable e) {
            return;
        }
    }

    @Override
    public String mergeFpt(Object pageObject, String key, String value) {
        return fptTracker.mergeFpt(pageObject, key, value);
    }

    @Override
    public void trackPageEvent(String pageName, String name, Map<String, String> trackProps) {

        // Clearing spm cnt first means a later uploadClickPropsWithSpmCD builds from an empty cnt
        // until it is set again, getting "" or, in a debuggable build, a NullPointerException.
        trackContext.setSpmCnt("");

        Map<String, String> props = appendTrackProps(trackProps);

        for (ClickTracker clickTracker : clickTrackers) {
            clickTracker.trackPageEvent(pageName, name, props);
        }

    }

    @Override
    public void pageSkip(Object pageObject) {
        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.pageSkip(pageObject);
        }
    }

    @Override
    public void refreshExposureData() {
        for (ExposureTracker exposureTracker : exposureTrackers) {
            exposureTracker.refreshExposureData();
        }
    }

    @Override
    public boolean setFpt(Object pageObject, String key, String value) {
        return fptTracker.setFpt(pageObject, key, value);
    }

    @Override
    public void setSubTriggerName(String subTriggerName) {
        otherTracker.setSubTriggerName(subTriggerName);
    }

    @Override
    public void setThirdTriggerName(String thirdTriggerName) {
        otherTracker.setThirdTriggerName(thirdTriggerName);
    }

    @Override
    public void setTriggerName(String triggerName) {
        otherTracker.setTriggerName(triggerName);
    }

    @Override
    public void trackCommitEvent(String eventId, String pageName, Map<String, String> trackInfo) {

        // Enriched, then sent only through the single otherTracker rather than a loaded list.
        Map<String, String> props = appendTrackProps(trackInfo);

        otherTracker.trackCommitEvent(eventId, pageName, props);
    }

    @Override
    public void trackCreateOrderResult(String sourceId, boolean success) {
        otherTracker.trackCreateOrderResult(sourceId, success);
    }

    @Override
    public void trackEventSinceNav(Object pageObject, String eventname) {
        otherTracker.trackEventSinceNav(pageObject, eventname);
    }

    @Override
    public void trackExposure(String spm, String pageName, String controlName, Map<String, String> trackProps) {
        // A null map is replaced so the expdata check below can read it; appendTrackProps copies
        // it, so the caller's map is not changed.
        if (trackProps == null) {
            trackProps = new HashMap<>();
        }

        Map<String, String> props = appendTrackProps(trackProps);

        // The spm argument goes into the properties, overwriting any spm the caller supplied.
        props.put("spm", spm);

        // A caller that already supplies "expdata" has it sent unchanged; otherwise one is built
        // from all properties.
        if (!trackProps.containsKey("expdata")) {
            HashMap<String, String> exParams = new HashMap<>();
            exParams.putAll(props);

            //合并trackInfo
            if (exParams.containsKey("trackInfo")) {
                // trackInfo is a query string whose pairs are spread into exParams and override
                // same-named entries; it is removed only when it parsed to at least one pair.
                Map<String, String> trackInfoMap = UserTrackUtils.parseQueryString(exParams.get("trackInfo"));
                if (trackInfoMap.size() > 0) {
                    exParams.remove("trackInfo");
                    exParams.putAll(trackInfoMap);
                }
            }

            JSONObject expData = new JSONObject();
            // exParams is stored by reference and serialised only at the end, so the scm, spm and
            // duration removals below and the bizArgs added later all show up under "exargs". For
            // example, trackInfo "scm=s1&k=v" gives
            // [{"exargs":{"k":"v",...},"scm":"s1","spm":...}].
            expData.put("exargs", exParams);
            if (exParams.containsKey("scm")) {
                expData.put("scm", exParams.get("scm"));
                exParams.remove("scm");
            }
            // Always true, since spm was put into props above. spm becomes trackInfo's spm when
            // trackInfo had one, and that is the value the trackers receive.
            if (exParams.containsKey("spm")) {
                expData.put("spm", exParams.get("spm"));
                spm = exParams.get("spm");
                exParams.remove("spm");
            }
            if (exParams.containsKey("duration")) {
                expData.put("duration", exParams.get("duration"));
                exParams.remove("duration");
            }

            // The page's ut-map values are also written at the top level of expData, beside the
            // copies appendTrackProps already put into exargs.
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

                // Merges the page fpt into exargs' bizArgs, URL-encoded. With no fpt, an existing
                // bizArgs is only re-serialised and encoded, and a missing one becomes an encoded
                // "{}".
                UserTrackUtils.updateFptBizArgs(mFpt, exParams, true);
            }
            JSONArray expDataArray = new JSONArray();
            expDataArray.add(expData);

            // expdata is a one-element JSON array string added to the enriched properties, which
            // still hold trackInfo and every other key.
            props.put("expdata", expDataArray.toJSONString());
        }

        for (ExposureTracker exposureTracker : exposureTrackers) {
            exposureTracker.trackExposure(spm, pageName, controlName, props);
        }
    }

    @Override
    public void trackOriginalCommitEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {

        // UT自定义事件未调用appendTrackProps方法处理
        for (CustomTracker customTracker : customTrackers) {
            customTracker.trackOriginalCommitEvent(pageName, eventId, arg1, arg2, arg3, args);
        }
    }

    @Override
    public void trackPageEnter(Object pageObject, String pageName, Bundle bundle) {

        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.trackPageEnter(pageObject, pageName, bundle);
        }
    }

    @Override
    public void trackPageLeave(Object pageObject) {

        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.trackPageLeave(pageObject);
        }

        // Cleared only after every page tracker has handled the leave, so they still see the
        // leaving page's spm url.
        trackContext.setPageSpmUrl(null);

    }

    /**
     * The page that left no longer supplies its ut-map to events sent before the next page enters.
     */
    @Override
    public void trackCustomEvent(String eventName, String arg, Map<String, ?> args) {
        // Values of any type become strings through TrackConvertUtils, and null args give an empty
        // map; the third argument is always null.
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
        // Without a page object, appendTrackProps and trackExposure stop adding ut-map values
        // until a page object is set again.
        trackContext.setPageObject(null);
    }

    @Override
    public void trackPagePerformance(String pageType, long costTime) {
        otherTracker.trackPagePerformance(pageType, costTime);
    }

    @Override
    public void trackPayResult(String sourceId, boolean success) {
        otherTracker.trackPayResult(sourceId, success);
    }

    @Override
    public void updateNextPageProperties(Map<String, String> properties) {
        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.updateNextPageProperties(properties);
        }
    }

    @Override
    public void updatePageLinkSpm(Object pageObject) {
        otherTracker.updatePageLinkSpm(pageObject);
    }

    @Override
    public void updatePageName(Object pageObject, String pageName) {

        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.updatePageName(pageObject, pageName);
        }
    }

    @Override
    public void updatePageProperties(Object pageObject, Map<String, String> properties) {

        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.updatePageProperties(pageObject, properties);
        }
    }

    @Override
    public void updatePageSpmCnt(Object pageObject, String spmCnt) {
        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.updatePageSpmCnt(pageObject, spmCnt);
        }
    }

    @Override
    public void updateSessionProperties(Properties properties) {
        otherTracker.updateSessionProperties(properties);
    }

    @Override
    public void uploadClickProps(View view, String name, Map<String, String> trackInfo, String spm) {
        //copy一份，不影响原来的逻辑
        Map<String, String> props = appendTrackProps(trackInfo);

        for (ClickTracker clickTracker : clickTrackers) {
            clickTracker.uploadClickProps(view, name, props, spm);
        }
    }

    @Override
    public void uploadClickPropsWithSpmCD(View view, String name, Map<String, String> trackInfo, String spmC, String spmD) {
        Map<String, String> props = appendTrackProps(trackInfo);

        StringBuilder spmC_D_Builder = new StringBuilder();

        // Reads the cnt set for the current page; buildSpm combines its first parts with the given
        // C and D.
        String spmCnt = trackContext.getSpmCnt();
        // In a debuggable build an empty cnt throws here before any click tracker runs; otherwise
        // invalid parts give an empty spm that is still sent.
        spmC_D_Builder.append(UserTrackUtils.buildSpm(spmCnt, spmC, spmD));

        for (ClickTracker clickTracker : clickTrackers) {
            clickTracker.uploadClickProps(view, name, props, spmC_D_Builder.toString());
        }
    }


    @Override
    public void trackExposure(String pageName, View view, Map<String, String> prop) {
            // Same enrichment as the other exposure path, but no expdata is built here.
            Map<String, String> props = appendTrackProps(prop);
            for (ExposureTracker exposureTracker : exposureTrackers) {
                exposureTracker.trackExposure(pageName, view, props);
            }
    }
}
