/*
 * Attaches the touch-trace overlay to each added view that contains an IRootView under id R.id.b;
 * layout updates and removals are ignored.
 */
package com.tmall.wireless.windowhook;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.windowhook.view.IRootView;

public class TracesViewManager implements ViewManager {

    static {
        ReportUtil.a(-1202047110);
        ReportUtil.a(-1235427234);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        // The found view is cast to IRootView, and that same object is passed to TouchTracesImpl
        // as the View it invalidates.
        IRootView rootView = (IRootView) view.findViewById(R.id.b);
        // The class check stops a second addView of the same root from stacking another listener.
        if (rootView != null && !rootView.containViewLifeCycleListenerClass(TouchTracesImpl.class)) {
            rootView.addViewLifeCycleListener(new TouchTracesImpl((View) rootView));
        }
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {

    }

    @Override
    public void removeView(View view) {

    }
}
