/*
 * When executed, reports whether notifications ended up on after an earlier guide. NotifyLayer and
 * NotifyPermissionUtils.openNotifyDialog store a sign flag and business type in the "notify"
 * preferences just before opening the settings page. If that flag is set, this method sends
 * Notify_Open or Notify_Close, then clears both values, so each trip to settings is reported once.
 */
package com.taobao.trip.commonbusiness.ui.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.trip.common.util.AppLaunchedCallback;

import app.bridge.KeyBuilder;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

public class NotifyAppLaunchedReceiver extends AppLaunchedCallback {
    public NotifyAppLaunchedReceiver() {
    }

    @Override
    public void execute(Context context) {
        // The file name and the two keys must match the ones the writers use, or the flag is never
        // seen here.
        SharedPreferences preferences = context.getSharedPreferences("notify", Context.MODE_PRIVATE);
        // With the flag absent or false, nothing is tracked and nothing is written.
        if (preferences.getBoolean(NotifyPermissionUtils.NOTIFY_SIGN, false)) {
            boolean isNotificationEnabled = NotifyPermissionUtils.isNotificationEnabled(context);
            String type = preferences.getString(NotifyPermissionUtils.NOTIFY_TYPE, "");
            if (isNotificationEnabled) {
                if (!TextUtils.isEmpty(type)) {
                    // A stored type such as "HOTEL" is joined after "bizType=" and turned into an
                    // encoded parameter map; an empty type sends the event with no parameters.
                    UniApi.getTracker().trackCommitEvent("Notify_Open", null, TrackConvertUtils.queryToMapEncoded(KeyBuilder.join("bizType=", type)));
                } else {
                    UniApi.getTracker().trackCommitEvent("Notify_Open",null, null);
                }
            } else if (!TextUtils.isEmpty(type)) {
                UniApi.getTracker().trackCommitEvent("Notify_Close", null, TrackConvertUtils.queryToMapEncoded(KeyBuilder.join("bizType=", type)));
            } else {
                UniApi.getTracker().trackCommitEvent("Notify_Close",null, null);
            }

            // Resetting the flag stops a later launch from reporting the same visit again; commit
            // writes synchronously before returning.
            SharedPreferences.Editor edit = preferences.edit();
            // 设置默认值
            edit.putBoolean(NotifyPermissionUtils.NOTIFY_SIGN, false);
            edit.putString(NotifyPermissionUtils.NOTIFY_TYPE, "");
            edit.commit();
        }

    }
}
