/*
 * Implements the trip tracking interface mostly by forwarding to one UserTracker service that is
 * looked up at construction and shared by all methods. Overloads narrow step by step: varargs and
 * Properties become maps through UserTrackUtils, maps become a Bundle for page entry, and calls
 * without a page use the tracker's current page object. Click calls build a control key from the
 * hit type and control name before reporting. Exposure events bypass the delegate: sendExposure
 * packs the arguments into an expdata JSON array, sends them as a UT custom hit built with the
 * fixed number 2201, and then commits them to BehaviorUserTrack.
 */
package com.taobao.trip.common.api.utlegacy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.statistic.CT;
import com.taobao.trip.common.api.ITripUserTrack;
import com.taobao.trip.common.api.UserTrackUtils;
import com.taobao.trip.common.app.realtimedata.RealTimeDataUtils;
import com.taobao.trip.common.app.realtimedata.behaviorTrack.BehaviorUserTrack;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import mivevan.android.getit.GetIt;
import mivevan.android.tracker.UserTracker;
import mivevan.android.uniapi.UniApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import app.bridge.KeyBuilder;

/**
 * Holds no page or trigger state of its own, so the current page, fpt values, trigger names and
 * click properties all live in the delegate.
 */
public class MiveVanTripUserTracker implements ITripUserTrack {

    /**
     * Set only in the constructor from the GetIt registry; every forwarding method dereferences it
     * directly.
     */
    private UserTracker userTracker;

    public MiveVanTripUserTracker() {
        userTracker = GetIt.getService(UserTracker.class);
    }

    @Override
    public void trackErrorCode(String pageName, String errorCode) {
        // Passes an empty map and a null throwable, so the delegate always receives the same
        // four-argument shape as the richer overloads.
        userTracker.reportError(pageName, errorCode, Collections.<String, String>emptyMap(), null);
    }

    @Override
    public void trackErrorCode(String pageName, String errorCode, Map<String, String> props) {
        userTracker.reportError(pageName, errorCode, props, null);
    }

    @Override
    public void trackErrorCode(String pageName, String errorCode, Throwable e) {
        // Sends an empty map so the throwable still reaches the four-argument overload.
        trackErrorCode(pageName, errorCode, e, Collections.<String, String>emptyMap());
    }

    @Override
    public void trackErrorCode(String pageName, String errorCode, Throwable e, Map<String, String> args) {
        userTracker.reportError(pageName, errorCode, args, e);
    }

    @Override
    public void trackPagePerformance(String pageName, long startTime) {
        userTracker.trackPagePerformance(pageName, startTime);
    }

    @Override
    public void updatePageName(Object page, String pageName) {
        userTracker.updatePageName(page, pageName);
    }


    @Override
    public void trackPageEnter(String pageName, String... args) {
        // The page is the tracker's current page object, and the cast requires it to be an
        // Activity or null, otherwise a ClassCastException is thrown.
        trackPageEnter((Activity) this.getObject(), pageName, args);
    }

    @Override
    public void trackPageEnterWithPageName(String pageOldName, String pageNewName, String... args) {
        trackPageEnter(pageNewName, args);
    }

    @Override
    public void trackPageEnter(Activity activity, String pageName, String... args) {
        // The varargs go through UserTrackUtils.convertToUrlEncodedMap, and the resulting map then
        // takes the map overload, which adds the isNew flag.
        trackPageEnter(activity, pageName, UserTrackUtils.convertToUrlEncodedMap(args));
    }

    @Override
    public void trackPageEnter(Activity activity, String pageName) {
        trackPageEnter(activity, pageName, Collections.<String, String>emptyMap());
    }

    @Override
    public void updateNextPageProperties(Map<String, String> properties) {
        userTracker.updateNextPageProperties(properties);
    }

    @Override
    public void trackPageEnter(Activity activity, String pageName, Map<String, String> map) {
        // Copies each entry as a String extra, so the map must be non-null. For example,
        // {from=home} becomes a Bundle holding from=home and isNew=1.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        // Put after the copy, so it replaces any isNew value that came from the map.
        bundle.putInt("isNew", 1);
        trackPageEnter(activity, pageName, bundle);
    }

