/*
 * Unchecked exception used for lazy download failures.
 */
package mivevan.android.fcache.download;

public class LazyDownloadException extends RuntimeException {

    public LazyDownloadException(String detailMessage) {
        super(detailMessage);
    }
}
