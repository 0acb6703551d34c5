/*
 * Lazy download failure subtype with no extra behaviour.
 */
package mivevan.android.fcache.download;

public class ComoboDownloadException extends LazyDownloadException {
    public ComoboDownloadException(String detailMessage) {
        super(detailMessage);
    }
}
