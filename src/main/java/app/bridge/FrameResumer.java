/*
 * Choreographer frame callback that holds one cancellable continuation. When Choreographer calls
 * doFrame, it boxes the frame time in nanoseconds as a Long and passes it, together with
 * MainDispatcherLoader.b, to the continuation's u.
 */
package app.bridge;

import android.view.Choreographer;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.android.HandlerDispatcherKt;
import kotlinx.coroutines.internal.MainDispatcherLoader;

public final class FrameResumer implements Choreographer.FrameCallback {

    public final CancellableContinuation continuation;

    @Override
    public final void doFrame(long timeNanos) {
        int handlerValue = HandlerDispatcherKt.b;
        int dispatchersValue = Dispatchers.c;
        this.continuation.u(MainDispatcherLoader.b, Long.valueOf(timeNanos));
    }

    public FrameResumer(CancellableContinuation continuation) {
        this.continuation = continuation;
    }
}
