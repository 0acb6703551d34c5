/*
 * Vendor push channel for vivo phones, picked up by PushInitTask through ServiceLoader.
 */
package mivevan.android.push;

import android.content.Context;
import android.content.Intent;

import com.google.auto.service.AutoService;
import com.vivo.push.PushClient;

import mivevan.android.context.StaticContext;

import org.android.agoo.vivo.VivoRegister;

@AutoService(PushChannel.class)
public class VivoPushChannel implements PushChannel {

    public static final String TAG = VivoPushChannel.class.getSimpleName();

    @Override
    public boolean isSupported() {
        try {
            // Any throwable, such as the vivo SDK being absent at runtime, counts as unsupported.
            return PushClient.getInstance(StaticContext.context()).isSupport();
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void register() {
        // Unlike the OPPO and Xiaomi channels, no app id or secret is read here; only the context
        // is passed.
        VivoRegister.register(StaticContext.context());
    }

    @Override
    public void handleIntent(Context context, Intent intent) {

    }
}