    @Override
    public void trackPageEnter(Activity activity, String pageName, Bundle bundle) {
        // The cast selects the Object overload below instead of calling this one again.
        trackPageEnter((Object) activity, pageName, bundle);
    }

    @Override
    public void trackPageEnter(Object page, String pageName, Bundle bundle) {
        userTracker.trackPageEnter(page, pageName, bundle);
    }

    @Override
    public void trackPageLeave(String pageName, String... args) {
        // Leaves whatever page the tracker holds as current at call time.
        trackPageLeave(this.getObject(), pageName, UserTrackUtils.convertToUrlEncodedMap(args));
    }

    @Override
    public void trackPageLeave(Activity activity, String pageName) {
        trackPageLeave(activity, pageName, null);
    }

    @Override
    public void trackPageLeave(Activity activity) {
        // The cast routes to the Object overload, which then passes null properties.
        trackPageLeave((Object) activity);
    }

    @Override
    public void trackPageLeave(Object page) {
        trackPageLeave(page, null);
    }

    @Override
    public void trackPageLeave(Activity activity, Map<String, String> map) {
        trackPageLeave((Object) activity, map);
    }

    @Override
    public void trackPageLeave(Object page, Map<String, String> map) {
        trackPageLeave(page, null, map);
    }

    @Override
    public void trackPageLeave(Object page, String pageName, Map<String, String> map) {
        // A null name or map leaves that part untouched, and both updates are issued before
        // trackPageLeave is called on the delegate.
        if (pageName != null) {
            userTracker.updatePageName(page, pageName);
        }
        if (map != null) {
            userTracker.updatePageProperties(page, map);
        }
        userTracker.trackPageLeave(page);
    }

    @Override
    public void trackAPlusData(HashMap<String, String> extras) {
        // Without an explicit page, the tracker's current page object is used.
        trackAPlusData(this.getObject(), extras);
    }

    @Override
    public void trackAPlusData(Object page, HashMap<String, String> extras) {
        userTracker.trackPageProperties(page, extras);
    }

    @Override
    public void trackUpdatePageProperties(Object page, Map<String, String> properties) {
        userTracker.updatePageProperties(page, properties);
    }

    @Override
    public void trackPageCreate(String pageName) {

    }

    @Override
    public void trackPageCreateWithPageName(String pageOldName, String pageNewName) {

    }

    @Override
    public void userRegister(String cna) {

    }

    @Override
    public void trackUserAccount(String userNick, String userId) {

    }

    @Override
    public void trackUserAccount(String userNick, double lon, double lat) {

    }

    @Override
    public boolean setFpt(Object page, String key, String value) {
        return userTracker.setFpt(page, key, value);
    }

    @Override
    public String getFpt(Object page, String key) {
        return userTracker.getFpt(page, key);
    }

    @Override
    public boolean deleteFpt(Object page, String key, String value) {
        return userTracker.deleteFpt(page, key, value);
    }

    @Override
    public String mergeFpt(Object page, String key, String value) {
        return userTracker.mergeFpt(page, key, value);
    }

    @Override
    public String getFptCore(Object page) {
        return userTracker.getFptCore(page);
    }

    @Override
    public void setSubTriggerName(String triggerValue) {
        userTracker.setSubTriggerName(triggerValue);
    }

    @Override
    public String getSubTriggerName() {
        return userTracker.getSubTriggerName();
    }

    @Override
    public void setTriggerName(String triggerValue) {
        userTracker.setTriggerName(triggerValue);
    }

    @Override
    public String getTriggerName() {
        return userTracker.getTriggerName();
    }

    @Override
    public void setThirdTriggerName(String triggerValue) {
        userTracker.setThirdTriggerName(triggerValue);
    }

    @Override
    public String getThirdTriggerName() {
        return userTracker.getThirdTriggerName();
    }

