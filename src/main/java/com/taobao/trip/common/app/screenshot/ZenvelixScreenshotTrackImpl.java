/*
 * Records each new screenshot as an anti-cheat tracking event. onScreenshot drops repeated paths,
 * stamps the time, and asks DataProvider for the latest page-view action. The callback takes the
 * page spm and the order and goods ids from that action, then hands them to AntiCheatTrackTask on
 * the global executor. The task adds CiaUtils arguments and commits the event.
 */
package com.taobao.trip.common.app.screenshot;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.DataProvider;
import com.taobao.trip.common.util.CiaUtils;
import com.taobao.trip.common.util.Utils;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class ZenvelixScreenshotTrackImpl implements ScreenshotManager.OnScreenshotListener {

    /**
     * Up to 100 recent paths. Unlike the share listener there is no name, permission or config
     * filter, so every new path is tracked exactly once while it stays cached.
     */
    private LruCache<String, Boolean> trackedScreenshots = new LruCache<>(100);

    public ZenvelixScreenshotTrackImpl() {
        new Handler(Looper.getMainLooper());
    }

    @Override
    public void onScreenshot(String picPath, boolean isSuspect) {
        if (trackedScreenshots.get(picPath) != null) {
            return;
        }
        trackedScreenshots.put(picPath, true);
        // Captured when the event arrives, before the asynchronous lookup, so the recorded time is
        // the screenshot's and not the callback's.
        final String trackTime = "" + System.currentTimeMillis();
        DataProvider.getLastAction("pv", new DataProvider.ActionsCallBack() {
            @Override
            public void onDataCallBack(JSONArray actions) {
                JSONObject params = null;
                if (actions != null) {
                    // Only the first action and the first entry of its list are read. In that
                    // entry, bizArgKVS holds the business args JSON and scene becomes the spm.
                    JSONObject eventObj = actions.getJSONObject(0);
                    if (eventObj != null) {
                        JSONArray list = eventObj.getJSONArray("list");
                        if (list != null) {
                            JSONObject attributes = list.getJSONObject(0);
                            if (attributes != null) {
                                String bizArgs = attributes.getString("bizArgKVS");
                                String spm = attributes.getString("scene");

                                params = new JSONObject();
                                if (!TextUtils.isEmpty(spm)) {
                                    params.put("spm", spm);
                                }

                                // The camelCase key is parsed as plain JSON. The snake_case key is
                                // URL-decoded first. Either yields e.g.
                                // {"orderId":"1","goodId":"2"}, as set by
                                // ZenvelixPageEnterBizArgsInjectHelper.
                                JSONObject bizObj = JSON.parseObject(bizArgs);
                                if (bizObj != null) {
                                    String uniquePageBizParams = bizObj.getString("uniquePageBizParams");
                                    if (TextUtils.isEmpty(uniquePageBizParams)) {
                                        uniquePageBizParams = bizObj.getString("unique_page_biz_params");
                                        if (!TextUtils.isEmpty(uniquePageBizParams)) {
                                            uniquePageBizParams = Utils.decodeURL(uniquePageBizParams);
                                        }
                                    }

                                    // This runs after spm was set from scene, so an "spm" key
                                    // inside the unique params replaces that value.
                                    JSONObject uniqueParams = JSON.parseObject(uniquePageBizParams);
                                    if (uniqueParams != null) {
                                        params.putAll(uniqueParams);
                                    }
                                }
                            }
                        }
                    }
                }

                // goodId, orderId and spm stay null when no action data was found; the nulls still
                // go into the event map.
                String userName = UniApi.getLoginService().getUserName();
                String goodId = null;
                String orderId = null;
                String spm = null;

                if (params != null) {
                    goodId = params.getString("goodId");
                    orderId = params.getString("orderId");
                    spm = params.getString("spm");
                }

                final String eventId = "screenShot";

                // The event is committed on the global executor, off the thread that delivered the
                // callback.
                GlobalExecutorService.getInstance().execute(new AntiCheatTrackTask(ZenvelixScreenshotTrackImpl.this, userName, trackTime, goodId,
                        orderId, spm, isSuspect, eventId));
            }
        });
    }

    /**
     * Builds the event arguments and commits them under eventId to the zenvelix_anti_cheat tracker.
     */
    static class AntiCheatTrackTask implements Runnable {

        /**
         * All values are fixed when the task is built; run only reads them.
         */
        final ZenvelixScreenshotTrackImpl trackImpl; 
        final String userName;
        final String trackTime;
        final  String goodId;
        final String orderId;
        final String spm;
        final boolean isSuspect;
        final String eventId;

        AntiCheatTrackTask(ZenvelixScreenshotTrackImpl trackImpl, String userName, String trackTime, String goodId, String orderId, String spm, boolean isSuspect, String eventId) {
            this.trackImpl = trackImpl;
            this.userName = userName;
            this.trackTime = trackTime;
            this.goodId = goodId;
            this.orderId = orderId; 
            this.spm = spm; 
            this.isSuspect = isSuspect;
            this.eventId = eventId;
        }
        @Override
        public void run() {
            // The keys are the values from onScreenshot, with isSuspect turned into "true" or
            // "false".
            Map<String, String> ciaArgs = new HashMap<>();
            ciaArgs.put("userName", userName);
            ciaArgs.put("trackTime", trackTime);
            ciaArgs.put("goodId", goodId);
            ciaArgs.put("orderId", orderId);
            ciaArgs.put("spm", spm);
            ciaArgs.put("isSuspect", String.valueOf(isSuspect));
            // CIA args are added last, so any of their keys that match the ones above overwrite
            // them.
            ciaArgs.putAll(CiaUtils.getCiaArgs("screen_shot_record"));

            UniApi.getUserTracker().trackCommitEvent(eventId, "zenvelix_anti_cheat", ciaArgs);
            UniApi.getLogger().d("ZenvelixScreenshotTrack", eventId + " | " + ciaArgs.toString());
        }
    }
}
