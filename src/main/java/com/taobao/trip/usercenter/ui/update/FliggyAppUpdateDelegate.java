package com.taobao.trip.usercenter.ui.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import mivevan.android.uniapi.UniApi;

/**
 * Sends the user to an app store's page for an app, so an update is installed from there.
 */
public class FliggyAppUpdateDelegate {

    /**
     * Opens the market page of packageName. Without a store app on the device nothing opens and
     * the failure is only logged.
     */
    public void launchAppDetailPage(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            UniApi.getLogger().e("FliggyAppUpdateDelegate", "launchAppDetailPage", e);
        }
    }
}
