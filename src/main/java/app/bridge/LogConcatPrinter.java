package app.bridge;

import android.util.Log;

// Logs the concatenation of the first two arguments at debug level, using the third as tag.
public final class LogConcatPrinter {

    public static void logConcat(String type, String expecPlatform, String message) {
        // The tag is the third argument. A null first or second argument appears as "null" in the
        // message.
        Log.d(message, type + expecPlatform);
    }
}
