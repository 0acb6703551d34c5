/*
 * A view list that reports changes to a ViewManagerDelegate. Adding a view forwards it with its
 * own layout params before storing it, and removing a view forwards the removal. Only add,
 * remove(int) and remove(Object) report changes; bulk methods and the copy constructor act as
 * plain ArrayList operations.
 */
package com.tmall.wireless.windowhook.hook;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Collection;

public class RootViewListHook extends ArrayList<View> {
    ViewManagerDelegate delegate = new ViewManagerDelegate();

    static {
        ReportUtil.a(-187159244);
    }

    public RootViewListHook() {
        super();
    }

    public RootViewListHook(Collection<? extends View> c) {
        super(c);
    }

    public void addView(View view, ViewGroup.LayoutParams params) {
        delegate.addView(view, params);
    }

    private void removeView(View view) {
        delegate.removeView(view);
    }

    @Override
    public boolean add(View view) {
        addView(view, view.getLayoutParams());
        return super.add(view);
    }

    @Override
    public View remove(int index) {
        View view = super.remove(index);
        // Removal by index reports only after the element is gone, and only when it was non-null.
        if (view != null) {
            removeView(view);
        }
        return view;
    }

    @Override
    public boolean remove(Object o) {
        if (o instanceof View) {
            // Removal by object reports before the list changes, even when the view is not in the
            // list.
            removeView((View) o);
        }
        return super.remove(o);
    }
}
