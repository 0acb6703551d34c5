/*
 * Holds one payment outcome in public fields; the pay helpers fill it in and send it to JavaScript
 * as JSON.
 */
package mivevan.android.jsbridge.plugin.minipay;

import java.io.Serializable;

public class TripAlipayResult implements Serializable {

    public String memo;
    public String resultStatus;
    public boolean success;
    public String result;

    @Override
    public String toString() {
        // result is left out of this text form.
        return new StringBuilder("success:").append(this.success).append(" resultStatus:").append(this.resultStatus).append(" memo:").append(this.memo).toString();
    }
}
