/*
 * Receives sync service messages. For an intent whose action equals "notification" in any letter
 * case, it sends the "payload" string extra into PushSwitcher, marked as the TSYNC channel with no
 * message id. Other actions are ignored. Errors while building or processing are logged as
 * warnings and do not propagate out of onMessage.
 */
package com.taobao.trip;

import android.content.Intent;
import android.util.Log;

import com.alipay.mobile.rome.syncservice.service.SyncNotificationBaseService;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.PushSwitcher;

public class SyncNotificationService extends SyncNotificationBaseService {
    public transient static volatile IpChange $ipChange;

    static {
        ReportUtil.a(121323608);
    }

    @Override
    public void onMessage(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onMessage.(Landroid/content/Intent;)V", new Object[]{this, intent});
            return;
        }
        // A null action is ignored, because equalsIgnoreCase on the literal returns false for
        // null.
        if ("notification".equalsIgnoreCase(intent.getAction())) {
            try {
                String msg = intent.getStringExtra("payload");
                new PushSwitcher.Builder(this.getApplicationContext())
                        .setPushChannel(PushSwitcher.PushChannel.TSYNC)
                        .setMsgId(null)
                        .setMsg(msg)
                        .builder()
                        .process();
            } catch (Throwable throwable) {
                Log.w("", throwable);
            }
        }
    }

}
