// Replacement for vlayout's sticky layout helper: only its listener type is used here.
package com.alibaba.android.vlayout.layout;

import android.view.View;

import com.alibaba.android.vlayout.LayoutHelper;

public class StickyLayoutHelper extends LayoutHelper {

    /**
     * a() when the item at the position sticks, b() when it is released.
     */
    public interface StickyListener {
        void a(int position, View view);

        void b(int position, View view);
    }
}
