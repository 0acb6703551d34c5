/*
 * Creates a new logger tagged "URC" from the AppLogger.Builder service obtained via GetIt on every
 * call.
 */
package mivevan.android.unicorn.urc;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.AppLogger;

public class URCLogger {
    private static final String TAG = "URC";

    public static AppLogger getLogger() {
        return GetIt.getService(AppLogger.Builder.class).create(TAG, null);
    }
}
