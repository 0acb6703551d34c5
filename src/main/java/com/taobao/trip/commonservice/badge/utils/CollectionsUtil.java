/*
 * Copies an array's elements into a new, growable ArrayList; a null array gives an empty list.
 */
package com.taobao.trip.commonservice.badge.utils;

import java.util.ArrayList;
import java.util.Arrays;

public class CollectionsUtil {

    public static <T> ArrayList<T> asArrayList(T[] array) {
        ArrayList<T> list = new ArrayList<T>();
        if (array != null) {
            list.addAll(Arrays.asList(array));
        }
        return list;
    }
}
