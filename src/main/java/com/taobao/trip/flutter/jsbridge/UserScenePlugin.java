/*
 * Forwards page lifecycle events from TripUserScenesManager to Flutter for tracking. The first
 * "start" action a plugin instance receives registers one SceneReporter listener; the
 * AtomicBoolean turns later starts into no-ops. Each listener callback calls reportScene with its
 * own fixed action string. reportScene flattens the scene's fields into a JSON string and sends
 * it, with that action, through FlutterUtil.invokeChannel on "user_scene_track" with method
 * "fire". execute has a single exit, and it returns true.
 */
package com.taobao.trip.flutter.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.userscenes.TripUserScene;
import mivevan.android.userscenes.TripUserScenesManager;
import mivevan.android.userscenes.TripUserScenesManagerListener;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

@JsApiMetaData(securityLevel = 0, method = {"user_scene"})
@AutoService(JsApiPlugin.class)
public class UserScenePlugin extends JsApiPlugin {
    // Set once by getAndSet and never reset here, so a plugin instance adds at most one listener,
    // even when calls arrive concurrently.
    AtomicBoolean started = new AtomicBoolean(false);

    @Override
    protected boolean execute(String s, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        // Null params, params without an action, and any action other than "start" change nothing.
        if (jsonObject != null && jsonObject.containsKey("action")) {
            String action = jsonObject.getString("action");
            // getAndSet(true) returns the previous value, so only the call that flips false to
            // true adds the listener; of two racing calls, exactly one sees false.
            if ("start".equals(action) && !started.getAndSet(true)) {
                TripUserScenesManager.getInstance().addListener(new SceneReporter(this));
            }
        }
        return true;
    }

    // Sends a map of two strings, action and user_scene; user_scene is a JSON string, not a nested
    // object. A null scene is still reported, with user_scene set to "{}".
    static void reportScene(UserScenePlugin plugin, String action, TripUserScene userScene) {
        // Throws NullPointerException for a null plugin before anything is sent.
        Objects.requireNonNull(plugin);

        HashMap<String, String> params = new HashMap();
        params.put("action", action);
        JSONObject value = new JSONObject();
        if (userScene != null) {
            value.put("spm", userScene.getSpm());
            value.put("clickSpm", userScene.getPageName());
            value.put("pageUniqueId", userScene.getSceneId());
            value.put("enterPageUrl", userScene.getFromPage());
            value.put("pageUrl", userScene.getPageKey());
            // Time values are copied as the scene returns them, with no conversion.
            value.put("startedTs", userScene.getStartTime());
            value.put("createdTs", userScene.getCreateTime());
            value.put("finishedTS", userScene.getFinishTime());
            // Enum fields are sent as ordinals, so reordering those enum constants changes the
            // numbers Flutter receives; a null enum leaves its key out instead of sending null.
            if (userScene.getNavType() != null) {
                value.put("navType", userScene.getNavType().ordinal());
            }
            if (userScene.getPageContainerType() != null) {
                value.put("containerType", userScene.getPageContainerType().ordinal());
            }
            if (userScene.getFinishingType() != null) {
                value.put("finishingType", userScene.getFinishingType().ordinal());
            }
        }
        params.put("user_scene", value.toJSONString());
        FlutterUtil.invokeChannel("user_scene_track", "fire", params);
    }

    // Keeps the plugin only to pass it to reportScene; each callback maps one listener event to a
    // fixed action string.
    static class SceneReporter implements TripUserScenesManagerListener {
        final UserScenePlugin plugin;

        SceneReporter(UserScenePlugin plugin) {
            super();
            this.plugin = plugin;
        }

        @Override // mivevan.android.userscenes.TripUserScenesManagerListener
        public void onPageCreated(TripUserScene userScene) {
            UserScenePlugin.reportScene(plugin, "page_create", userScene);
        }

        @Override // mivevan.android.userscenes.TripUserScenesManagerListener
        public void onPageFinished(TripUserScene userScene) {
            UserScenePlugin.reportScene(plugin, "page_appear", userScene);
        }

        @Override // mivevan.android.userscenes.TripUserScenesManagerListener
        public void onPageDestroyed(TripUserScene userScene) {
            UserScenePlugin.reportScene(plugin, "page_destroy", userScene);
        }

        @Override // mivevan.android.userscenes.TripUserScenesManagerListener
        public void onPageDisappear(TripUserScene userScene) {
            UserScenePlugin.reportScene(plugin, "page_disappear", userScene);
        }

        @Override // mivevan.android.userscenes.TripUserScenesManagerListener
        public void onPageAppear(TripUserScene userScene) {
            UserScenePlugin.reportScene(plugin, "page_finish", userScene);
        }

        @Override // mivevan.android.userscenes.TripUserScenesManagerListener
        public void onNavStart(TripUserScene userScene) {
            UserScenePlugin.reportScene(plugin, "nav_start", userScene);
        }

        @Override // mivevan.android.userscenes.TripUserScenesManagerListener
        public void onSpmSet(TripUserScene userScene) {
            UserScenePlugin.reportScene(plugin, "spm_set", userScene);
        }
    }
}
