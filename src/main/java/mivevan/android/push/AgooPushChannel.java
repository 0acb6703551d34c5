/*
 * Binds the device to the Agoo push service on a background executor and turns incoming message
 * intents into local notifications. handleIntent reads the extras, handleMessage parses the JSON
 * body and adds the message id, channel and device fields, checks the nested exts object for a
 * hide flag, and showNotification builds the click intent handed to AgooPushNotification. Any
 * exception while handling a message is swallowed, so a malformed body produces no notification.
 */
package mivevan.android.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.agoo.TaobaoRegister;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import org.android.agoo.common.CallBack;

/**
 * AutoService generates the ServiceLoader entry that lists this class as a PushChannel
 * implementation.
 */
@AutoService(PushChannel.class)
public class AgooPushChannel implements PushChannel {
    private static final String TAG = AgooPushChannel.class.getSimpleName();

    @Override
    public void register() {
        // Binding runs off the caller's thread, and its outcome is only visible through the
        // callback logs.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                bindAgoo();
            }
        });
    }

    private void bindAgoo() {

        Context context = StaticContext.context();

        final String bindAgooTag = TAG;

        final String appKey = UniApi.getEnv().getAppKey();
        final String appSecret = UniApi.getEnv().getAppSecret();
        UniApi.getLogger().debug(bindAgooTag, "zenvelix_accs_bindAgoo_agooKey: $agooKey");
        // Both callbacks only log; the failure's errorCode and errorMsg are not recorded anywhere.
        TaobaoRegister.bindAgoo(context, appKey, appSecret, new CallBack() {
            @Override
            public void onSuccess() {
                UniApi.getLogger().debug(bindAgooTag, "bindAgoo onSuccess");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                UniApi.getLogger().debug(bindAgooTag, "bindAgoo onFailure");
            }
        });
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        final AgooMessage message = AgooMessage.fromIntent(intent);

        String msg = message.getBody();
        String msgId = message.getId();

        // A missing or empty body stops here, before any logging or parsing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        UniApi.getLogger().info(TAG, "agoo onMessage ,msg=" + msg);


        handleMessage(message);
    }

    private void handleMessage(@NonNull AgooMessage message) {
        final String msgId = message.getId();
        final String msg = message.getBody();
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        try {
            final JSONObject obj = JSON.parseObject(msg);

            final String title = obj.getString("title");
            final String text = obj.getString("text");
            final String url = obj.getString("url");

            UniApi.getLogger().debug(TAG, "title:" + title);
            UniApi.getLogger().debug(TAG, "text:" + text);
            UniApi.getLogger().debug(TAG, "url:" + url);


            // The intent's id replaces any "id" already present in the body JSON.
            if (!TextUtils.isEmpty(msgId)) {
                obj.put("id", msgId);
            }

            // buildMessageJson adds fields to obj in place, so the serialized result also carries
            // the id set above.
            final String resultMsg = buildMessageJson(obj);
            // fall back to the raw body when no enriched message could be built
            final String showMsg = TextUtils.isEmpty(resultMsg) ? msg : resultMsg;

            // exts is itself a JSON string inside the body. Any non-empty "hide" value suppresses
            // the notification, so {"hide":"false"} still skips it.
            final String exts = obj.getString("exts");
            boolean notificationSkip = false;
            JSONObject extJO = null;
            if (!TextUtils.isEmpty(exts)) {
                try {
                    extJO = JSON.parseObject(exts);

                    final String notificationHide = extJO.getString("hide");
                    if (!TextUtils.isEmpty(notificationHide)) {
                        notificationSkip = true;
                        UniApi.getLogger().debug(TAG, "notificationSkip is true");
                    }

                } catch (Exception e) {
                    // If exts fails to parse, only a warning is logged, extJO stays null and the
                    // notification is still shown.
                    Log.w(TAG, e);
                }
            }

            if (!notificationSkip) {
                showNotification(showMsg, extJO);
            }
        } catch (Exception e) {
            // malformed message bodies are ignored
        }

    }

    private void showNotification(String msg, JSONObject extJO) {
        UniApi.getLogger().info(TAG, "result Msg:" + msg);
        final Context context = StaticContext.context();

        if (!TextUtils.isEmpty(msg)) {

            // CLEAR_TOP together with SINGLE_TOP lets an existing instance of the target activity
            // receive the intent instead of a new copy being stacked on top.
            Intent messageIntent = new Intent();
            messageIntent.setAction(PushIntentUtil.getClickAction());
            messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
            );
            PushIntentUtil.attachMessage(messageIntent, msg);
            // A fresh AgooPushNotification is created for each message, and init, handleIntent and
            // buildNotification are called in this order.
            AgooPushNotification agooPushNotification = new AgooPushNotification();
            agooPushNotification.init(context);
            agooPushNotification.handleIntent(messageIntent);
            agooPushNotification.buildNotification();

        }

    }

    /**
     * Returns null only for a null obj. Otherwise it overwrites any same-named keys, so
     * {"title":"Hi"} becomes
     * {"title":"Hi","channel":"AGOO","brand":…,"model":…,"android":…,"version":…}.
     */
    private String buildMessageJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        final String channelName = "AGOO";
        obj.put("channel", channelName);
        //其他字段也补充上
        obj.put("brand", Build.BRAND);
        obj.put("model", Build.MODEL);
        obj.put("android", Build.VERSION.RELEASE);
        obj.put("version", VersionUtils.getVersionName(StaticContext.context()));
        return obj.toJSONString();
    }

    @Override
    public boolean isSupported() {

        // No device check is made; this channel reports itself as usable everywhere.
        return true;
    }
}
