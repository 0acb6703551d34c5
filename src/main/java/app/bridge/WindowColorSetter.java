/*
 * Replaces the window's background with a new solid ColorDrawable of the given ARGB color int.
 */
package app.bridge;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public final class WindowColorSetter {
    public static void setWindowBackgroundColor(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }
}
