// Replacement for vlayout's scroll permission hook: a() answers whether vertical scrolling is allowed now, b()
// whether horizontal scrolling is.
package com.alibaba.android.vlayout.extend;

public interface LayoutManagerCanScrollListener {
    boolean a();

    boolean b();
}
