/*
 * Receives push tokens for the Huawei channel by extending HuaweiPushReceiver. onToken keeps the
 * parent's handling and logs the token. It then stores any non-empty token in the shared
 * PushConfig.regId and reports it to the callback registered with PushManager. ipc$super and
 * super$onToken give code reached through $ipChange a way to still call the parent's onToken.
 */
package com.zenvelix.xpush.channel.huawei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.xpush.Channel;
import com.zenvelix.xpush.PushConfig;
import com.zenvelix.xpush.PushManager;
import com.zenvelix.xpush.utils.XPushLog;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.android.agoo.huawei.HuaweiPushReceiver;

public class HuaweiEventReceiver extends HuaweiPushReceiver {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1423879954);
    }

    /**
     * The simple class name, used as the log tag for this receiver.
     */
    private static final String tag = HuaweiEventReceiver.class.getSimpleName();


    @Override
    public void onToken(Context context, String token, Bundle bundle) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onToken.(Landroid/content/Context;Ljava/lang/String;Landroid/os/Bundle;)V", new Object[]{this, context, token, bundle});
        } else {
            // The parent runs first, before the empty check, so it sees every token, including
            // null or empty ones.
            super.onToken(context, token, bundle);
            XPushLog.d(tag, "onToken:" + token);
            if (!TextUtils.isEmpty(token)) {
                // A global registration id. A later non-empty token overwrites it; an empty token
                // leaves the previous value in place.
                PushConfig.regId = token;

                PushManager.RegisterCallback callback = PushManager.getInstance().getRegisterCallback();
                // When no callback is registered, the token is only stored.
                if (callback != null) {
                    callback.callback(Channel.Huawei, token);
                }
            }
        }
    }

    // Lets patched code reach the superclass implementations by method signature hash
    public static Object ipc$super(HuaweiEventReceiver receiver, String methodSignature, Object... args) {
        try {
            // Switches on the signature's hash. The single case forwards to super$onToken with the
            // arguments cast in order. Any other signature throws InstantReloadException naming
            // the signature, its hash and this class.
            switch (methodSignature.hashCode()) {
                case 1705314083:
                    receiver.super$onToken((Context) args[0], (String) args[1], (Bundle) args[2]);
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodSignature, Integer.valueOf(methodSignature.hashCode()), "com/zenvelix/xpush/channel/huawei/HuaweiEventReceiver"));
            }
        } catch (Throwable undeclared$) {
            // Everything thrown, including the InstantReloadException above, leaves through
            // rethrow$ unchanged.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * T is erased, so the cast is not checked at runtime and the original Throwable is thrown as
     * is, even a checked one. The RuntimeException return type only lets callers write throw
     * rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Exposes the parent's onToken, which a static method cannot reach through super.
     */
    private void super$onToken(Context context, String token, Bundle bundle) {
        super.onToken(context, token, bundle);
    }
}
