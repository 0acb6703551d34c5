package mivevan.android.cache.performance;

/**
 * Keeps the latest size figures reported by memory cache policies.
 */
public class PerfListener {

    private static volatile int maxSize;
    private static volatile int currentSize;

    public static void reportMaxSize(int size) {
        maxSize = size;
    }

    public static void reportCurrentSize(int size) {
        currentSize = size;
    }
}
