// Stand-in for the account SDK's login broadcasts, whose action is a LoginAction name: sent in-process to the receivers
// registered here, and app-wide (to this package) for the app's own receivers registered on a context.
package com.taobao.login4android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LoginBroadcastHelper {

    public static void registerLoginReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        for (LoginAction action : LoginAction.values()) {
            filter.addAction(action.name());
        }
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, filter);
    }

    public static void unregisterLoginReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
    }

    /**
     * On the main thread the in-process receivers run before this returns, so they see the screen that sent it.
     */
    public static void sendLoginBroadcast(Context context, LoginAction action, Bundle extras) {
        Intent intent = new Intent(action.name());
        if (extras != null) {
            intent.putExtras(extras);
        }
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            manager.sendBroadcastSync(intent);
        } else {
            manager.sendBroadcast(intent);
        }
        context.sendBroadcast(new Intent(intent).setPackage(context.getPackageName()));
    }
}
