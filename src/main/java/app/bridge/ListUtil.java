/*
 * Expects a negative offset: -1 returns the last element, and an out-of-range offset throws.
 */
package app.bridge;

import java.util.List;

public final class ListUtil {

    public static Object getFromEnd(List list, int offset) {
        return list.get(list.size() + offset);
    }
}
