/*
 * Sorts string arrays in place with String.compareTo, ascending or descending, through a lazily
 * created singleton that holds one comparator for each direction. Null or empty entries sort
 * before all other keys when ascending and after all other keys when descending.
 */
package com.alibaba.androidimonkey.net;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Comparator;

/**
 * UT字段进行排序的类
 *
 */
public class UTKeyArraySorter {

    private static UTKeyArraySorter instance = null;

    private ResourcesDESCComparator descComparator = new ResourcesDESCComparator();

    private ResourcesASCComparator ascComparator = new ResourcesASCComparator();

    private UTKeyArraySorter() {

    }

    /**
     * 根据key的字母大小升降序进行排序
     *
     * @param key  数组
     * @param asc 是否升序
     * @return 数组
     */
    public String[] sort(String[] key, boolean asc) {
        Comparator cmp = asc ? ascComparator : descComparator;
        // A null or empty array returns null rather than the array, so callers must check the
        // result before using it.
        if (cmp == null || key == null || key.length <= 0)
            return null;

        // The caller's array is reordered in place, and the same reference is returned.
        Arrays.sort(key, cmp);
        return key;
    }

    /**
     * Being synchronized ensures concurrent first calls create only one instance.
     */
    public static synchronized UTKeyArraySorter getInstance() {
        if (instance == null)
            instance = new UTKeyArraySorter();

        return instance;
    }

    /**
     * Inner, non-static class with a private constructor, so only the enclosing sorter creates it;
     * compareStrings flips both the empty-key ordering and compareTo.
     */
    public class ResourcesDESCComparator implements Comparator {
        public int compare(Object arg0, Object arg1) {
            return compareStrings((String) arg0, (String) arg1);
        }

        private ResourcesDESCComparator() {
        }

        public int compareStrings(String str1, String str2) {
            // Null or empty keys compare equal to each other and below any other key.
            if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2))
                return -1 * ((TextUtils.isEmpty(str1) ? 0 : 1) - (TextUtils.isEmpty(str2) ? 0 : 1));
            //注意，这里添了负号-1*，实现DESC
            return -1 * str1.compareTo(str2);
        }
    }

    /**
     * Plain lexical order with empty or null keys first; for example, "" against "a" gives 0 - 1 =
     * -1.
     */
    public class ResourcesASCComparator implements Comparator {
        public int compare(Object arg0, Object arg1) {
            return compareStrings((String) arg0, (String) arg1);
        }

        private ResourcesASCComparator() {
        }

        public int compareStrings(String str1, String str2) {
            if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2))
                return (TextUtils.isEmpty(str1) ? 0 : 1) - (TextUtils.isEmpty(str2) ? 0 : 1);

            // For example, "abc" against "abd" is negative, so "abc" comes first.
            return str1.compareTo(str2);
        }
    }
}
