/*
 * Creates a notification channel on Android 8.0 and above and does nothing if one with the same id
 * already exists. PushInitTask calls it with the default channel id at startup.
 */
package mivevan.android.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import mivevan.android.uniapi.UniApi;

@TargetApi(Build.VERSION_CODES.O)
public class PushV26Hook {

    /**
     * 主要是创建通知渠道
     */
    public static void createNotificationChannel(Context context, String channelId, String channelName, String channelDesc) {
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager == null) return;
            // Once a channel exists, Android keeps its importance, sound and vibration as they
            // are, so changes to the values below reach only installs where the channel is new.
            if (notificationManager.getNotificationChannel(channelId) != null) return;

            //开始创建渠道
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);  //设置是否开启指示灯
            channel.enableVibration(true);//设置是否震动
            channel.setLightColor(Color.YELLOW);//设置指示灯颜色
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//设置推送控制中心是否显示（锁屏）
            channel.setShowBadge(true);//设置桌面图标显示角标
            channel.setBypassDnd(true);//设置绕过请勿打扰模式
            // The pattern alternates off and on times in ms: wait 100, vibrate 200, pause 300,
            // vibrate 400.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400});//设置震动时长
            channel.setDescription(channelDesc);
            notificationManager.createNotificationChannel(channel);
        } catch (Throwable e) {
            // Failures are logged so that startup goes on.
            UniApi.getLogger().e("PushInitTask", "createNotificationChannel", e);
        }
    }
}
