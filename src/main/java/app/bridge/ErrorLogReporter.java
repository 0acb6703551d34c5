package app.bridge;

import mivevan.android.uniapi.UniApi;

public final class ErrorLogReporter {
    /**
     * Logs prefix and reason joined, as an error under the given module.
     */
    public static void report(String prefix, String reason, String module) {
        UniApi.getLogger().e(module, prefix + reason);
    }
}
