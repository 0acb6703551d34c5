/*
 * Turns one push payload into a posted system notification. setContext must run first, because set
 * reads the context for the sound uri, the icons and the tap PendingIntent. set then parses the
 * JSON under the intent's agooMsg extra into title, text, image urls, a notification id and a
 * sound, and fills the builder. show picks a style from the image fields and ends in
 * showNotification, either at once or from an image listener. showNotification posts by id, sets
 * the badge and, from Android 8.0, plays the ringtone chosen by the soundType that resolveSoundUri
 * stored.
 */
package com.taobao.trip.common.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonservice.evolved.push.PushService;
import com.taobao.trip.merchant.RingtoneProvider;

import mivevan.android.appcompat.badger.BadgerUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PushNotification {
    /**
     * Static map shared by every instance; getClearTagIdMap returns this object itself, not a
     * copy.
     */
    private static Map<Integer, String> clearTagIdMap = new HashMap();
    String title;
    String text;
    private Context context;
    /**
     * Custom sound attached to the builder before Android 8.0; null means the default sound is
     * requested instead.
     */
    private Uri sound;
    /**
     * Index handed to RingtoneProvider on 8.0 and later: 1 for a missing or unknown sound name, 2
     * to 8 for the known names.
     */
    private int soundType;
    private NotificationManager notificationManager;
    /**
     * Created by set and restyled by show; stays null until set handles a non-empty message.
     */
    NotificationCompat.Builder builder;
    private String imageUrl;
    private String bigIconUrl;
    /**
     * Serves both as the notify id and as the PendingIntent request code.
     */
    private int notificationId;

    // Maps a sound file name to a raw resource uri and a ringtone index for RingtoneProvider
    private Uri resolveSoundUri(String soundName) {
        // Besides returning the uri, this sets soundType, which showNotification reads later.
        Uri uri = null;
        if (TextUtils.isEmpty(soundName)) {
            this.soundType = 1;
            return uri;
        }
        int soundResource = 0;
        if (soundName.equals("order.caf")) {
            soundResource = 2131820554;
            this.soundType = 2;
        } else if (soundName.equals("cancel_order.caf")) {
            soundResource = 2131820551;
            this.soundType = 3;
        } else if (soundName.equals("change_order.caf")) {
            soundResource = 2131820552;
            this.soundType = 4;
        } else if (soundName.equals("auto_deal.caf")) {
            soundResource = 2131820547;
            this.soundType = 5;
        } else if (soundName.equals("apply_cancel_order.caf")) {
            soundResource = 2131820546;
            this.soundType = 6;
        } else if (soundName.equals("bargain_order.caf")) {
            soundResource = 2131820548;
            this.soundType = 7;
        } else if (soundName.equals("bargain_order_v2.caf")) {
            soundResource = 2131820549;
            this.soundType = 8;
        }
        if (soundResource != 0) {
            uri = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + soundResource);
        } else {
            this.soundType = 1;
        }
        return uri;
    }

    public static Map<Integer, String> getClearTagIdMap() {
        return clearTagIdMap;
    }

    public NotificationCompat.Builder getBuilder() {
        return this.builder;
    }

    public Bitmap getLargeIcon() {
        return BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
    }

    protected int getNoticeIcon(Context context) {
        int appIconId = context.getApplicationInfo().icon;
        Log.d("PushNotification", "getNoticeIcon app-IconId=" + appIconId);
        // getIdentifier returns 0 when the package has no drawable named icon_push, so the check
        // below falls back to the launcher icon.
        int appIconResId = context.getResources().getIdentifier("icon_push", "drawable", context.getPackageName());
        Log.d("PushNotification", "getNoticeIcon appIconPush=" + appIconResId);
        return appIconResId > 0 ? appIconResId : appIconId;
    }

    public NotificationCompat.Style getStyle() {
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        // Same big text style that show builds inline, but returned here rather than applied to
        // builder.
        style.setBigContentTitle(this.title).bigText(this.text);
        return style;
    }

    public void set(Intent intent) {
        try {
            // A missing or empty extra changes nothing and leaves builder as it was; otherwise
            // every field below is overwritten.
            String msg = intent.getStringExtra("agooMsg");
            if (!TextUtils.isEmpty(msg)) {
                // Absent keys become null, and getIntValue gives 0 for a missing index.
                JSONObject json = JSON.parseObject(msg);
                this.title = json.getString("title");
                this.text = json.getString("text");
                this.imageUrl = json.getString("img");
                this.bigIconUrl = json.getString("big-icon");
                int index = json.getIntValue("index");
                this.sound = resolveSoundUri(json.getString("sound"));
                Random r = new Random();
                // A zero or missing index gets a random id, so two such pushes almost surely post
                // separately; two pushes with index 7 share id 7, and the second replaces the
                // first.
                if (index == 0) {
                    index = r.nextInt();
                }
                this.notificationId = index;
                int requestCode = this.notificationId;
                // Android 12 and later require an explicit mutability flag on a PendingIntent.
                // FLAG_UPDATE_CURRENT makes a repeated request code refresh the stored intent's
                // extras with this message.
                int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
                PendingIntent contentIntent = PendingIntent.getActivity(this.context, requestCode, intent, flag);
                this.builder = new NotificationCompat.Builder(this.context, PushService.mDefaultChannelId);
                // setDefaults replaces earlier defaults rather than adding to them, so the
                // branches below either keep vibrate only or switch to sound plus vibrate.
                this.builder.setSmallIcon(getNoticeIcon(this.context)).setLargeIcon(getLargeIcon()).setTicker(this.text).setContentTitle(this.title).setContentText(this.text).setAutoCancel(true).setLights(Color.GREEN, 300, 1000).setWhen(System.currentTimeMillis()).setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_VIBRATE);
                // Before 8.0 the sound travels with the notification itself.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (this.sound != null) {
                        this.builder.setSound(this.sound);
                    } else {
                        this.builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                    }
                }
                // From 8.0 a custom sound is not attached here, because showNotification plays it
                // as a ringtone; only the no-sound case asks for the default sound.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (this.sound == null) {
                        this.builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                    }
                }
            }
        } catch (Throwable e) {
            // Any exception or error, such as malformed JSON, is only logged, so builder may
            // remain null.
            Log.w("StackTrace", e);
        }
    }

    public void setContext(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * With an img url the picture becomes a big picture style. Otherwise a big-icon url replaces
     * the large icon. Otherwise only text is shown. In the first two branches the notification is
     * posted only from the listener, and only when its check passes; a failed picture load posts
     * the text style, a failed big-icon load posts nothing.
     */
    public void show() {
        if (!TextUtils.isEmpty(this.imageUrl)) {
            PhenixCreator creator = Phenix.v().A(this.imageUrl);
            creator.H(new IPhenixListener<SuccPhenixEvent>() {
                public boolean onHappen(SuccPhenixEvent event) {
                    if (event.d() != null && !event.f()) {
                        Bitmap bitmap = event.d().getBitmap();
                        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                        style.bigPicture(bitmap);
                        // Big picture replaces the text style; the large icon stays the app icon
                        // set in set.
                        PushNotification.this.builder.setStyle(style);
                        PushNotification.this.showNotification();
                    }
                    return false;
                }
            });
            creator.j(new IPhenixListener<FailPhenixEvent>() {
                public boolean onHappen(FailPhenixEvent event) {
                    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                    style.setBigContentTitle(PushNotification.this.title).bigText(PushNotification.this.text);
                    PushNotification.this.builder.setStyle(style);
                    PushNotification.this.showNotification();
                    return false;
                }
            });
            creator.k();
        } else if (!TextUtils.isEmpty(this.bigIconUrl)) {
            PhenixCreator creator = Phenix.v().A(this.bigIconUrl);
            creator.H(new IPhenixListener<SuccPhenixEvent>() {
                public boolean onHappen(SuccPhenixEvent event) {
                    if (event.d() != null && !event.f()) {
                        Bitmap bitmap = event.d().getBitmap();
                        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                        style.setBigContentTitle(PushNotification.this.title).bigText(PushNotification.this.text);
                        PushNotification.this.builder.setStyle(style);
                        // The downloaded bitmap replaces the app icon as large icon, and the big
                        // text style is kept.
                        PushNotification.this.builder.setLargeIcon(bitmap);
                        PushNotification.this.showNotification();
                    }
                    return false;
                }
            });
            creator.k();
        } else {
            // The text-only path posts at once and relies on set having created builder.
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.setBigContentTitle(this.title).bigText(this.text);
            this.builder.setStyle(style);
            showNotification();
        }
    }

    final void showNotification() {
        // Builds from the builder's current state, so the style chosen by show is included.
        Notification notification = this.builder.build();
        BadgerUtils.getInstance().setBadge(context, notification, "_from_push");
        // Posting with an id that is already shown updates that notification instead of adding a
        // new one.
        this.notificationManager.notify(this.notificationId, notification);
        //铃音 从8.0 后需要自己控制播放,不能系统唯一指派
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            try{
                // The ringtone follows soundType, so for a missing or unknown sound the provider
                // is asked for index 1.
                Ringtone r = RingtoneProvider.getInstance().getRingtone(this.soundType);
                if(r != null){
                    // A ringtone that is already playing is not restarted.
                    if(!r.isPlaying()){
                        r.play();
                    }
                }
            }catch(Exception e){
                // A playback failure is logged and leaves the posted notification in place.
                Log.e("PushNotification", "ringtone playback", e);
            }
        }
    }

    public String getLayoutName() {
        return "push_notification";
    }
}
