// Stand-in for the FlyBird template engine's script worker (the engine is not present): messages,
// timer ticks and batches have no script to reach and are dropped.
package com.braletro.worker;

import java.util.List;

public class FBWorkerContext {

    public interface NCallback {
    }

    public static void b(FBWorkerContext context, Object message, NCallback callback) {
    }

    public static void c(FBWorkerContext context, List batch) {
    }

    public static void d(FBWorkerContext context, FBTimer.Tick tick) {
    }
}
