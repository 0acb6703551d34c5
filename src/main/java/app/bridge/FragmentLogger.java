/*
 * Logs the prefix followed by the fragment's toString at verbose level.
 */
package app.bridge;

import android.util.Log;

import androidx.fragment.app.Fragment;

public final class FragmentLogger {

    public static void logFragmentVerbose(String prefix, Fragment fragment, String tag) {
        Log.v(tag, prefix + fragment);
    }
}
