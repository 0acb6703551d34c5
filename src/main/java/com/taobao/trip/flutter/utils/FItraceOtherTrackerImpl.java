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

import app.bridge.MapFactory2;

/**
 * Only traceLog does anything. Every other tracker call is a no-op, and the string getters return
 * "".
 */
@AutoService(OtherTracker.class)
public class FItraceOtherTrackerImpl implements OtherTracker {
    @Override
    public void trackPagePerformance(String s, long l) {

    }

    @Override
    public void setTrackContext(TrackContext trackContext) {

    }

    @Override
    public void updatePageLinkSpm(Object o) {

    }

    @Override
    public void trackPromptEvent(@NonNull String prmOldSpm, @NonNull String prmCurrentSpm, @NonNull String arg, @Nullable Map<String, String> args) {

    }

    @Override
    public void traceLog(String title, String message, FItraceLevel level) {
        // A null level falls back to EVENT.
        int intLevel = level != null ? level.getValue() : FItraceLevel.EVENT.getValue();
        // Sent as a non-sticky "fitrace" broadcast whose args hold title, message and the level as
        // a decimal string. Nothing is sent if there is no engine or FbridgePlugin is not
        // registered.
        HashMap map = MapFactory2.newMap("title", title, "message", message);
        map.put("level", String.valueOf(intLevel));
        FlutterUtil.broadcastEvent("fitrace", false, map);
    }

    @Override
    public void bindSpmForDataBoard(View view, String s) {

    }

    @Override
    public void trackCreateOrderResult(String s, boolean b) {

    }

    @Override
    public void trackPayResult(String s, boolean b) {

    }

    @Override
    public void trackEventSinceNav(Object o, String s) {

    }

    @Override
    public void reportError(String msgName, String errorCode, Map<String, String> extras, Throwable t) {

    }

    @Override
    public void setThirdTriggerName(String s) {

    }

    @Override
    public void updateSessionProperties(Properties properties) {

    }

    @Override
    public String getTriggerName() {
        return "";
    }

    @Override
    public void setTriggerName(String s) {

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
    public void setSubTriggerName(String s) {

    }

    @Override
    public void trackCommitEvent(String s, String s1, Map<String, String> map) {

    }

    @Override
    public String getSpmWithSpmCD(String s, String s1) {
        return "";
    }
}
