/*
 * Orders views by their left edge, so sorting a list of views with it arranges them left to right.
 * compare casts both arguments to View and passes them to compareByLeft. Both methods first hand
 * the call to the static $ipChange hook when it is set.
 */
package com.alibaba.androidimonkey.utils;

import android.view.View;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.Comparator;

public final class ViewUtil$1 implements Comparator {

    // Hot-patch hook; when set, calls are dispatched to the patch instead
    public static transient volatile IpChange $ipChange;

    @Override
    public int compare(Object o1, Object o2) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("compare.(Ljava/lang/Object;Ljava/lang/Object;)I", new Object[]{this, o1, o2})).intValue() : compareByLeft((View) o1, (View) o2);
    }

    public int compareByLeft(View current, View other) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("a.(Landroid/view/View;Landroid/view/View;)I", new Object[]{this, current, other})).intValue();
        } else if (current.getLeft() > other.getLeft()) {
            return 1;
        } else {
            if (current.getLeft() < other.getLeft()) {
                return -1;
            }
            return 0;
        }
    }
}
