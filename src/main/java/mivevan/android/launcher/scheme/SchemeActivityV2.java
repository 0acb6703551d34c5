/*
 * Forwards a scheme link to the app's launch activity, falling back to LauncherActivity when the
 * package has no launch intent. It adds a smart_scheme flag and the JSON that IntentParser builds
 * from the link under a message extra. It then finishes, so only the target activity remains.
 */
package mivevan.android.launcher.scheme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import mivevan.android.launcher.LauncherActivity;

public class SchemeActivityV2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        Intent newIntent;

        if (launchIntent == null) {
            newIntent = new Intent(this, LauncherActivity.class);
        } else {
            newIntent = launchIntent;
        }
        // The flags reuse an existing target instance instead of stacking a new one, and NEW_TASK
        // lets the start proceed as a task launch.
        newIntent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        String smartBanner =  IntentParser.extractSchemeJson(this);
        Log.d("SchemeActivityV2", "smartbanner:" + smartBanner);
        newIntent.putExtra("smart_scheme", true);
        IntentParser.addMessageExtra(newIntent, smartBanner);
        startActivity(newIntent);
        finish();
    }
}
