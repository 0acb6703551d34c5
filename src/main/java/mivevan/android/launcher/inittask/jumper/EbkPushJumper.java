/*
 * Handles an app launch caused by a push-notification click. jump() reads the launching Activity's
 * Intent and passes it to handlePushIntent. That method parses the JSON message extra, reports the
 * open, and then routes the message's url. A url with the merchant prefix starts an external app
 * through a VIEW intent; any other url opens a page through the shared navigator, with extras from
 * buildNavBundle. The boolean result tells the caller whether the launch was consumed by one of
 * these routes.
 */
package mivevan.android.launcher.inittask.jumper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.merchant.PushIntentUtil;
import com.taobao.trip.merchant.PushTracker;

import mivevan.android.launchman.LaunchJumper;
import mivevan.android.launchman.LaunchJumperMark;
import mivevan.android.uniapi.UniApi;

import javax.annotation.Nonnull;

import app.bridge.BundleFactory;

/**
 * 推送点击启动时的跳转处理
 */
@LaunchJumperMark
@AutoService(LaunchJumper.class)
public class EbkPushJumper implements LaunchJumper {

    private static final String TAG = "PushNav";

    @Override
    public boolean jump(Activity activity) {
        Intent intent = activity.getIntent();
        // With no launching Intent there is nothing to inspect, so the launch is reported as not
        // handled.
        if (intent == null) {
            return false;
        }
        return handlePushIntent(activity, intent);
    }

    /**
     * Always sets "push_flag"="1", "enableLoadingView"="yes" and "isEvocationEntry"=true. Adds
     * "nav_source_id" from the message's "channel" and "tag" from its nested "exts" object when
     * they are present. Each optional read has its own try block, so a bad "channel" value is
     * logged without losing "tag". For example, {"channel":"c1","exts":{"tag":"t"}} yields
     * nav_source_id=c1 and tag=t.
     */
    private static Bundle buildNavBundle(JSONObject json) {
        Bundle bundle = BundleFactory.createBundle("push_flag", "1");
        if (json.containsKey("channel")) {
            try {
                bundle.putString("nav_source_id", json.getString("channel"));
            } catch (Exception e) {
                UniApi.getLogger().w(TAG, e);
            }
        }
        try {
            JSONObject exts = json.getJSONObject("exts");
            if (exts != null) {
                bundle.putString("tag", exts.getString("tag"));
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }

        bundle.putString("enableLoadingView", "yes");
        bundle.putBoolean("isEvocationEntry", true);
        return bundle;
    }

    /**
     * Starts an ACTION_VIEW intent for the url only after PackageManager finds the merchant
     * package by name. If the package is missing, getPackageInfo throws and packageInfo stays
     * null. In that case, and when startActivity throws, a short toast asks the user to download
     * and install the app.
     */
    private static void openMerchantApp(Context context, String url) {
        Uri merchantUri = Uri.parse(url);

        Intent viewIntent = new Intent(
                "android.intent.action.VIEW",
                merchantUri);

        viewIntent.setData(merchantUri);
        //判断是否有匹配的应用
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.futurehotel.app.hotelalliancemerchant", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            Toast.makeText(context, "没有匹配的APP，请下载安装", Toast.LENGTH_SHORT).show();
        } else {
            try {
                context.startActivity(viewIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "没有匹配的APP，请下载安装", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Acts only when the action equals the push click action and the "agooMsg" extra is non-empty;
     * otherwise it returns false. The message must parse as a JSON object with a non-empty "url",
     * or false is returned after the open has already been tracked. Any Throwable from parsing,
     * tracking or routing is logged as a warning. In that case the result stays false unless the
     * merchant branch had already set it to true.
     */
    public static boolean handlePushIntent(@Nonnull Context context, @Nonnull Intent intent) {

        String action = intent.getAction();
        String agooMsg = intent.getStringExtra("agooMsg");
        boolean handled = false;

        if (TextUtils.equals(action, PushIntentUtil.getClickAction()) &&
                !TextUtils.isEmpty(agooMsg)) {
            try {
                JSONObject json = JSON.parseObject(agooMsg);

                // getExtras() is non-null here, because a non-empty agooMsg was just read from the
                // same extras.
                String recordId = intent.getExtras().getString("agooMsgId");
                if (!TextUtils.isEmpty(recordId)) {
                    json.put("id", recordId);
                }

                // 上报推送打开
                PushTracker.trackOpened(context, json, intent.getAction());

                String appUri = json.getString("url");
                if (appUri == null || appUri.length() == 0) {
                    return false;
                }
                // A url starting with the merchant prefix is reported as handled even when the app
                // turns out not to be installed. Every other url goes through the navigator.
                if (appUri.startsWith("hotelalliancemerchant")) {
                    //跳转商户版
                    handled = true;
                    openMerchantApp(context, appUri);
                } else {
                    // The navigator's own result becomes the return value; on failure the raw
                    // message is logged at error level.
                    handled = UniApi.getNavigator().openPage(context, appUri, buildNavBundle(json));
                    if (!handled) {
                        UniApi.getLogger().e(TAG, agooMsg);
                    }
                }
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG, e);
            }
        }
        return handled;
    }

}
