/*
 * Publishes a push channel's registration id to SyncService as a link parameter keyed by channel
 * name, and drops calls with a null channel or an empty id.
 */
package com.taobao.trip.push;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.commonservice.evolved.sync.SyncService;

public class RegisterIdSender {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-826701967);
    }

    public static void setRegisterId(String channel, String registerId) {
        String key;
        IpChange ipChange = $ipChange;
        // When $ipChange holds an IpChange, the call goes to ipc$dispatch with a signature string
        // and the arguments instead of running the body below; the other methods in these files
        // follow the same check.
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (channel != null && !TextUtils.isEmpty(registerId)) {
                SyncService syncService = SyncService.getInstance();
                StringBuilder defaultKey = new StringBuilder().append(channel).append("_id");
                // The match is case-insensitive, so "Xiaomi" also gets the fixed key regid, while
                // a channel such as "huawei" gets huawei_id.
                if (channel.equalsIgnoreCase("xiaomi")) {
                    key = "regid";
                } else {
                    key = defaultKey.toString();
                }
                syncService.setLinkParam(key, registerId);
            }
        } else {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{channel, registerId});
        }
    }
}