    @Override
    public void pageSkip(Object page) {
        userTracker.pageSkip(page);
    }

    @Override
    public void trackEventSinceNav(Object page, String eventName) {
        userTracker.trackEventSinceNav(page, eventName);
    }

    @Override
    public void trackCommitEvent(int eventType, String... args) {
        // The int type becomes its decimal string, for example 65 becomes "65", and it joins the
        // String-named path with a null page name.
        trackCommitEvent(Integer.toString(eventType), UserTrackUtils.convertToUrlEncodedMap(false, args));
    }

    @Override
    public void trackCommitEvent(int eventType, Properties argProperties) {
        trackCommitEvent(Integer.toString(eventType), UserTrackUtils.convertToUrlEncodedMap(false, argProperties));
    }

    @Override
    public void trackCommitEvent(String eventName, Properties argProperties) {
        trackCommitEvent(eventName, argProperties, 0);
    }

    @Override
    public void trackCommitEvent(String eventName, Properties argProperties, long eventTime) {
        trackCommitEvent(eventName, null, UserTrackUtils.convertToUrlEncodedMap(false, argProperties));
    }

    @Override
    public void trackCommitEvent(String eventName, String... args) {
        // This form uses the one-argument convertToUrlEncodedMap, whereas the int and Properties
        // forms pass false.
        trackCommitEvent(eventName, null, UserTrackUtils.convertToUrlEncodedMap(args));
    }

    @Override
    public void trackCommitEvent(String eventName, Map<String, String> argMap) {
        trackCommitEvent(eventName, null, argMap);
    }

    /**
     * Every trackCommitEvent overload ends here, and those without a page pass null for pageName.
     */
    @Override
    public void trackCommitEvent(String pageName, String eventName, Map<String, String> argMap) {
        userTracker.trackCommitEvent(pageName, eventName, argMap);
    }

    @Override
    public void uploadClickProps(View v, String eventName, Map<String, String> argMap, String seed) {
        userTracker.uploadClickProps(v, eventName, argMap, seed);
    }

    @Override
    public void uploadClickPropsWithSpmCD(View v, String eventName, Map<String, String> argMap, String spmCnt, String spmD) {
        userTracker.uploadClickPropsWithSpmCD(v, eventName, argMap, spmCnt, spmD);
    }

    @Override
    public void uploadClickPropsWithDataBoardSpm(@NonNull View view, String spmD, Map<String, String> argMap) {

    }

    @Override
    public void bindSpmForDataBoard(@NonNull View view, String spmD) {
        userTracker.bindSpmForDataBoard(view, spmD);
    }

    @Override
    public void trackCtrlClicked(CT controlHit, String controlName) {
        // Every trackCtrlClicked overload ends in trackCtrlClickedOnPage with a null page name.
        trackCtrlClicked(controlHit, controlName, Collections.<String, String>emptyMap());
    }

    @Override
    public void trackCtrlClicked(CT controlHit, String controlName, String... args) {
        trackCtrlClickedOnPage(null, controlHit, controlName, args);
    }

    @Override
    public void trackCtrlClicked(CT controlHit, String controlName, Map<String, String> map) {
        trackCtrlClickedOnPage(null, controlHit, controlName, map);
    }

    @Override
    public void trackCtrlClickedOnPage(String pageName, CT controlHit, String controlName) {
        trackCtrlClickedOnPage(pageName, controlHit, controlName, Collections.<String, String>emptyMap());
    }

    @Override
    public void trackCtrlClickedOnPage(String pageName, CT controlHit, String controlName, String... args) {
        // The varargs are converted with the false flag of convertToUrlEncodedMap before reaching
        // the map overload.
        trackCtrlClickedOnPage(pageName, controlHit, controlName, UserTrackUtils.convertToUrlEncodedMap(false, args));
    }

