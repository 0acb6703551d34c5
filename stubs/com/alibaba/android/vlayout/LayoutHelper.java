// Replacement for vlayout's layout helper base: lays out a range of items; here it only keeps the item count.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {

    protected int itemCount;

    /**
     * Sets the number of items the helper lays out.
     */
    public void c(int count) {
        this.itemCount = count;
    }
}
