/*
 * A contract only: every method is abstract, and TripUserTrack hands out one
 * MiveVanTripUserTracker as the shared implementation. Many calls are overloaded on how the page
 * is given (a name, an Activity or any Object) and how extras travel (string varargs, Map,
 * HashMap, Bundle or Properties), so the argument types decide which overload a call reaches.
 */
package com.taobao.trip.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.statistic.CT;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The legacy user-track calls: page enter and leave, clicks, exposures, custom events, spm and
 * fpt handling.
 */
public interface ITripUserTrack {

    /**
     * The overloads that follow add properties, a throwable, or both to the same page name and
     * error code.
     */
    void trackErrorCode(String pageName, String errorCode);

    void trackErrorCode(String pageName, String errorCode, Map<String, String> props);

    void trackErrorCode(String pageName, String errorCode, Throwable e);

    void trackErrorCode(String pageName, String errorCode, Throwable e, Map<String, String> args);

    void trackPagePerformance(String pageName, long startTime);

    void updatePageName(Object page, String pageName);

    /**
     * Varargs, so a call may pass no extras, several strings or a String array.
     */
    void trackPageEnter(String pageName, String... args);

    void trackPageEnterWithPageName(String pageOldName, String pageNewName, String... args);

    void trackPageEnter(Activity activity, String pageName, String... args);

    /**
     * With a bare null first argument and one string, this form wins, because fixed-arity
     * overloads are matched before varargs ones.
     */
    void trackPageEnter(Activity activity, String pageName);

    void updateNextPageProperties(Map<String, String> properties);

    /**
     * A bare null third argument does not compile: this Map form, the Bundle form and the varargs
     * form (as String[]) all match and none is most specific, so cast it.
     */
    void trackPageEnter(Activity activity, String pageName, Map<String, String> map);

    void trackPageEnter(Activity activity, String pageName, Bundle bundle);

    void trackPageEnter(Object page, String pageName, Bundle bundle);

    void trackPageLeave(String pageName, String... args);

    void trackPageLeave(Activity activity, String pageName);

    void trackPageLeave(Activity activity);

    void trackPageLeave(Object page);

    /**
     * With an Activity and a bare null, this and the (Activity, String) form both match, so the
     * null needs a cast.
     */
    void trackPageLeave(Activity activity, Map<String, String> map);

    void trackPageLeave(Object page, Map<String, String> map);

    void trackPageLeave(Object page, String pageName, Map<String, String> map);

    /**
     * Takes a HashMap, not a Map, so other Map types must be copied into one first; the same holds
     * for the other HashMap parameters.
     */
    void trackAPlusData(HashMap<String, String> extras);

    void trackAPlusData(Object page, HashMap<String, String> extras);

    void trackUpdatePageProperties(Object page, Map<String, String> properties);

    void trackPageCreate(String pageName);

    void trackPageCreateWithPageName(String pageOldName, String pageNewName);

    void userRegister(String cna);

    void trackUserAccount(String userNick, String userId);

    void trackUserAccount(String userNick, double lon, double lat);

    /**
     * setFpt and deleteFpt answer with a boolean, while getFpt, mergeFpt and getFptCore return
     * strings; all take the page object first.
     */
    boolean setFpt(Object page, String key, String value);

    String getFpt(Object page, String key);

    boolean deleteFpt(Object page, String key, String value);

    String mergeFpt(Object page, String key, String value);

    String getFptCore(Object page);

    /**
     * Three separate name pairs follow, for the sub-trigger, trigger and third trigger, each with
     * its own setter and getter.
     */
    void setSubTriggerName(String triggerValue);

    String getSubTriggerName();

    void setTriggerName(String triggerValue);

    String getTriggerName();

    void setThirdTriggerName(String triggerValue);

    String getThirdTriggerName();

    void pageSkip(Object page);

    void trackEventSinceNav(Object page, String eventName);

    /**
     * An int or a String event selects the overload group; for a String event, a bare null second
     * argument matches the Properties, Map and varargs forms at once and does not compile.
     */
    void trackCommitEvent(int eventType, String... args);

