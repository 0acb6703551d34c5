/*
 * Implements the tracker interface so that only trace logs reach Flutter. traceLog packs the
 * title, message and level into a map and broadcasts it as a non-sticky "fitrace" event through
 * FlutterUtil. Every other method is empty, and the name and spm getters all return an empty
 * string.
 */
package com.taobao.trip.flutter.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;

import mivevan.android.tracker.api.OtherTracker;
import mivevan.android.tracker.api.TrackContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import app.bridge.TwoEntryMapFactory;

/**
 * AutoService registers this class as an OtherTracker service provider, so it can be found through
 * service loading without direct references.
 */
@AutoService(OtherTracker.class)
public class FItraceOtherTrackerImpl implements OtherTracker {
    @Override
    public void trackPagePerformance(String pageType, long costTime) {

    }

    @Override
    public void setTrackContext(TrackContext trackContext) {

    }

    @Override
    public void updatePageLinkSpm(Object pageObject) {

    }

    @Override
    public void trackPromptEvent(@NonNull String prmOldSpm, @NonNull String prmCurrentSpm, @NonNull String arg, @Nullable Map<String, String> args) {

    }

    @Override
    public void traceLog(String title, String message, FItraceLevel level) {
        // A null level falls back to EVENT. The level is sent as its integer value in decimal
        // text, so every value in the map is a string.
        int intLevel = level != null ? level.getValue() : FItraceLevel.EVENT.getValue();
        HashMap map = TwoEntryMapFactory.newMap("title", title, "message", message);
        map.put("level", String.valueOf(intLevel));
        // Nothing is sent when the Flutter engine or its FbridgePlugin is absent, and the caller
        // gets no sign of this.
        FlutterUtil.broadcastEvent("fitrace", false, map);
    }

    @Override
    public void bindSpmForDataBoard(View view, String uniId) {

    }

    @Override
    public void trackCreateOrderResult(String sourceId, boolean success) {

    }

    @Override
    public void trackPayResult(String sourceId, boolean success) {

    }

    @Override
    public void trackEventSinceNav(Object pageObject, String eventname) {

    }

    @Override
    public void reportError(String msgName, String errorCode, Map<String, String> extras, Throwable t) {

    }

    @Override
    public void setThirdTriggerName(String thirdTriggerName) {

    }

    @Override
    public void updateSessionProperties(Properties properties) {

    }

    @Override
    public String getTriggerName() {
        // Callers get an empty name, never null.
        return "";
    }

    @Override
    public void setTriggerName(String triggerName) {

    }

    @Override
    public String getSubTriggerName() {
        return "";
    }

    @Override
    public String getThirdTriggerName() {
        return "";
    }


    @Override
    public void setSubTriggerName(String subTriggerName) {

    }

    @Override
    public void trackCommitEvent(String eventId, String pageName, Map<String, String> trackInfo) {

    }

    @Override
    public String getSpmWithSpmCD(String spmC, String spmD) {
        return "";
    }
}
