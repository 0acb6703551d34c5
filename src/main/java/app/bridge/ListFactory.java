/*
 * Returns a new mutable raw ArrayList whose only element is the given string.
 */
package app.bridge;

import java.util.ArrayList;

public final class ListFactory {
    public static ArrayList wrapInList(String value) {
        ArrayList list = new ArrayList();
        list.add(value);
        return list;
    }
}
