// Replacement for the image loader's scheduler hook-up: records which shared executors were asked for.
package com.taobao.phenix.compat;

public class TBScheduler4Phenix {
    private static boolean useSharedExecutor;
    private static boolean useDecodeExecutor;

    public static void c(boolean sharedExecutor, boolean decodeExecutor) {
        useSharedExecutor = sharedExecutor;
        useDecodeExecutor = decodeExecutor;
    }
}
