/*
 * Reacts to broadcasts it receives by calling UIHelper.sendBackgroundBroadcast when the action is
 * screen off, and ignores every other action.
 */
package mivevan.android.appcompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Used to get screen off broadcast message
 */
public class ScreenReceiver extends BroadcastReceiver {
    static public transient volatile com.android.alibaba.ip.runtime.IpChange $ipChange;
     static {com.taobao.codetrack.sdk.util.ReportUtil.a(575092340);}

    @Override
    public void onReceive(Context context, Intent intent) {
          // When the static $ipChange field is set, the whole call is handed to its ipc$dispatch
          // and the body below is skipped.
          com.android.alibaba.ip.runtime.IpChange change= $ipChange;
        if (change != null && change instanceof com.android.alibaba.ip.runtime.IpChange) {
 change.ipc$dispatch("onReceive.(Landroid/content/Context;Landroid/content/Intent;)V", new Object[]{this, context, intent });return;}
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            UIHelper.sendBackgroundBroadcast();
        }
    }
}
