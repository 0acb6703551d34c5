/*
 * Sends analytics events for preview-cache and cache-storage steps through UniApi's commit-event
 * call. Each static method builds a string-to-string parameter map from its arguments and adds the
 * fields for its step. The map starts either with biz and id or with a single entry. It is then
 * committed under a fixed event name. No state is kept between calls, so the methods can be called
 * in any order.
 */
package com.zenvelix.android.performance.config;

import mivevan.android.uniapi.UniApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import mtopsdk.mtop.global.SDKUtils;

import app.bridge.MapFactory;
import app.bridge.TwoEntryMapFactory;

public class TrackUtil {

    /**
     * Reports that a preview-cache lookup started; like every commit in this class it passes null
     * as the second argument.
     */
    public static void fetchPreviewCache(String biz, String id) {
        HashMap<String, String> params = TwoEntryMapFactory.newMap("biz", biz, "id", id);
        UniApi.f().trackCommitEvent("ZenvelixPerformance_FetchPreviewCache", null, params);
    }

    public static void onPreviewCacheHit(String biz, String id, String sourceSpm) {
        HashMap<String, String> params = TwoEntryMapFactory.newMap("biz", biz, "id", id);
        params.put("sourceSpm", sourceSpm);
        UniApi.f().trackCommitEvent("ZenvelixPerformance_PreviewCacheHit", null, params);
    }

    public static void onPreviewFullCacheHit(String biz, String id, String sourceSpm) {
        HashMap<String, String> params = TwoEntryMapFactory.newMap("biz", biz, "id", id);
        params.put("sourceSpm", sourceSpm);
        UniApi.f().trackCommitEvent("ZenvelixPerformance_PreviewFullCacheHit", null, params);
    }

    public static void onPreviewFullCacheHitWeb(String biz, String id, String sourceSpm) {
        HashMap<String, String> params = TwoEntryMapFactory.newMap("biz", biz, "id", id);
        params.put("sourceSpm", sourceSpm);
        UniApi.f().trackCommitEvent("ZenvelixPerformance_PreviewFullCacheHitWeb", null, params);
    }

    /**
     * Adds reason on top of the hit-event fields so a miss says why the full cache was not used; a
     * null reason goes into the HashMap as a null value.
     */
    public static void onPreviewFullCacheMiss(String biz, String id, String sourceSpm, String reason) {
        HashMap<String, String> params = TwoEntryMapFactory.newMap("biz", biz, "id", id);
        params.put("sourceSpm", sourceSpm);
        params.put("reason", reason);
        UniApi.f().trackCommitEvent("ZenvelixPerformance_PreviewCacheMiss", null, params);
    }

    public static void onPreviewCacheHitWeb(String biz, String id, String sourceSpm) {
        HashMap<String, String> params = TwoEntryMapFactory.newMap("biz", biz, "id", id);
        params.put("sourceSpm", sourceSpm);
        UniApi.f().trackCommitEvent("ZenvelixPerformance_PreviewCacheHitWeb", null, params);
    }

    public static void fetchPreviewCacheWeb(String biz, String id) {
        HashMap<String, String> params = TwoEntryMapFactory.newMap("biz", biz, "id", id);
        UniApi.f().trackCommitEvent("ZenvelixPerformance_FetchPreviewCacheWeb", null, params);
    }

    /**
     * The single id is stored under the key ids, not id, so readers of this event look for ids.
     */
    public static void fetchPreviewData(String id) {
        HashMap<String, String> params = MapFactory.newSingleEntryMap(1, "ids", id);
        UniApi.f().trackCommitEvent("ZenvelixPerformance_FetchPreviewData", null, params);
    }

    public static void parsePreviewData(String biz) {
        HashMap<String, String> params = MapFactory.newSingleEntryMap(1, "biz", biz);
        UniApi.f().trackCommitEvent("ZenvelixPerformance_ParsePreviewData", null, params);
    }

    /**
     * Records a cache write keyed by keyId rather than id, with type set to the identifier.
     */
    public static void saveCache(String biz, String id, String identifier) {
        HashMap<String, String> params = TwoEntryMapFactory.newMap("biz", biz, "keyId", id);
        params.put("type", identifier);
        // One millisecond reading feeds both startTime, as its decimal string, and startDate,
        // formatted in the default time zone, so both fields describe the same instant.
        long startTime = SDKUtils.getCorrectionTimeMillis();
        params.put("startTime", startTime + "");
        Date date = new Date();
        date.setTime(startTime);
        params.put("startDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        UniApi.f().trackCommitEvent("ZenvelixPerformance_SaveCache", null, params);
    }

    /**
     * Carries the same fields as saveCache plus period and cacheValid: a spend of 35 becomes "35",
     * and cacheValid becomes "true" or "false". The event name is the same string saveCache uses,
     * so only these two fields set the records apart.
     */
    public static void getCache(String biz, String id, String identifier, long spend, boolean cacheValid) {
        HashMap<String, String> params = TwoEntryMapFactory.newMap("biz", biz, "keyId", id);
        params.put("type", identifier);
        long startTime = SDKUtils.getCorrectionTimeMillis();
        params.put("startTime", startTime + "");
        Date date = new Date();
        date.setTime(startTime);
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads.
        params.put("startDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        params.put("period", String.valueOf(spend));
        params.put("cacheValid", String.valueOf(cacheValid));
        UniApi.f().trackCommitEvent("ZenvelixPerformance_SaveCache", null, params);
    }
}
