package app.bridge;

import android.util.Log;

// Joins the pieces of one debug line in order and logs it under the given tag.
public final class LogConcatenator {

    public static void log(String prefix, String value, String separator, Object subject, String tag) {
        Log.d(tag, prefix + value + separator + subject);
    }
}
