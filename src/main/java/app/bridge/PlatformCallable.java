/*
 * Callable with seven shared instances, each of which returns one Platform static value when
 * called. This lets callers submit a Platform lookup to an executor or future.
 */
package app.bridge;

import com.alipay.birdnest.platform.Platform;

import java.util.concurrent.Callable;

// 按 kind 返回 Platform 的各项取值
public final class PlatformCallable implements Callable {

    /**
     * Instance names follow the Platform method each kind calls, except firstPlatformValue, which
     * calls Platform.c.
     */
    public static final PlatformCallable firstPlatformValue = new PlatformCallable(0);
    public static final PlatformCallable platformFlagA = new PlatformCallable(1);
    public static final PlatformCallable platformFlagG = new PlatformCallable(2);
    public static final PlatformCallable platformValueB = new PlatformCallable(3);
    public static final PlatformCallable platformValueE = new PlatformCallable(4);
    public static final PlatformCallable platformValueD = new PlatformCallable(5);
    public static final PlatformCallable platformValueF = new PlatformCallable(6);

    public final int kind;

    public PlatformCallable(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                return Platform.c();
            case 1:
                return Platform.a();
            case 2:
                // Platform.g gives a primitive boolean, which is boxed here so that call can
                // return an Object.
                return Boolean.valueOf(Platform.g());
            case 3:
                return Platform.b();
            case 4:
                return Platform.e();
            case 5:
                return Platform.d();
            // Kind 6 and any unknown kind call Platform.f.
            default:
                return Platform.f();
        }
    }
}
