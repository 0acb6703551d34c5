/*
 * Sets up push notifications once per process. getInstance triggers the nested Holder to build the
 * single instance, and the constructor does all the work. Unless Utils.isYunOs() reports true, it
 * sets the PushConfig fields and registers with PushManager, saving each reported token under a
 * per-channel slot. It also requests notification permission on Android 13+, creates the default
 * channel on Android 8+, tracks whether notifications are enabled and clears notifications on
 * logout. Binding runs on GlobalExecutorService, so it can overlap the rest of the constructor.
 */
package com.taobao.trip.commonservice.evolved.push;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.zenvelix.xpush.Channel;
import com.zenvelix.xpush.PushConfig;
import com.zenvelix.xpush.PushManager;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.push.utils.TokenPersistent;

import app.bridge.PrefixedBuilderFactory;
import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.login.LoginListener;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.android.agoo.common.CallBack;

public class PushService {
    /**
     * Read by the constructor when it creates the channel. Because the field is not final, a value
     * assigned before the first getInstance call changes which channel id is created.
     */
    public static String mDefaultChannelId = "zenvelix_default_channel";

    private Context context;
    /**
     * Defaults to true and is only read or written through the two accessors below.
     */
    private boolean serviceSwitch = true;
    /**
     * Guards the registration block so it runs at most once for this instance.
     */
    private boolean registered = false;

    /**
     * Reads from the Preferences of StaticContext's context, not from the context stored in this
     * instance.
     */
    public String getAgooDeviceId() {
        return Preferences.getInstance(StaticContext.getContext()).getAgooDeviceId();
    }

    public void setAgooDeviceId(String agooDeviceId) {

    }

    public boolean getServiceSwicth() {
        return serviceSwitch;
    }

    public void setServiceSwicth(boolean serviceSwitch) {
        this.serviceSwitch = serviceSwitch;
    }

