/*
 * Creates an IntentFilter matching the single given action, with no categories or data types.
 */
package app.bridge;

import android.content.IntentFilter;

public final class IntentFilterFactory {

    public static IntentFilter actionFilter(String action) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        return filter;
    }
}
