/*
 * Binds a push task object and a callback so that a push SDK call can be queued as a Runnable. The
 * kind fixed at construction picks which of five static d methods runs.
 */
package app.bridge;

import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.d;

// 按 kind 分派到推送 SDK 的各个带回调的方法
public final class HonorPushRunnable implements Runnable {

    public final int kind;
    public final d pushTask;
    public final HonorPushCallback callback;

    public HonorPushRunnable(d pushTask, HonorPushCallback callback, int kind) {
        this.kind = kind;
        this.pushTask = pushTask;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Kinds 0 to 3 map to c, f, a and g; every other value, including negatives, runs h.
        switch (kind) {
            case 0:
                d.c(pushTask, callback);
                return;
            case 1:
                d.f(pushTask, callback);
                return;
            case 2:
                d.a(pushTask, callback);
                return;
            case 3:
                d.g(pushTask, callback);
                return;
            default:
                d.h(pushTask, callback);
                return;
        }
    }
}