    /**
     * Package-private, so instances come from getInstance through Holder.
     */
    PushService(Context context) {
        this.context = context;
        // Runs on the executor thread, so the constructor does not wait for bindAgoo to finish.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                bindAgoo();
            }
        });

        if (!Utils.isYunOs()) {
            Context _context = this.context;
            UniApi.getLogger().d("XPushLog", PrefixedBuilderFactory.newBuilder("PushManager.register[").append(registered).append("]").toString());
            if (!registered) {
                registered = true;
                // The PushConfig static fields are assigned before register is called, so they are
                // set when registration starts.
                PushConfig.logEnable = Utils.isDebugable(_context);
                PushConfig.PUSH_ACTION = "com.taobao.trip.merchant";
                PushConfig.MI_PUSH_APPID = "YOUR_MI_PUSH_APP_ID";
                PushConfig.MI_PUSH_APPSECTRET = "YOUR_MI_PUSH_APP_SECRET";
                PushConfig.HW_PUSH_APPID = "";
                PushConfig.HW_PUSH_APPSECTRET = "";
                PushConfig.OPPO_PUSH_APPID = "YOUR_OPPO_PUSH_APP_ID";
                PushConfig.OPPO_PUSH_APPSECTRET = "YOUR_OPPO_PUSH_APP_SECRET";
                PushManager.getInstance().register(new PushManager.RegisterCallback() {
                    @Override
                    public void callback(Channel channel, String token) {
                        UniApi.getLogger().d("XPushLog", "PushManager.register[" + channel + ":" + token);
                        // A null channel, or any Channel value other than the four tested below,
                        // leaves the token unsaved.
                        if (channel != null) {
                            // Each handled channel gets its own integer slot from 0 to 3 in
                            // TokenPersistent; for example, a token arriving on this first branch
                            // is saved with slot 1.
                            if (channel == Channel.Xiaomi) {
                                TokenPersistent.saveToken(token, 1, StaticContext.getApplication());
                            } else if (channel == Channel.Huawei) {
                                TokenPersistent.saveToken(token, 0, StaticContext.getApplication());
                            } else if (channel == Channel.Oppo) {
                                TokenPersistent.saveToken(token, 2, StaticContext.getApplication());
                            } else if (channel == Channel.Honor) {
                                TokenPersistent.saveToken(token, 3, StaticContext.getApplication());
                            }
                        }
                    }
                });
            }
        }

        // The runtime POST_NOTIFICATIONS permission exists from API 33 (TIRAMISU) onward, so older
        // versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            final Activity activity = RunningPageStack.getTopActivity();
            // The request is made only while the permission is denied. A later grant needs no
            // follow-up, because the granted callback does nothing.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_DENIED) {
                PermissionsHelper.requestPermissions2(activity, null, new PermissionsHelper.PermissionCallbacks() {
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                    }

                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        UniApi.getLogger().d("PushService","onPermissionsDenied: android.permission.POST_NOTIFICATIONS");
                    }
                },"android.permission.POST_NOTIFICATIONS");
            }
        }

        // NotificationChannel requires API 26, which is why V26 is only called behind this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            V26.createNotificationChannel(this.context, mDefaultChannelId, "订单通知", "订单通知，为确保及时收到订单消息，请打开");
        }

        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        Map<String, String> arg = new HashMap<>();
        arg.put("notificationEnabled", String.valueOf(enabled));
        // The enabled flag is sent as the string "true" or "false" under the key
        // notificationEnabled.
        UniApi.getUserTracker().trackCommitEvent("19999", null, arg);

        UniApi.getLogin().addLoginListener(new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                NotificationManager notificationManager = (NotificationManager) StaticContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // On logout, every notification this app has posted is removed.
                notificationManager.cancelAll();
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    /**
     * Kept in its own class so that API 26 types are referenced only from code the caller reaches
     * after its SDK check.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final static class V26 {
        public static void createNotificationChannel(Context context, String channelId, String channelName, String channelDesc) {
            try {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager == null) {
                    return;
                }

                // An existing channel is left as it is, so the settings below take effect only the
                // first time the channel is created.
                if (notificationManager.getNotificationChannel(channelId) != null) {
                    return;
                }

                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setLightColor(Color.YELLOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setShowBadge(true);
                channel.setBypassDnd(true);
                // Android reads this as alternating off and on durations in milliseconds: wait
                // 100, vibrate 200, wait 300, vibrate 400.
                channel.setVibrationPattern(new long[]{100L, 200L, 300L, 400L});
                channel.setDescription(channelDesc);

                notificationManager.createNotificationChannel(channel);
            } catch (Throwable t) {
                UniApi.getLogger().e("PushService", "createNotificationChannel", t);
            }
        }
    }


    /**
     * The JVM initializes Holder on the first getInstance call, so the constructor runs once,
     * lazily, on that caller's thread.
     */
    private static class Holder {
        static PushService instance = new PushService(StaticContext.getContext());
    }

    public void unregisterService() {
        Context _context = this.context;
        String _agooKey = UniApi.getEnvironment().getAppKey();
        String _ttid = UniApi.getEnvironment().getTtid();
        // Uses the context captured at construction.
        TaobaoRegister.j(_context);
    }

    /**
     * Runs bindAgoo on the calling thread, unlike the constructor, which hands it to the executor.
     */
    public void registerService() {
        this.bindAgoo();
    }

    final void bindAgoo() {
        Context _context = this.context;
        // Logs the agoo key from the environment, then passes the stored context to
        // TaobaoRegister.c.
        Log.d("PushService", PrefixedBuilderFactory.newBuilder("zenvelix_accs_bindAgoo_agooKey:").append(UniApi.getEnvironment().getAgooKey()).toString());
        String _agooKey = UniApi.getEnvironment().getAgooKey();
        String _ttid = UniApi.getEnvironment().getTtid();
        CallBack commonCallback = new CallBack() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                UniApi.getLogger().d("PushService", "bindAgoo onFailure");
            }

            @Override
            public void onSuccess() {
                UniApi.getLogger().d("PushService", "bindAgoo onSuccess");
            }
        };
        TaobaoRegister.c(_context);
    }

    /**
     * The first call builds the instance, which starts registration, the permission request and
     * channel creation.
     */
    public static PushService getInstance() {
        return Holder.instance;
    }
}
