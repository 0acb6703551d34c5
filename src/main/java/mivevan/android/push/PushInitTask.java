/*
 * Startup task that registers each vendor push channel the device supports and, on Android 8.0 and
 * above, creates the default notification channel. Channels come from ServiceLoader, so an
 * implementation annotated with @AutoService(PushChannel.class) is picked up without being listed
 * here.
 */
package mivevan.android.push;

import android.content.Context;
import android.os.Build;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.inittask.InitTask;

import java.util.ServiceLoader;

/**
 * 这是一个初始化的task
 */
@AutoService(InitTask.class)
public class PushInitTask implements InitTask {

    /**
     * AgooPushNotification posts to this id, so on 8.0 and above the channel must exist before a
     * notification is shown.
     */
    public static String DEFAULT_CHANNEL_ID = "zenvelix_default_channel";

    @Override
    public void execute(Context context) {

        // Several channels can register if more than one reports support.
        for (PushChannel pushChannel : ServiceLoader.load(PushChannel.class)){
            if(pushChannel.isSupported()){
                //register push third channel
                pushChannel.register();
            }
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            //8.0创建推送提醒的渠道
            PushV26Hook.createNotificationChannel(context, DEFAULT_CHANNEL_ID,
                    "默认通知",
                    "这是一个通知，可以关闭的，但是如果您希望我们做出更好的软件服务于你，请打开支持一下吧");

        }
    }
}
