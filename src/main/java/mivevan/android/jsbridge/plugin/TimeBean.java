/*
 * Serializable holder pairing a timestamp string with a date string; both fields are set and read
 * through plain accessors with no checking or conversion.
 */
package mivevan.android.jsbridge.plugin;

import java.io.Serializable;

public class TimeBean implements Serializable {

    private String timestamp;
    private String date;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
