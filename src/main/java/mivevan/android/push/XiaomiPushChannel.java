/*
 * Vendor push channel for Xiaomi and Redmi phones, picked up by PushInitTask through
 * ServiceLoader. Support is decided from the device brand alone, and register passes the app id
 * and secret from manifest metadata to MiPushRegistar.
 */
package mivevan.android.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import org.android.agoo.xiaomi.MiPushRegistar;

@AutoService(PushChannel.class)
public class XiaomiPushChannel implements PushChannel {

    public static final String TAG = XiaomiPushChannel.class.getSimpleName();

    @Override
    public boolean isSupported() {
        // The comparison ignores case, so brands such as Xiaomi, XIAOMI or Redmi all match; any
        // other brand is unsupported.
        return  "xiaomi".equalsIgnoreCase(Build.BRAND.toLowerCase()) ||
                "redmi".equalsIgnoreCase(Build.BRAND.toLowerCase());
    }

    @Override
    public void register() {
        Application application = StaticContext.getApplication();
        String id = MetaData.getMetaValue("mi_appid");
        String key = MetaData.getMetaValue("mi_appsecret");
        String errorMsg = null;
        // The id is checked first, so the log names the first missing value: an id with an empty
        // secret logs mi_appsecret is null, and nothing is registered.
        if (TextUtils.isEmpty(id)) {
            errorMsg = "mi_appid is null";
        } else if (TextUtils.isEmpty(key)) {
            errorMsg = "mi_appsecret is null";
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            UniApi.getLogger().e("MiPushChannel", errorMsg);
        } else {
            // 注册小米消息服务
            MiPushRegistar.register(application, id, key);
        }
    }

    @Override
    public void handleIntent(Context context, Intent intent) {

    }
}
