/*
 * Handles a tap on a vendor-delivered push notification by reopening the app with the push payload
 * attached. onMessage builds the app's launch intent and parses the message body as JSON. It
 * enriches the body with the push channel, device brand, model, Android release, app version and
 * message id, then stores it as the agooMsg extra with the click action. The activity then starts
 * that intent and finishes, whether or not the payload could be attached.
 */
package com.taobao.trip.push.third;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.xpush.utils.PushUtils;
import com.taobao.agoo.BaseNotifyClickActivity;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.merchant.PushIntentUtil;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.LauncherActivity;
import mivevan.android.push.AgooMessage;
import mivevan.android.uniapi.UniApi;

public class AgooThirdPartyPushActivity extends BaseNotifyClickActivity {
    @Override
    public void onMessage(Intent intent) {
        Log.d("AgooThirdPartyPushActivity", "ThirdPartyPushActivity onMessage");
        UniApi.getLogger().d("AgooThirdPartyPushActivity", "onMessage");
        // A null intent is replaced so that AgooMessage.fromIntent below still has an intent to
        // read; the message fields then come from this launcher intent.
        if (intent == null) {
            UniApi.getLogger().e("AgooThirdPartyPushActivity", "launch intent for package " + getPackageName() + " is null!");
            intent = new Intent(this, LauncherActivity.class);
        }
        // Falls back to LauncherActivity when the package has no launch entry.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launchIntent == null) {
            launchIntent = new Intent(this, LauncherActivity.class);
        }
        //为Flags设置
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Any failure while reading or parsing the message is logged, and the app still opens,
        // just without the agooMsg extra or click action.
        try {
            AgooMessage agooMessage = AgooMessage.fromIntent(intent);
            String id = agooMessage.getId();
            UniApi.getLogger().d("AgooThirdPartyPushActivity", "agoo message: " + agooMessage.getBody());
            UniApi.getLogger().d("AgooThirdPartyPushActivity", "agoo source: " + agooMessage.getMessageSource());
            JSONObject jsonObject = JSON.parseObject(agooMessage.getBody());
            if (jsonObject != null) {
                String channel = "agoo";
                // The first supported vendor wins, in the order xiaomi, oppo, huawei, vivo; when
                // none is supported, the channel stays agoo.
                if (PushUtils.supportXiaomiPush(this)) {
                    channel = "xiaomi";
                } else if (PushUtils.supportOppoPush(this)) {
                    channel = "oppo";
                } else if (PushUtils.supportHuaweiPush()) {
                    channel = "huawei";
                } else if (PushUtils.supportVivoPush(this)) {
                    channel = "vivo";
                }
                jsonObject.put("channel", channel);
                jsonObject.put("brand", Build.BRAND);
                jsonObject.put("model", Build.MODEL);
                jsonObject.put("android", Build.VERSION.RELEASE);
                jsonObject.put("version", Utils.GetAppVersion(StaticContext.getContext()));
                jsonObject.put("id", id);
                String bizInfo = jsonObject.toString();
                if (!TextUtils.isEmpty(bizInfo)) {
                    launchIntent.putExtra("agooMsg", bizInfo);
                    launchIntent.setAction(PushIntentUtil.getClickAction());
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("AgooThirdPartyPushActivity", e);
        }
        // Runs on every path, so this activity always forwards to the app and closes.
        startActivity(launchIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("AgooThirdPartyPushActivity", "ThirdPartyPushActivity onCreate");
    }
}
