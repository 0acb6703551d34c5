// Replacement for the account SDK's broadcast helper: sends an in-app (local) broadcast.
package com.ali.user.mobile.base.helper;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class BroadCastHelper {

    public static void sendLocalBroadCast(Intent intent) {
        if (DataProviderFactory.getApplicationContext() == null) {
            return;
        }
        LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
    }
}