    @Override
    public void trackCtrlClickedOnPage(String pageName, CT controlHit, String controlName, Map<String, String> map) {
        // A null or empty control name reports nothing, and this happens before any key is built.
        if (TextUtils.isEmpty(controlName)) {
            return ;
        }
        // The key joins the hit's toString and the control name with a dash. A hit printing as
        // "Button" with the name "Search" gives "Button-Search". With no hit type,
        // KeyBuilder.build assembles the key from the "Button-" prefix and the name.
        String gmKey = null;
        if (controlHit == null) {
            gmKey = KeyBuilder.build("Button-",controlName);
        } else {
            gmKey = controlHit.toString() + "-" + controlName;
        }
        // Sends the page name, which is null for the page-less overloads, together with the built
        // key and the unchanged map.
        userTracker.trackClick(pageName, null, gmKey, map);
    }

    @Override
    public void trackH5CtrlClicked(String pageName, HashMap<String, String> extras) {
        // The pageName argument becomes the control name with CT.Button and no page, so an empty
        // pageName sends nothing.
        trackCtrlClickedOnPage(null, CT.Button, pageName, extras);
    }

    @Override
    public void trackCtrlClickH5WithNoSpmCache(String pageName, String eventName, Map<String, String> argMap) {
        // Unlike trackH5CtrlClicked, this goes straight to trackPageEvent without building a
        // control key.
        userTracker.trackPageEvent(pageName, eventName, argMap);
    }

    @Override
    public void trackCtrlClickedWithSpm(CT controlHit, String controlName, Map<String, String> map, String spmCnt) {
        trackCtrlClickedWithSpm(controlHit, controlName, map, spmCnt, true);
    }

    @Override
    public void trackCtrlClickedWithSpm(CT controlHit, String controlName, Map<String, String> map, String spmCnt, boolean wishInterceptNativePV) {
        // A null map is replaced so the spm has somewhere to go. A non-null map is changed in
        // place, so the caller's map keeps the spm key afterwards, and a non-empty spmCnt
        // overwrites any spm already there.
        if (map == null) {
            map = new HashMap<>();
        }
        if (!TextUtils.isEmpty(spmCnt)) {
            map.put("spm", spmCnt);
        }
        trackCtrlClicked(controlHit, controlName, map);
    }

    @Override
    public void trackCtrlClickedWithSpmOnPage(String pageName, CT controlHit, String controlName, Map<String, String> map, String spmCnt) {
        // Same null handling and in-place spm insertion as above, but the page name is kept when
        // reporting.
        if (map == null) {
            map = new HashMap<>();
        }
        if (!TextUtils.isEmpty(spmCnt)) {
            map.put("spm", spmCnt);
        }
        trackCtrlClickedOnPage(pageName, controlHit, controlName, map);
    }

    @Override
    public void trackCtrlClickedWithSpmWithoutJump(CT controlHit, String controlName, Map<String, String> map, String spmCnt) {
        trackCtrlClickedWithSpm(controlHit, controlName, map, spmCnt, false);
    }

    @Override
    public void trackCtrlClickedWithSpmWithoutJump(String pageName, CT controlHit, String controlName, Map<String, String> map, String spmCnt) {
        trackCtrlClickedWithSpmOnPage(pageName, controlHit, controlName, map, spmCnt);
    }

    @Override
    public String getSpmWithSpmCD(String spmCnt, String spmD) {
        return userTracker.getSpmWithSpmCD(spmCnt, spmD);
    }

    @Override
    public String getObjName() {
        return null;
    }

    @Override
    public void setObjName(String objName) {

    }

    @Override
    public void trackExposureEvent(String pageName, HashMap<String, String> extras) {
        trackExposureEvent(pageName, null, extras);
    }

    @Override
    public void trackExposureEvent(String pageName, String eventName, HashMap<String, String> extras) {
        // An empty event name is turned into null, so "" and null produce the same exposure hit.
        if (TextUtils.isEmpty(eventName)) {
            sendExposure(pageName, null, extras);
        } else {
            sendExposure(pageName, eventName, extras);
        }
    }

    @Override
    public void trackExposureEventForH5(String pageName, String eventName, HashMap<String, String> extras) {
        // H5 exposures skip sendExposure and its expdata packing and go to the delegate directly.
        userTracker.trackExposureEvent(pageName, eventName, extras);
    }

