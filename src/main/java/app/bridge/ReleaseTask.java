/*
 * Runnable that stores a target and a boolean and, when run, passes both to a static method of the
 * target's class. Each constructor fixes the kind, so the cast in run always matches the stored
 * target's type.
 */
package app.bridge;

import com.braletro.FBView;
import com.taobao.tao.log.upload.LogFileUploadManager;

import io.flutter.embedding.android.FlutterView;

// 按 kind 分派到 FBView、LogFileUploadManager 或 FlutterView 的带布尔参数的方法
public final class ReleaseTask implements Runnable {

    /**
     * The field is final and set only by the constructors, so only the values 0 to 2 ever occur.
     */
    public final int kind;
    public final Object target;
    public final boolean force;

    public ReleaseTask(FBView target, boolean force) {
        this.kind = 0;
        this.target = target;
        this.force = force;
    }

    public ReleaseTask(LogFileUploadManager target, boolean force) {
        this.kind = 1;
        this.target = target;
        this.force = force;
    }

    public ReleaseTask(FlutterView target, boolean force) {
        this.kind = 2;
        this.target = target;
        this.force = force;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                FBView.c((FBView) target, force);
                return;
            case 1:
                LogFileUploadManager.a((LogFileUploadManager) target, force);
                return;
            default:
                FlutterView.a((FlutterView) target, force);
                return;
        }
    }
}
