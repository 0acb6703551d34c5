// Stand-in for the FlyBird template engine's batched UI runner (the engine is not present): no batch is ever queued.
package com.braletro.support.basics;

public class BatchRunner {

    public static void a(BatchRunner runner) {
    }
}