    @Override
    public void trackExposure(String spm, String pageName, String controlName, Map<String, String> args) {
        userTracker.trackExposure(spm, pageName, controlName, args);
    }

    @Override
    public void trackExposure(String pageName, View view, Map<String, String> args) {
        userTracker.trackExposure(pageName, view, args);
    }

    @Override
    public void refreshExposureData() {
        userTracker.refreshExposureData();
    }

    @Override
    public void trackOriginalCommitEvent(String event, int invokeType, String eventId, String arg1, String arg2, Map<String, String> properties) {
        userTracker.trackOriginalCommitEvent(event, invokeType, eventId, arg1, arg2, properties);
    }

    @Override
    public void trackPayResult(String orderNum, boolean isSuccess) {
        userTracker.trackPayResult(orderNum, isSuccess);
    }

    @Override
    public void trackCreateOrderResult(String spanId,boolean isSuccess) {
        userTracker.trackCreateOrderResult(spanId,isSuccess);
    }


    @Override
    public Object getObject() {
        // Every page-less overload resolves its page through this call, so those overloads act on
        // whatever the delegate currently holds.
        return userTracker.getCurrentPageObject();
    }

    @Override
    public String getCurrentPageName() {
        return userTracker.getCurrentPageName();
    }


    @Override
    public void updatePageLinkSpm(Object page) {
        userTracker.updatePageLinkSpm(page);
    }

    @Override
    public void updatePageSpmCnt(Object page, String spmCnt) {
        updatePageSpmCnt(page, spmCnt, null);
    }

    @Override
    public void updatePageSpmCnt(Object page, String spmCnt, String spmD) {
        userTracker.updatePageSpmCnt(page, spmCnt);
    }

    @Override
    public String getCachedClickedSpm() {
        // The click spm cache and click properties live in the delegate's track context, which is
        // fetched again on each call.
        return userTracker.getTrackContext().getCachedClickedSpm();
    }

    @Override
    public void putClickProperty(String key, String value) {
        userTracker.getTrackContext().putClickProperty(key, value);
    }

    @Override
    public void removeClickPropery(String key) {
        userTracker.getTrackContext().removeClickProperty(key);
    }

    @Override
    public void updateSessionProperties(Properties properties) {
        userTracker.updateSessionProperties(properties);
    }

    @Override
    public void init(boolean autoPageTrack, Context ctx) {

    }

    @Override
    public void trackH5PageEnter(Object page, HashMap<String, String> properties) {
        // The properties are converted by convertToEncodedMapInH5 and copied into a Bundle, and
        // unlike the map overload no isNew flag is added. The page name is read from the raw
        // properties under "Page", so properties must be non-null, and a missing key gives a null
        // page name.
        Map<String, String> argMap = UserTrackUtils.convertToEncodedMapInH5(properties);
        Bundle arg = new Bundle();
        for (Map.Entry<String, String> entry : argMap.entrySet()) {
            arg.putString(entry.getKey(), entry.getValue());
        }
        trackPageEnter(page, properties.get("Page"), arg);
    }

    @Override
    public void trackH5PageEnter(HashMap<String, String> properties) {
        trackH5PageEnter(this.getObject(), properties);

    }

    @Override
    public void trackH5PageLeave(Object page, HashMap<String, String> properties) {
        // The page name comes from whatever the tracker reports as current, so trackPageLeave
        // renames the page to it unless it is null.
        trackPageLeave(page, getCurrentPageName(), UserTrackUtils.convertToEncodedMapInH5(properties));
    }

    @Override
    public void trackH5PageLeave(HashMap<String, String> properties) {
        trackH5PageLeave(this.getObject(), properties);
    }

    @Override
    public void release() {

    }

    @Override
    public void setUserTrackAppVersion(String version) {

    }



