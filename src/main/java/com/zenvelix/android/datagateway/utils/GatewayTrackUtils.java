/*
 * Builds analytics events for the data gateway and sends them through the user tracker. Each
 * public method fills a string map with its own fields, usually with a millisecond timestamp in
 * action_ts, and passes it to trackGateway. trackGateway commits the event only while DataGateway
 * reports isOpen, so events are dropped while it is closed. The trackSourceFlow overloads go
 * through trackAfcFlow, which adds the device, launch and channel fields shared by the flow event.
 */
package com.zenvelix.android.datagateway.utils;

import com.zenvelix.android.datagateway.DataGateway;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 网关相关埋点
 */
public class GatewayTrackUtils {

    public static void trackSourceFlow(String h5_launch_ts) {
        Map<String, String> arg = new HashMap<>();
        arg.put("h5_launch_ts", h5_launch_ts);
        trackAfcFlow(arg);
    }

    public static void trackSourceFlow(String h5_launch_ts, String url) {
        Map<String, String> arg = new HashMap<>();
        arg.put("h5_launch_ts", h5_launch_ts);
        arg.put("url", url);
        trackAfcFlow(arg);
    }

    public static void trackSourceFlow(String h5_launch_ts, String targetUrl, String url) {
        Map<String, String> arg = new HashMap<>();
        arg.put("h5_launch_ts", h5_launch_ts);
        arg.put("targetUrl", targetUrl);
        arg.put("url", url);
        trackAfcFlow(arg);
    }

    /**
     * Writes into the caller's map, so each overload passes a new HashMap. launchType is HOT for a
     * warm launch and COLD otherwise, and channelId falls back to an empty string when the
     * preference is absent.
     */
    private static void trackAfcFlow(Map<String, String> data) {
        data.put("action_ts", System.currentTimeMillis() + "");
        data.put("utdid", UniApi.getEnv().getUtdid());
        data.put("launchType", DataGateway.getInstance().isWarmLaunch() ? "HOT" : "COLD");
        data.put("firstAppLaunch", DataGateway.getInstance().isFirstAppLaunch() ? "true" : "false");
        data.put("channelId", FSharedPreferences.getTripPreferences().getString("ttid_key_original", ""));
        data.put("ttid", UniApi.getEnv().getTtid());
        trackGateway("afc_flow_track", data);
    }

    public static void trackAppLink(String targetUrl, String url) {
        Map<String, String> data = new HashMap<>();
        data.put("action_ts", System.currentTimeMillis() + "");
        data.put("utdid", UniApi.getEnv().getUtdid());
        data.put("launchType", DataGateway.getInstance().isWarmLaunch() ? "HOT" : "COLD");
        data.put("firstAppLaunch", DataGateway.getInstance().isFirstAppLaunch() ? "true" : "false");
        data.put("targetUrl", targetUrl);
        data.put("url", url);
        data.put("channelId", FSharedPreferences.getTripPreferences().getString("ttid_key_original", ""));
        trackGateway("applink_gateway", data);
    }

    /**
     * The page string becomes the committed event's name and params are passed unchanged; the
     * other arguments are the same on every call.
     */
    public static void trackGateway(String page, Map<String, String> params) {
        if (DataGateway.getInstance().isOpen()) {
            UniApi.getUserTracker().trackOriginalCommitEvent(
                    "UT", 1013, page, null, null, params
            );
        }
    }

    /**
     * launchType is fixed to COLD here instead of being read from DataGateway, and no utdid is
     * attached.
     */
    public static void trackInitGateway() {
        Map<String, String> data = new HashMap<>();
        data.put("launchType", "COLD");
        data.put("action_ts", System.currentTimeMillis() + "");
        data.put("firstAppLaunch", DataGateway.getInstance().isFirstAppLaunch() ? "true" : "false");
        trackGateway("alibc_flowCustoms_init", data);
    }

    public static void trackRemoteRouter(String awakeUrl, String restoreUrl) {
        Map<String, String> data = new HashMap<>();
        data.put("action_ts", System.currentTimeMillis() + "");
        data.put("utdid", UniApi.getEnv().getUtdid());
        data.put("awakeUrl", awakeUrl);
        data.put("restoreUrl", restoreUrl);
        trackGateway("afc_flow_remote_router", data);
    }

    /**
     * Shares its page name with trackRemoteRouter, so a failure is told apart only by carrying
     * errorMsg instead of the two url fields.
     */
    public static void trackRemoteRouterFail(String errorMsg) {
        Map<String, String> data = new HashMap<>();
        data.put("action_ts", System.currentTimeMillis() + "");
        data.put("utdid", UniApi.getEnv().getUtdid());
        data.put("errorMsg", errorMsg);
        trackGateway("afc_flow_remote_router", data);
    }
}
