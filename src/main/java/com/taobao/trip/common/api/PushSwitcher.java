/*
 * Takes one raw push message and its channel, adds more data to it and hands it on for display. A
 * PushSwitcher is made through Builder, where the channel defaults to AGOO. process parses mMsg,
 * adds the message id and device fields, and stores the result back in mMsg. It then sends a
 * receipt event and, unless exts holds a non-empty hide value, wraps the message in an intent for
 * PushNotification. A parse failure is logged and stops the processing.
 */
package com.taobao.trip.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.util.Utils;

import mivevan.android.uniapi.UniApi;

public class PushSwitcher {


    public static enum PushChannel {
        AGOO, XIAOMI, HUAWEI, MEIZHU, WANGXIN, MPASS, CMNS, YUNJIAN, OPPO, TSYNC
    }

    public static final String ACTION = "com.ali.trip.merchant";

    /**
     * PushNotification.set reads the message under this same key.
     */
    public static final String PUSH_MSG_KEY = "agooMsg";
    private static boolean initialized;
    private Context context;

    public String mMsgId = null;
    public String mMsg = null;
    public PushChannel mPushChannel;

    public static class Builder {
        private String msgId = null;
        private String msg = null;
        /**
         * AGOO is used when setPushChannel is never called; the channel's name is written into the
         * message.
         */
        private PushChannel pushChannel = PushChannel.AGOO;
        Context mContext;

        public Builder(Context _context) {
            mContext = _context;
        }

        /**
         * Each call creates a new PushSwitcher from the builder's current values.
         */
        public PushSwitcher builder() {
            PushSwitcher pushSwitcher = new PushSwitcher(mContext);

            pushSwitcher.mMsg = msg;

            pushSwitcher.mMsgId = msgId;

            pushSwitcher.mPushChannel = pushChannel;

            return pushSwitcher;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setMsgId(String msgId) {
            this.msgId = msgId;
            return this;
        }

        public Builder setPushChannel(PushChannel pushChannel) {
            this.pushChannel = pushChannel;
            return this;
        }

    }

    private String appendDeviceInfo(JSONObject json) {
        // Writes into the caller's object, so process tracks these keys too, and any existing keys
        // of the same name are overwritten. Example: a XIAOMI message gains channel "XIAOMI" plus
        // brand, model, Android release and app version.
        json.put("channel", mPushChannel.name());
        json.put("brand", android.os.Build.BRAND);
        json.put("model", android.os.Build.MODEL);
        json.put("android", android.os.Build.VERSION.RELEASE);
        json.put("version", Utils.GetAppVersion(context));
        return json.toJSONString();
    }

    public PushSwitcher(Context _context) {
        context = _context;
        if (!initialized) {
            initialized = true;
        }
    }

    private void showPushNotification(String msg) {
        UniApi.c().i("PushSwitcher", "result Msg:" + msg);
        if (!TextUtils.isEmpty(msg)) {
            // The intent carries the full enriched message and becomes the notification's tap
            // target, so the activity handling this action receives the same payload.
            Intent intent = new Intent(ACTION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!TextUtils.isEmpty(msg)) {
                intent.putExtra(PUSH_MSG_KEY, msg);
            }
            // One PushNotification per message, called in the order setContext, set, show.
            PushNotification notification = new PushNotification();
            notification.setContext(context);
            notification.set(intent);
            notification.show();
        }
    }

    public void process() {
        // A null or empty message is dropped before any parsing or tracking.
        if (TextUtils.isEmpty(mMsg)) {
            return;
        }

        try {
            JSONObject jsonObject = JSON.parseObject(mMsg);

            String title = jsonObject.getString("title");
            String text = jsonObject.getString("text");
            String url = jsonObject.getString("url");

            UniApi.c().d("PushSwitcher", "title:" + title);
            UniApi.c().d("PushSwitcher", "text:" + text);
            UniApi.c().d("PushSwitcher", "url:" + url);

            if (!TextUtils.isEmpty(mMsgId)) {
                // Only a non-empty id is added, and it replaces any id already in the message.
                jsonObject.put("id", mMsgId);
            }

            String msg = appendDeviceInfo(jsonObject);

            if (msg != null) {
                this.mMsg = msg;
            }

            // track push receipt
            UniApi.f().trackCommitEvent("agoo_trip_recv",null,UserTrackUtils.convertObjectMapToStringMap(jsonObject));
            UniApi.c().d("Push", "doPushRecvTrack" + jsonObject.toJSONString());
            boolean notificationSkip = false;
            // Example: exts of {"hide":"1"} suppresses the notification. A missing or empty hide
            // value, or exts that fails to parse, still shows it. In every case the receipt has
            // already been tracked.
            String exts = jsonObject.getString("exts");
            if(!TextUtils.isEmpty(exts)){
                try {
                    JSONObject extsObject = JSON.parseObject(exts);
                    String skip = extsObject.getString("hide");
                    if(!TextUtils.isEmpty(skip)){
                        notificationSkip = true;
                        UniApi.c().d("PushSwitcher", "notificationSkip is true");
                    }
                }catch (Exception e){
                    Log.w("PushSwitcher",e);
                }
            }
            if(!notificationSkip){
                showPushNotification(msg);
            }

        } catch (Exception e) {
            // Any failure, for example mMsg not being a JSON object, is logged and nothing is
            // shown.
            Log.w("PushSwitcher", e);
        }
    }
}
