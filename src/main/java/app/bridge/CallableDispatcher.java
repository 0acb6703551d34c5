/*
 * Wraps a target and a selector so that a later call() runs one of five static methods with that
 * target and returns the method's result. The first constructor takes its selector from the
 * caller, and the switch reads it as 0 to 3. Any other value falls to the default branch, which
 * casts the target to NativeUncaughtCrashCatcher, so that constructor must be given a value from 0
 * to 3.
 */
package app.bridge;

import com.taobao.android.tcrash.core.NativeUncaughtCrashCatcher;

import java.util.concurrent.Callable;

// Callable that forwards to one of several static methods, selected by kind.
public final class CallableDispatcher implements Callable {

    public final int kind;
    public final Object target;

    public CallableDispatcher(com.hihonor.push.sdk.e target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind at 4 so that call() always reaches the default branch for this target type.
     */
    public CallableDispatcher(NativeUncaughtCrashCatcher target) {
        this.kind = 4;
        this.target = target;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0: return com.hihonor.push.sdk.e.a((com.hihonor.push.sdk.e) target);
            case 1: return com.hihonor.push.sdk.e.b((com.hihonor.push.sdk.e) target);
            case 2: return com.hihonor.push.sdk.e.f((com.hihonor.push.sdk.e) target);
            case 3: return com.hihonor.push.sdk.e.g((com.hihonor.push.sdk.e) target);
            default: return NativeUncaughtCrashCatcher.a((NativeUncaughtCrashCatcher) target);
        }
    }
}
