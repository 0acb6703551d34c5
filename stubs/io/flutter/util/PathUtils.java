// Replacement for the Flutter engine's PathUtils: the app-private "flutter" data folder.
package io.flutter.util;

import android.content.Context;

public final class PathUtils {
    private PathUtils() {
    }

    public static String getDataDirectory(Context applicationContext) {
        return applicationContext.getDir("flutter", Context.MODE_PRIVATE).getPath();
    }
}