    void trackCommitEvent(int eventType, Properties argProperties);

    void trackCommitEvent(String eventName, Properties argProperties);

    void trackCommitEvent(String eventName, Properties argProperties, long eventTime);

    void trackCommitEvent(String eventName, String... args);

    void trackCommitEvent(String eventName, Map<String, String> argMap);

    /**
     * Two plain strings reach the (eventName, args) overload instead, with the second string as
     * the only arg.
     */
    void trackCommitEvent(String pageName, String eventName, Map<String, String> argMap);

    void uploadClickProps(View v, String eventName, Map<String, String> argMap, String seed);

    void uploadClickPropsWithSpmCD(View v, String eventName, Map<String, String> argMap, String spmCnt, String spmD);

    void uploadClickPropsWithDataBoardSpm(@NonNull View view, String spmD, Map<String, String> argMap);

    void bindSpmForDataBoard(@NonNull View view, String spmD);

    void trackCtrlClicked(CT controlHit, String controlName);

    void trackCtrlClicked(CT controlHit, String controlName, String... args);

    /**
     * A bare null third argument is ambiguous with the varargs overload above, so cast it.
     */
    void trackCtrlClicked(CT controlHit, String controlName, Map<String, String> map);

    void trackCtrlClickedOnPage(String pageName, CT controlHit, String controlName);

    void trackCtrlClickedOnPage(String pageName, CT controlHit, String controlName, String... args);

    void trackCtrlClickedOnPage(String pageName, CT controlHit, String controlName, Map<String, String> map);

    void trackH5CtrlClicked(String pageName, HashMap<String, String> extras);

    void trackCtrlClickH5WithNoSpmCache(String pageName, String eventName, Map<String, String> argMap);

    void trackCtrlClickedWithSpm(CT controlHit, String controlName, Map<String, String> map, String spmCnt);

    void trackCtrlClickedWithSpm(CT controlHit, String controlName, Map<String, String> map, String spmCnt, boolean wishInterceptNativePV);

    void trackCtrlClickedWithSpmOnPage(String pageName, CT controlHit, String controlName, Map<String, String> map, String spmCnt);

    void trackCtrlClickedWithSpmWithoutJump(CT controlHit, String controlName, Map<String, String> map, String spmCnt);

    void trackCtrlClickedWithSpmWithoutJump(String pageName, CT controlHit, String controlName, Map<String, String> map, String spmCnt);

    /**
     * Takes the same spmCnt and spmD pair as uploadClickPropsWithSpmCD and the three-argument
     * updatePageSpmCnt.
     */
    String getSpmWithSpmCD(String spmCnt, String spmD);

    String getObjName();

    void setObjName(String objName);

    void trackExposureEvent(String pageName, HashMap<String, String> extras);

    void trackExposureEvent(String pageName, String eventName, HashMap<String, String> extras);

    void trackExposureEventForH5(String pageName, String eventName, HashMap<String, String> extras);

    void trackExposure(String spm, String pageName, String controlName, Map<String, String> args);

    void trackExposure(String pageName, View view, Map<String, String> args);

    void refreshExposureData();

    void trackOriginalCommitEvent(String event, int invokeType, String eventId, String arg1, String arg2, Map<String, String> properties);

    void trackPayResult(String orderNum, boolean isSuccess);

    void trackCreateOrderResult(String spanId,boolean isSuccess);

    Object getObject();

    String getCurrentPageName();

    void updatePageLinkSpm(Object page);

    void updatePageSpmCnt(Object page, String spmCnt);

    void updatePageSpmCnt(Object page, String spmCnt, String spmD);

    String getCachedClickedSpm();

    void putClickProperty(String key, String value);

    void removeClickPropery(String key);

    void updateSessionProperties(Properties properties);

    void init(boolean autoPageTrack, Context ctx);

    void trackH5PageEnter(Object page, HashMap<String, String> properties);

    void trackH5PageEnter(HashMap<String, String> properties);

    void trackH5PageLeave(Object page, HashMap<String, String> properties);

    void trackH5PageLeave(HashMap<String, String> properties);

    void release();

    void setUserTrackAppVersion(String version);
}
