/*
 * Running it only reads a static field of the coroutine CommonPool and keeps nothing; there is one
 * shared instance behind a private constructor.
 */
package app.bridge;

import kotlinx.coroutines.CommonPool;

public final class CommonPoolRunnable implements Runnable {

    public static final CommonPoolRunnable INSTANCE = new CommonPoolRunnable();

    private CommonPoolRunnable() {
    }

    @Override
    public final void run() {
        CommonPool pool = CommonPool.b;
    }
}
