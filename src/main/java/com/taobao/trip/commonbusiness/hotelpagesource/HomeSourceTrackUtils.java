/*
 * Builds spm strings and property maps for the hotel block's events from static state that every
 * caller shares, then reports them through the user tracker. setSpmB, isDawnScene and setTrackMap
 * must run before the events they should shape, since each event reads the state at the moment it
 * fires. Each public pair maps one element to a d segment, such as "date" or "banner", and routes
 * it to exposure or click.
 */
package com.taobao.trip.commonbusiness.hotelpagesource;

import android.view.View;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposure and click tracking of the hotel resource block. The spm is "181.<page b>.<c>.<d>", where
 * c tells the dawn scene ("hotel_source_dawn") from the night one ("hotel_source_night"); every
 * event carries the block's track map together with the caller's args.
 */
public class HomeSourceTrackUtils {
    private static final String TAG = "HomeSourceTrackUtils";

    /**
     * The defaults give "181..hotel_source_dawn.<d>" until a page b is set.
     */
    private static String sSpmB = "";
    private static boolean sDawnScene = true;
    private static Map<String, String> sTrackMap = new HashMap<>();

    public static void setSpmB(String spmB) {
        // A null page b is stored as empty text, so the spm never contains "null".
        sSpmB = spmB == null ? "" : spmB;
    }

    public static void isDawnScene(boolean dawnScene) {
        sDawnScene = dawnScene;
    }

    public static void setTrackMap(Map<String, String> trackMap) {
        // The map is stored by reference; later changes by the caller show up in the events that
        // follow.
        sTrackMap = trackMap == null ? new HashMap<String, String>() : trackMap;
    }

    public static void datePickerExposure(View view, Map<String, String> args) {
        exposure(view, "date", args);
    }

    public static void datePickerClickProps(View view, Map<String, String> args) {
        click(view, "date", args);
    }

    public static void searchReserveHotelExposure(View view, Map<String, String> args) {
        exposure(view, "search", args);
    }

    public static void searchReserveHotelClickProps(View view, Map<String, String> args) {
        click(view, "search", args);
    }

    public static void targetRecommendExposure(View view, Map<String, String> args) {
        exposure(view, "poi", args);
    }

    public static void targetRecommendClickProps(View view, Map<String, String> args) {
        click(view, "poi", args);
    }

    public static void calendarRecommendExposure(View view, Map<String, String> args) {
        exposure(view, "hotel", args);
    }

    public static void calendarRecommendClickProps(View view, Map<String, String> args) {
        click(view, "hotel", args);
    }

    public static void hotelMoreExposure(View view, Map<String, String> args) {
        exposure(view, "more", args);
    }

    public static void hotelMoreClickProps(View view, Map<String, String> args) {
        click(view, "more", args);
    }

    public static void bannerExposure(View view, Map<String, String> args) {
        exposure(view, "banner", args);
    }

    public static void bannerClickProps(View view, Map<String, String> args) {
        click(view, "banner", args);
    }

    /**
     * Example: page b "home", the night scene and d "banner" give
     * "181.home.hotel_source_night.banner".
     */
    private static String spm(String spmD) {
        return "181." + sSpmB + "." + (sDawnScene ? "hotel_source_dawn" : "hotel_source_night") + "." + spmD;
    }

    private static Map<String, String> props(Map<String, String> args) {
        // A fresh copy each time keeps putAll from changing the shared map; caller args win on
        // equal keys.
        Map<String, String> props = new HashMap<>(sTrackMap);
        if (args != null) {
            props.putAll(args);
        }
        return props;
    }

    private static void exposure(View view, String spmD, Map<String, String> args) {
        try {
            UniApi.getUserTracker().trackExposure(spm(spmD), view, props(args));
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    private static void click(View view, String spmD, Map<String, String> args) {
        try {
            // The d segment also goes in the second argument; failures are logged as errors and
            // never thrown.
            UniApi.getUserTracker().uploadClickProps(view, spmD, props(args), spm(spmD));
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
    }
}
