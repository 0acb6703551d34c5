/*
 * Turns a push message carried in an intent into a shown notification. init stores the context and
 * notification manager. handleIntent reads the JSON under the agooMsg extra into instance fields
 * and a NotificationCompat builder. buildNotification then picks a style and posts. With an image
 * URL the posting happens later, in an image-load callback, which reads the fields only when it
 * fires. On Android 8.0 and above, showNotification also plays a bundled ringtone chosen from the
 * sound name that getSoundUri maps.
 */
package mivevan.android.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import mivevan.android.appcompat.badger.BadgerUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.push.agoo.R;

import java.util.Random;

/**
 * 自己进行消息解析，和自定义通知展示
 */
public class AgooPushNotification {

    private static final String logTag = AgooPushNotification.class.getSimpleName();
    private Context context;

    /**
     * Also the request code of the content PendingIntent; posting with an id already in use
     * replaces that notification.
     */
    private int notificationId;
    private String title;
    private String text;
    private String imageUrl;
    private Uri soundUri;
    /**
     * 1 means the default sound and 2 to 6 the bundled sounds; RingtoneProvider.getRingtone
     * selects its tones by the same numbers.
     */
    private int soundIndex;
    /**
     * Set only by handleIntent; buildNotification and the style helpers use it without a null
     * check.
     */
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;

