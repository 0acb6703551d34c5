/*
 * Vendor push channel for OPPO phones, found through ServiceLoader by PushInitTask. isSupported
 * initializes the Heytap SDK and asks it whether the device supports push; register passes the app
 * id and secret from manifest metadata to OppoRegister.
 */
package mivevan.android.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.auto.service.AutoService;
import com.heytap.msp.push.HeytapPushManager;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import org.android.agoo.oppo.OppoRegister;

@AutoService(PushChannel.class)
public class OppoPushChannel implements PushChannel {
    public static final String TAG = OppoPushChannel.class.getSimpleName();

    @Override
    public boolean isSupported() {
        // Any throwable, including the SDK being absent at runtime, reports no support so startup
        // continues.
        try {
            // 初始化推送 SDK
            HeytapPushManager.init(StaticContext.context(), false);

            // 检测是否支持推送
            return HeytapPushManager.isSupportPush();
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void register() {
        String id = MetaData.getMetaValue("oppo_appid");
        String key = MetaData.getMetaValue("oppo_appsecret");

        // Both values are required; if either is empty nothing is registered and only an error is
        // logged.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(key)) {
            // OPPO通道注册
            OppoRegister.register(StaticContext.getApplication(), id, key);
        } else {
            UniApi.getLogger().e(TAG, "oppo push channel init failed");
        }
    }

    /**
     * Does nothing; messages for this channel are not handled here.
     */
    @Override
    public void handleIntent(Context context, Intent intent) {

    }
}
