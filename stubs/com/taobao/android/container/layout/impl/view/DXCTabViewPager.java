// Container engine stand-in: the pager holding the engine's tabs; needRefresh marks its pages to be rebuilt.
package com.taobao.android.container.layout.impl.view;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

public class DXCTabViewPager extends ViewPager {
    private boolean needRefresh;

    public DXCTabViewPager(Context context) {
        super(context);
    }

    public void needRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
