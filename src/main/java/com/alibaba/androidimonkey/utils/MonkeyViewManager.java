package com.alibaba.androidimonkey.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.TextView;

import com.alibaba.androidimonkey.AndroidiMonkey;
import com.alibaba.androidimonkey.R;
import com.tmall.wireless.windowhook.view.IRootView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps a stack of weak references to window content views, so the most recent one can be queried
 * as the top view. The stack is fed when windows are added or removed through the ViewManager
 * interface and when activities are pushed. Every stack change runs under the shared lock, and
 * pushing a view already present moves it to the top instead of duplicating it. In track mode,
 * addView also attaches a MonkeyViewLifeCycleListener to the window's IRootView, whose touches are
 * checked against getTopView. replaceTopView hides the other visible windows and resets the stack
 * to a single view.
 */
public class MonkeyViewManager implements ViewManager {
    /**
     * Eagerly created singleton, shared by the window hook and the activity callers.
     */
    private static MonkeyViewManager instance = new MonkeyViewManager();
    /**
     * Empty array used only as the monitor for the synchronized blocks.
     */
    private byte[] lock = new byte[0];
    /**
     * The last element is the top. Entries whose view has been garbage-collected are skipped by
     * lookups but stay in the list until clearStack or replaceTopView clears it.
     */
    private volatile ArrayList<WeakReference<View>> viewStack = new ArrayList<WeakReference<View>>();




    public static MonkeyViewManager getInstance() {
        return instance;
    }


    /**
     * 接收到view
     */
    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        // The stored view is the one returned by ViewUtil.findContentView, not necessarily the
        // view passed in; removeView applies the same mapping so the two match.
        pushView(ViewUtil.findContentView(view));

        if (AndroidiMonkey.getInstance().isTrackMode()) {
            IRootView rootView;
            // The containment check keeps repeated addView calls for the same window from
            // attaching several listeners.
            rootView = (IRootView) view.findViewById(R.id.a);
            if (rootView != null && !rootView.containViewLifeCycleListenerClass(MonkeyViewLifeCycleListener.class)) {
                rootView.addViewLifeCycleListener(new MonkeyViewLifeCycleListener());
            }
        }
    }



    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        // Layout updates are only logged; the stack is unchanged.
        LogUtil.logInfo("updateViewLayout:" + view);
    }

    @Override
    public void removeView(View view) {
        removeFromStack(ViewUtil.findContentView(view));
    }

    public View getRootView() { return getTopView(); }

    /**
     * Passes null layout params, which addView does not read.
     */
    public void addView(View view) { addView(view, null); }

    public View getTopView() {
        synchronized (lock) {
            if (viewStack != null&&viewStack.size()>0) {
                // only the most recently pushed view is considered
                WeakReference<View> viewWR = viewStack.get(viewStack.size() - 1);
                // Returns null, without falling back to lower entries, when the top reference was
                // collected, the view is not VISIBLE, or it is a ViewGroup whose sole child is a
                // TextView.
                if (viewWR != null && viewWR.get() != null) {
                    if (viewWR.get().getVisibility() == View.VISIBLE && !hasSingleTextChild(viewWR.get())) {
                        return viewWR.get();
                    }
                }
            }
            return null;
        }
    }

    /**
     * True only for a ViewGroup with exactly one child that is a TextView; plain views and groups
     * with zero or two or more children give false.
     */
    private boolean hasSingleTextChild(View view) {
        if (view != null && view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getChildCount() == 1 && viewGroup.getChildAt(0) instanceof TextView) {
                return true;
            }
        }
        return false;
    }

    public void replaceTopView(View view) {

        synchronized (lock) {
            // Resolved to the content view first, so the identity check below matches stored
            // entries.
            view = ViewUtil.findContentView(view);
            if (viewStack != null) {
                // With a single entry nothing is hidden. Otherwise each other visible view posts a
                // task that sets its whole window root to GONE, which runs later on that view's
                // thread, after this method has returned.
                if (viewStack.size() >= 2) {
                    //不止一个WindowRoot
                    for (final WeakReference ref : viewStack) {
                        if (ref.get() != view) {
                            if (ref != null && ref.get() != null) {
                                if (((View) ref.get()).getVisibility() == View.VISIBLE) {
                                    ((View) ref.get()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((View) ref.get()).getRootView().setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
            // Leaves exactly one entry. pushView re-enters the same lock, which Java monitors
            // allow.
            viewStack.clear();
            pushView(view);
        }
    }

    public void pushActivityView(Activity activity) {
        if (activity != null) {
            // The activity's decor view is mapped to its content view, as for window additions.
            pushView(ViewUtil.findContentView(activity.getWindow().getDecorView()));
        }
    }

    public void pushView(View view) {
        synchronized (lock) {
            // Moves an existing entry instead of duplicating it: for a stack [A, B], pushView(A)
            // gives [B, A].
            WeakReference<View> existing = findReference(view);
            if (existing == null) {
                viewStack.add(new WeakReference<View>(view));
                LogUtil.logInfo("after addView：" + view);
            } else {
                viewStack.remove(existing);
                viewStack.add(new WeakReference<View>(view));
                LogUtil.logInfo("after reAddView：" + view);
            }
            logStack();
        }
    }

    public void removeFromStack(View view) {
        synchronized (lock) {
            // When the view is absent, nothing is removed and only the stack is logged.
            WeakReference<View> existing = findReference(view);
            if (existing != null) {
                viewStack.remove(existing);
                LogUtil.logInfo("after removeView：" + view);
            }
            logStack();
        }
    }

    // WeakReference has identity equality, so look the entry up by its referent
    private WeakReference<View> findReference(View view) {
        // Callers must hold the lock, as pushView and removeFromStack do.
        for (WeakReference<View> ref : viewStack) {
            if (ref != null && ref.get() != null && ref.get() == view) {
                return ref;
            }
        }
        return null;
    }

    public void clearStack() {
        synchronized (lock) {
            viewStack.clear();
        }
    }

    private void logStack() {
        //viewStack.size() 会打印
        String stackInfo = "";
        // Lists entries top first, each prefixed with whether it is VISIBLE. The header count
        // includes collected entries, which are left out of the listing, and nothing is printed
        // unless is_debug is set.
        for (int i = viewStack.size() - 1; i >= 0; i--) {
            WeakReference<View> viewWR = viewStack.get(i);
            if (viewWR != null && viewWR.get() != null) {
                stackInfo += "\n" + "(" + (viewWR.get().getVisibility() == View.VISIBLE) + ")" + viewWR.get();
            }
        }
        LogUtil.logWarn("************************************************" + " ViewRootStack（" + viewStack.size() + "）");

        LogUtil.logInfo(stackInfo);
        LogUtil.logWarn("************************************************");
    }
}
