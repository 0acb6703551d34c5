/*
 * Creates a new, empty ArrayList wrapped so that each single call holds the list's lock.
 */
package app.bridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SyncListFactory {
    public static List newSyncList() {
        return Collections.synchronizedList(new ArrayList());
    }
}
