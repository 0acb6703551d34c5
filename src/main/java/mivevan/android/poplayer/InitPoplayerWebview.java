/*
 * Init task whose execute does nothing, so running it has no effect.
 */
package mivevan.android.poplayer;

import android.content.Context;

import mivevan.android.launchman.inittask.InitTask;

public class InitPoplayerWebview implements InitTask {



    @Override
    public void execute(Context context) {
        // Nothing to initialize.
    }
}