    /**
     * Builds the exposure payload, sends it to UT and commits it to BehaviorUserTrack. Any
     * Throwable is caught and logged, so no failure here reaches the caller.
     */
    private void sendExposure(String pageName, String eventId, HashMap<String, String> argument) {
        try {
            // Stays empty unless an spm is taken from the arguments below or, for H5, from
            // RealTimeDataUtils.
            String spm = "";
            Map<String, String> argMap = new HashMap<>();
            if (argument != null) {
                // Arguments that already hold expdata are treated as prebuilt and copied
                // unchanged. Otherwise a single-element expdata array is built from them, and a
                // null argument leaves argMap empty.
                if (!argument.containsKey("expdata")) {
                    JSONObject exargs = new JSONObject();
                    exargs.putAll(argument);
                    if (exargs.containsKey("trackInfo")) {
                        String trackInfo = exargs.getString("trackInfo");
                        HashMap<String, String> trackMap = new HashMap<>();
                        if (!TextUtils.isEmpty(trackInfo)) {
                            // trackInfo is split on & and then on the first =, and parts with no =
                            // or an empty name are skipped. For example, "a=1&b=x=y&c&=z" yields
                            // a=1 and b=x=y.
                            String[] params = trackInfo.split("&");
                            for (String tempParam : params) {
                                int index = tempParam.indexOf("=");
                                if (index > 0) {
                                    String name = tempParam.substring(0, index);
                                    if (!TextUtils.isEmpty(name)) {
                                        String value = tempParam.substring(index + 1);
                                        trackMap.put(name, value);
                                    }
                                }
                            }
                        }
                        // trackInfo is replaced only if at least one pair was parsed, and parsed
                        // keys overwrite arguments with the same name.
                        if (trackMap.size() > 0) {
                            exargs.remove("trackInfo");
                            exargs.putAll(trackMap);
                        }
                    }
                    // exargs is added to expData before scm, spm and duration are removed from it,
                    // and because the same object is held, those removals show in expData. For
                    // example, arguments {k=v, spm=s} give {exargs:{k:v}, spm:s}.
                    JSONObject expData = new JSONObject();
                    expData.put("exargs", exargs);
                    if (exargs.containsKey("scm")) {
                        expData.put("scm", exargs.getString("scm"));
                        exargs.remove("scm");
                    }
                    if (exargs.containsKey("spm")) {
                        expData.put("spm", exargs.getString("spm"));
                        spm = exargs.getString("spm");
                        exargs.remove("spm");
                    }
                    if (exargs.containsKey("duration")) {
                        expData.put("duration", exargs.getString("duration"));
                        exargs.remove("duration");
                    }
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.add(expData);
                    // Serialised to a JSON string, which on this path is the only entry in argMap.
                    argMap.put("expdata", jsonArray.toJSONString());
                } else {
                    argMap.putAll(argument);
                }
            }
            // pageName and eventId go into the hit unchanged, argMap is converted with the false
            // flag, and an empty map is still sent when argument is null.
            UTHitBuilders.UTHitBuilder originalBuilder = new UTOriginalCustomHitBuilder(pageName,
                    2201,
                    eventId,
                    null,
                    null,
                    UserTrackUtils.convertToUrlEncodedMap(false, argMap));
            UTAnalytics.getInstance().getDefaultTracker().send(originalBuilder.build());


            // H5 exposures without an explicit spm take it from the H5 arguments
            if (argument != null && TextUtils.isEmpty(spm) && TextUtils.equals("1", argument.get("_ish5"))) {
                // This runs only when _ish5 is exactly "1". Prebuilt expdata arguments never set
                // spm above, so H5 ones always reach this lookup.
                spm = RealTimeDataUtils.getH5Spm(argument);
            }

            // Commits argMap, the same payload that was sent to UT, rather than the raw arguments,
            // along with the spm found above, which may still be empty.
            BehaviorUserTrack.commitDMLExpose(eventId, argMap, spm);
        } catch (Throwable e) {
            // Logged with the class name as tag, and the exception is not rethrown.
            UniApi.c().e("MiveVanTripUserTracker", e.toString());
        }
    }
}
