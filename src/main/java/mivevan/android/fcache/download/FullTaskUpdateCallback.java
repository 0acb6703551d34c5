/*
 * Receives per-package update results and a final completion signal.
 */
package mivevan.android.fcache.download;

public interface FullTaskUpdateCallback {

    void onResult(String name, String fromVersion, boolean isSuccess, String reason);

    void onFinish();
}