    /**
     * Must run before handleIntent, since the PendingIntent, the builder and the notify call all
     * use the stored context and manager.
     */
    public void init(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 用来处理收到的通知
     */
    public void handleIntent(Intent intent) {
        try {
            // Intents without a non-empty agooMsg extra are ignored, and earlier state stays as it
            // was.
            String agoomsg = PushIntentUtil.getAgooMessage(intent);
            if (TextUtils.isEmpty(agoomsg)) {
                return;
            }

            // Missing keys give null strings, so title, text or img may be null; a payload that is
            // not valid JSON throws and ends in the catch below.
            JSONObject jsonObject = JSON.parseObject(agoomsg);
            this.title = jsonObject.getString("title");
            this.text = jsonObject.getString("text");
            this.imageUrl = jsonObject.getString("img");
            this.soundUri = getSoundUri(jsonObject.getString("sound"));
            // getIntValue yields 0 when index is absent. Example: index 7 gives id 7, so a later
            // message with index 7 replaces this notification; index 0 gives a random id, so such
            // messages keep separate entries.
            int index = jsonObject.getIntValue("index");
            Random rand = new Random();
            this.notificationId = (index == 0 ? rand.nextInt() : index);

            // The received intent, extras included, is what opens on tap. A distinct request code
            // per notification keeps FLAG_UPDATE_CURRENT from replacing the extras of another
            // notification's PendingIntent, and Android 12 requires an explicit mutability flag.
            PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Posts to the channel that PushInitTask creates. The lights argument is an ARGB color
            // blinking 300 ms on and 1000 ms off; vibration is always requested, and the branches
            // below add sound.
            builder = new NotificationCompat.Builder(context, PushInitTask.DEFAULT_CHANNEL_ID)
                    .setSmallIcon(getNoticeIcon(context))
                    .setLargeIcon(getLargeIcon())
                    .setTicker(text)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setLights(0xFF00FF00, 300, 1000)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE);

            // 以下额外配置
            // 8.0 以下通过 setSound 设置声音
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Before 8.0 the sound is set per notification: the bundled file if the name was
                // mapped, otherwise the system default.
                if (soundUri != null) {
                    builder.setSound(soundUri);
                } else {
                    builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                }
            }
            // 8.0 以上 如果没有传入声音播放的文件，则播放默认声音
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From 8.0 the channel governs sound; a mapped bundled sound is played by
                // showNotification rather than through the builder.
                if (soundUri == null) {
                    builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                }
            }
        } catch (Throwable e) {
            // Any failure is only logged, and the fields keep whatever they held before.
            Log.w("StackTrace", e);
        }
    }

    /**
     * BitmapFactory returns null when the app icon resource cannot be decoded as a bitmap, such as
     * an XML drawable, and the notification then has no large icon.
     */
    public Bitmap getLargeIcon() {
        return BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
    }

    /**
     * Call after handleIntent. With an image, the notification is posted once the image load
     * finishes, as text if it fails. Without one, it is posted at once.
     */
    public void buildNotification() {

        // A missing or empty img key posts the text style right away, before this method returns.
        if (!TextUtils.isEmpty(imageUrl)) {
            loadBigPicture();
        } else {
            applyBigTextStyle();
        }
    }

    /**
     * Shows the full text when expanded; also the fallback when the image fails to load.
     */
    private void applyBigTextStyle() {
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(title).bigText(text);

        // 应用Style
        builder.setStyle(bigStyle);

        // 显示新的Style
        showNotification();
    }

    private void loadBigPicture() {
        // Phenix loads asynchronously, so buildNotification returns before the picture
        // notification is posted.
        Phenix.instance().load(imageUrl)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        // Intermediate results are skipped, so the notification is posted once
                        // with the final bitmap. A failed load posts the text style instead.
                        if (event.getDrawable() != null && !event.isIntermediate()) {
                            Bitmap bitmap = event.getDrawable().getBitmap();
                            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                            bigPictureStyle.bigPicture(bitmap);
                            builder.setStyle(bigPictureStyle);
                            showNotification();

                        }
                        return false;
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        applyBigTextStyle();
                        return false;
                    }
                })
                .fetch();
    }

    private void showNotification() {
        // Built at call time, so the style set just before is included.
        Notification notification = builder.build();
        BadgerUtils.getInstance().setBadge(context, notification, "_from_push");
        notificationManager.notify(notificationId, notification);
        // For index 1 getRingtone returns null and nothing extra plays. The Ringtone objects are
        // shared by the singleton, so the isPlaying check keeps a second notification from
        // restarting a sound that is still playing.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Ringtone ringtone =  RingtoneProvider.getInstance().getRingtone(soundIndex);
                if(ringtone != null && !ringtone.isPlaying()){
                    ringtone.play();
                }
            } catch (Exception e) {
                Log.e(logTag, Log.getStackTraceString(e));
            }
        }

    }

    /**
     * Prefers a drawable named icon_push in the app package; getIdentifier returns 0 when there is
     * none, and the app icon is used then.
     */
    public int getNoticeIcon(Context context) {
        // 通知显示的小图标
        ApplicationInfo appInfo = context.getApplicationInfo();
        int appIcon = appInfo.icon;
        Log.d(logTag, "getNoticeIcon app-IconId=" + appIcon);
        int appIconPush = context.getResources().getIdentifier("icon_push", "drawable", context.getPackageName());
        Log.d(logTag, "getNoticeIcon appIconPush=" + appIconPush);
        if (appIconPush > 0) {
            return appIconPush;
        } else {
            return appIcon;
        }
    }

    private Uri getSoundUri(String sound) {
        Uri uri = null;
        int id = 0;
        if (TextUtils.isEmpty(sound)) {
            //启用默认的
            soundIndex = 1;
            return null ;
        }else if (sound.equals("order.caf")) {
            id = R.raw.order;
            soundIndex = 2;
        } else if (sound.equals("cancel_order.caf")) {
            id = R.raw.cancel_order;
            soundIndex = 3;
        } else if (sound.equals("change_order.caf")) {
            id = R.raw.change_order;
            soundIndex = 4;
        } else if (sound.equals("auto_deal.caf")) {
            id = R.raw.auto_deal;
            soundIndex = 5;
        } else if (sound.equals("apply_cancel_order.caf")) {
            id = R.raw.apply_cancel_order;
            soundIndex = 6;
        }

        if (id != 0) {
            uri =  Uri.parse("android.resource://" + StaticContext.context().getPackageName() + "/" + id);
        } else {
            soundIndex = 1;
        }

        return uri;
    }
}
