// Stand-in for the Flutter engine's ViewUtils: the view visitor type and the "view is one of these classes" test.
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    public interface ViewVisitor {
        boolean run(View view);
    }

    public static boolean b(Class<? extends View>[] viewTypes, View view) {
        for (Class<? extends View> type : viewTypes) {
            if (type.isInstance(view)) {
                return true;
            }
        }
        return false;
    }
}
