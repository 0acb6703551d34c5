/*
 * Declares one callback that acts on an Activity and returns a boolean.
 */
package mivevan.android.launchman;

import android.app.Activity;

public interface LaunchJumper {
    boolean jump(Activity activity);
}
