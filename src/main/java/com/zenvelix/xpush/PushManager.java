package com.zenvelix.xpush;

import com.zenvelix.xpush.utils.PushUtils;
import com.zenvelix.xpush.utils.XPushLog;

/**
 * Keeps the callback that vendor channels hand their tokens to. Tokens arrive from the channel
 * receivers (see HuaweiEventReceiver) once the vendor service has registered the device.
 */
public class PushManager {

    private static final String TAG = "PushManager";

    private static final PushManager instance = new PushManager();

    private RegisterCallback registerCallback;

    public interface RegisterCallback {
        void callback(Channel channel, String token);
    }

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    public void register(RegisterCallback callback) {
        this.registerCallback = callback;
        XPushLog.d(TAG, "register, huawei channel: " + PushUtils.supportHuaweiPush());
    }

    public RegisterCallback getRegisterCallback() {
        return registerCallback;
    }
}
