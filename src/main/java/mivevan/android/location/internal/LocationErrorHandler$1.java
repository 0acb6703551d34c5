/*
 * Dialog button listener that opens the system location source settings screen from the stored
 * activity. It starts that screen for a result with request code 0.
 */
package mivevan.android.location.internal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.android.alibaba.ip.runtime.IpChange;

public final class LocationErrorHandler$1 implements DialogInterface.OnClickListener {

    public static transient volatile IpChange $ipChange;
    /**
     * Must be assigned before a click, because onClick uses it without a null check.
     */
    public Activity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onClick.(Landroid/content/DialogInterface;I)V", new Object[]{this, dialog, new Integer(which)});
            return;
        }
        Intent startSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(startSettingIntent, 0);
    }
}
