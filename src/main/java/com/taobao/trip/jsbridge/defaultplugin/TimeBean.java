/*
 * Serializable holder for a date and a timestamp, both kept as plain strings with no parsing or
 * validation. Each getter and setter reads or writes its field directly, unless the static
 * $ipChange field holds an IpChange. In that case the call is forwarded through ipc$dispatch with
 * the method's descriptor and arguments.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class TimeBean implements Serializable {
    /**
     * Static and transient, so it is never part of a TimeBean's serialized form.
     */
    public static transient volatile IpChange $ipChange;
    private String date;
    private String timestamp;

    static {
        ReportUtil.a(-703196514);
        ReportUtil.a(1028243835);
    }

    public String getTimestamp() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.timestamp : (String) ipChange.ipc$dispatch("getTimestamp.()Ljava/lang/String;", new Object[]{this});
    }

    public void setTimestamp(String timestamp) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.timestamp = timestamp;
        } else {
            ipChange.ipc$dispatch("setTimestamp.(Ljava/lang/String;)V", new Object[]{this, timestamp});
        }
    }

    public String getDate() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.date : (String) ipChange.ipc$dispatch("getDate.()Ljava/lang/String;", new Object[]{this});
    }

    public void setDate(String date) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.date = date;
        } else {
            ipChange.ipc$dispatch("setDate.(Ljava/lang/String;)V", new Object[]{this, date});
        }
    }
}
