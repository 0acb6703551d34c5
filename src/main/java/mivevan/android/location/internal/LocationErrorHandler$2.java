/*
 * Dialog button listener whose onClick only forwards to $ipChange when that field is set.
 * Otherwise the click has no effect.
 */
package mivevan.android.location.internal;

import android.content.DialogInterface;

import com.android.alibaba.ip.runtime.IpChange;

public final class LocationErrorHandler$2 implements DialogInterface.OnClickListener {

    public static transient volatile IpChange $ipChange;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onClick.(Landroid/content/DialogInterface;I)V", new Object[]{this, dialog, new Integer(which)});
        }
    }
}
