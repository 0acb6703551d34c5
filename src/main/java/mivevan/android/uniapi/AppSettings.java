package mivevan.android.uniapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The system settings page of this app, where the user can turn permissions back on.
 */
public class AppSettings {

    static final AppSettings INSTANCE = new AppSettings();

    /**
     * Opens this app's details page in system settings. A context that is not an activity starts
     * it as a new task.
     */
    public void open(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
