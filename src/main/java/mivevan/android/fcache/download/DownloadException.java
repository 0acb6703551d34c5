/*
 * Checked download failure that can record which config entry failed, stored as a flag, a name and
 * a value.
 */
package mivevan.android.fcache.download;

public class DownloadException extends Exception {
    public boolean isFetchConfig;
    public String name;
    public String value;

    public DownloadException(String detailMessage) {
        super(detailMessage);
    }

    public DownloadException(String detailMessage, boolean isFetchConfig, String name, String version) {
        super(detailMessage);
        this.isFetchConfig = isFetchConfig;
        this.name = name;
        // The version argument is stored in the field named value.
        this.value = version;
    }
}
