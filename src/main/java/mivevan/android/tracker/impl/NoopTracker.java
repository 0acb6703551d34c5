/*
 * Implements UserTracker with no effect at all. Each void method has an empty body, each method
 * returning an object gives null, and each boolean fpt method gives false. It holds no fields, so
 * calls may come in any order and no state carries between them. Code that swaps it in for a
 * working tracker must handle null from the getters, including a null TrackContext, and must not
 * read a false fpt result as anything but the constant it is here.
 */
package mivevan.android.tracker.impl;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import mivevan.android.tracker.UserTracker;
import mivevan.android.tracker.api.OtherTracker;
import mivevan.android.tracker.api.TrackContext;

import java.util.Map;
import java.util.Properties;

/**
 * 空实现，不发送任何埋点
 */
public class NoopTracker implements UserTracker {
    /**
     * The passed context is dropped rather than stored, so a later getTrackContext still returns
     * null even after this is called with a non-null value.
     */
    @Override
    public void setTrackContext(TrackContext trackContext) {

    }

    /**
     * Returns null on every call; a caller that chains getProperties or getSpmCnt onto this result
     * throws a NullPointerException while this tracker is in use.
     */
    @Override
    public TrackContext getTrackContext() {
        return null;
    }

    @Override
    public void trackPageEvent(String pageName, String name, Map<String, String> trackProps) {

    }

    @Override
    public void trackClick(String pageName, String spm, String name, Map<String, String> trackProps) {

    }

    @Override
    public void uploadClickProps(View view, String name, Map<String, String> trackInfo, String spm) {

    }

    @Override
    public void uploadClickPropsWithSpmCD(View view, String name, Map<String, String> trackInfo, String spm, String spmCD) {

    }

    @Override
    public void traceLog(String className, String msg, OtherTracker.FItraceLevel fItraceLevel) {

    }

    @Override
    public void trackCommitEvent(String eventId, String pageName, Map<String, String> trackInfo) {

    }

    @Override
    public void trackTabPage(String pageName, String spmCnt) {

    }

    @Override
    public void onTabSelected(Fragment target, Fragment origin) {

    }

    @Override
    public void onTabUnselected(Fragment target, Fragment origin) {

    }

    @Override
    public void onTabReset() {

    }

    @Override
    public void trackExposureEvent(String controlName, String name, Map<String, String> trackProps) {

    }

    @Override
    public void trackExposure(String spm, String pageName, String controlName, Map<String, String> trackProps) {

    }

    @Override
    public void trackExposure(String controlName, View view, Map<String, String> trackInfo) {

    }

    @Override
    public void refreshExposureData() {

    }

    @Override
    public void trackUbsPage(Object object) {

    }

    @Override
    public void trackPagePerformance(String pageType, long costTime) {

    }

    @Override
    public void trackPayResult(String sourceId, boolean success) {

    }

    @Override
    public void trackCreateOrderResult(String sourceId, boolean success) {

    }

    @Override
    public void reportError(String moduleName, String errorCode, Map<String, String> extraInfo, Throwable throwable) {

    }

    @Override
    public void trackPromptEvent(@NonNull String showType, @NonNull String errorCode, @NonNull String content, @Nullable Map<String, String> extraInfo) {

    }

    /**
     * Builds nothing from spmC and spmD: the result is null even when both parts are non-empty.
     */
    @Override
    public String getSpmWithSpmCD(String spmC, String spmD) {
        return null;
    }

    @Override
    public String getFpt(Object pageObject, String key) {
        return null;
    }

    @Override
    public String getFptCore(Object pageObject) {
        return null;
    }

    /**
     * Reports false without keeping the key or value, so a later getFpt on the next page cannot
     * see what was set here.
     */
    @Override
    public boolean setNextPageFpt(String key, String value) {
        return false;
    }

    @Override
    public boolean setFpt(Object pageObject, String key, String value) {
        return false;
    }

    @Override
    public String mergeFpt(Object pageObject, String key, String value) {
        // Unlike the other fpt writers this returns a String, and here it is always null rather
        // than any merge of key and value.
        return null;
    }

    @Override
    public boolean deleteFpt(Object pageObject, String key, String value) {
        return false;
    }

    /**
     * Both current-page getters return null, so there is no page to fall back on while this
     * tracker is active.
     */
    @Override
    public String getCurrentPageName() {
        return null;
    }

    @Override
    public Object getCurrentPageObject() {
        return null;
    }

    @Override
    public void afterPageLeave() {
    }

    @Override
    public void trackCustomEvent(String eventName, String arg, Map<String, ?> args) {
    }

    /**
     * The trigger setters below keep nothing, so these three getters return null even right after
     * a set call.
     */
    @Override
    public String getTriggerName() {
        return null;
    }

    @Override
    public String getSubTriggerName() {
        return null;
    }

    @Override
    public String getThirdTriggerName() {
        return null;
    }

    @Override
    public void setTriggerName(String triggerName) {

    }

    @Override
    public void setSubTriggerName(String subTriggerName) {

    }

    @Override
    public void setThirdTriggerName(String name) {

    }

    @Override
    public void trackPageProperties(Object pageObject, Map<String, String> newProps) {

    }

    @Override
    public void updateSessionProperties(Properties properties) {

    }

    @Override
    public void updatePageLinkSpm(Object pageObject) {

    }

    @Override
    public void bindSpmForDataBoard(View view, String uniId) {

    }

    @Override
    public void trackEventSinceNav(Object object, String eventname) {

    }

    /**
     * Page lifecycle calls (enter, rename, leave, skip, spm and property updates) are all ignored,
     * so no page state builds up between enter and leave.
     */
    @Override
    public void trackPageEnter(Object pageObject, String spmName, Bundle extParam) {

    }

    @Override
    public void updatePageName(Object objName, String newName) {

    }

    @Override
    public void trackPageLeave(Object pageObject) {

    }

    @Override
    public void pageSkip(Object pageObject) {

    }

    @Override
    public void updatePageSpmCnt(Object pageObject, String spmCode) {

    }

    @Override
    public void updatePageProperties(Object pageObject, Map<String, String> trackProps) {

    }

    @Override
    public void updateNextPageProperties(Map<String, String> trackProps) {

    }
    
    /**
     * The numeric eventId and arg1 to arg3 are accepted and dropped; nothing is sent for any
     * combination of them.
     */
    @Override
    public void trackOriginalCommitEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
    }
}
