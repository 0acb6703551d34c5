/*
 * Acts as a ViewManager that may restructure a window's view tree and then passes each call on to
 * one ViewManager per factory registered in ViewManagerManager. On addView, shouldWrap filters out
 * windows such as already-wrapped trees, empty or non-group views, text-selection handles, toasts
 * and action-mode bars. A window that passes gets a root view with id R.id.b: either it replaces
 * the decor's single plain layout child (wrapChildInRoot), or it becomes the view's only child and
 * holds the old children (wrapContentInRoot). removeView undoes the second form before forwarding,
 * and updateViewLayout and removeView both use the delegate list built by the latest addView.
 */
package com.tmall.wireless.windowhook.hook;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.windowhook.R;
import com.tmall.wireless.windowhook.WindowHookGlobalObject;
import com.tmall.wireless.windowhook.utils.DecorViewUtils;
import com.tmall.wireless.windowhook.view.FrameLayoutRootView;
import com.tmall.wireless.windowhook.view.IRootView;
import com.tmall.wireless.windowhook.view.LinearLayoutRootView;
import com.tmall.wireless.windowhook.view.RelativeLayoutRootView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ViewManagerDelegate implements ViewManager {
    /**
     * Reflective handles are resolved once in the static block below. Each stays null if its
     * lookup threw, and every later use of them sits inside a try block that catches Exception.
     */
    static Field viewFlagsField = null;
    /**
     * Holds the name of PopupWindow's private decor class for this platform level. shouldWrap,
     * isPlainContainer and unwrapRootView compare it with getClass().getName().
     */
    static String popupDecorViewClassName = null;
    static Field popupOwnerField = null;
    static Field popupContentViewField = null;

    static {
        ReportUtil.a(949788897);
        ReportUtil.a(-1235427234);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            popupDecorViewClassName = "android.widget.PopupWindow$PopupDecorView";
        } else {
            popupDecorViewClassName = "android.widget.PopupWindow$PopupViewContainer";
        }

        try {
            viewFlagsField = View.class.getDeclaredField("mViewFlags");
            viewFlagsField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            // "this$0" is the synthetic field javac gives a non-static inner class for its
            // enclosing instance, so it reads the PopupWindow that owns the decor.
            popupOwnerField = Class.forName(popupDecorViewClassName).getDeclaredField("this$0");
            popupOwnerField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            popupContentViewField = PopupWindow.class.getDeclaredField("mContentView");
            popupContentViewField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilt on every addView, so updateViewLayout and removeView reach only the managers made by
     * the most recent addView; before the first addView it is null and those calls forward
     * nothing.
     */
    ArrayList<ViewManager> delegates;
    
    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        // Wrapping runs before the delegates are created and called, so every delegate receives
        // the already restructured tree.
        if (shouldWrap(view, params)) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                // A decor whose single child is a bare layout has that child replaced; any other
                // accepted group gets a new root inserted inside itself.
                if (!isPlainContainer(viewGroup)) {
                    wrapContentInRoot(viewGroup);
                } else {
                    wrapChildInRoot(viewGroup);
                }
            }
        }
        
        int count = ViewManagerManager.getInstance().getFactoryCount();
        List<IViewManagerFactory> factories = ViewManagerManager.getInstance().getFactories();
        
        delegates = new ArrayList<>(count);

        for ( IViewManagerFactory factory: factories ) {
            ViewManager viewManager = factory.createViewManager();
            delegates.add(viewManager);
        }

        for (ViewManager delegate: delegates) {
            delegate.addView(view, params);
        }
    }
    
    /**
     * Checks run in order and the first match wins. A popup decor is decided entirely in its own
     * branch, and anything left over is wrapped in debug mode, otherwise only if DecorViewUtils
     * reports a decor view.
     */
    private boolean shouldWrap(View view, ViewGroup.LayoutParams params) {
        View rootView = view.getRootView();
        // Both wrap methods give their root id R.id.b, so finding it means the tree is already
        // wrapped; a root view tagged with R.id.a also opts out.
        if (rootView.findViewById(R.id.b) != null) {
            return false;
        }

        if (rootView.getTag(R.id.a) != null) {
            return false;
        }

        if (!(view instanceof ViewGroup)) {
            return false;
        }

        ViewGroup viewGroup = (ViewGroup) view;
        if (viewGroup.getChildCount() == 0) {
            return false;
        }

        if (view.getClass().getSimpleName().equals("FloatPanelView")) {
            return false;
        }

        if (view.getClass().getSimpleName().endsWith("HandleView")) {
            return false;
        }

        // A popup decor is skipped if its owner is an AnimatePopupWindow, its content is a handle
        // view, or reading either field throws. Otherwise it is wrapped only in debug mode, and
        // the checks after this branch never apply to it.
        if (view.getClass().getName().equals(popupDecorViewClassName)) {
            try {
                PopupWindow owner = (PopupWindow)FieldUtils.getFieldValue(view, popupOwnerField);
                if (owner.getClass().getSimpleName().equals("AnimatePopupWindow")) {
                    return false;
                }
                
                View popupView = (View)FieldUtils.getFieldValue(owner, popupContentViewField);
                if (popupView != null) {
                    if (popupView.getClass().getSimpleName().contains("HandleView")) {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            if (WindowHookGlobalObject.isDebugEnabled()) {
                return true;
            } else {
                return false;
            }
        }

        //exclude text selection handles and MagnifierPopupWindow$MagnifierView
        if (viewGroup.getChildCount() > 0) {
            View childView = viewGroup.getChildAt(0);
            if (childView.getClass().getSimpleName().endsWith("HandleView") || childView.getClass().getName().equals("com.meizu.widget.MagnifierPopupWindow$MagnifierView")) {
                return false;
            }
        }

        if (viewGroup instanceof LinearLayout) { //exclude action mode window
            LinearLayout contentView = (LinearLayout) viewGroup;
            for (int i = 0; i < contentView.getChildCount(); ++i) {
                View childItem = contentView.getChildAt(i);
                if (childItem instanceof TextView) {
                    // Matches the label text of any direct TextView child, not just the first.
                    if ("全选".equals(((TextView) childItem).getText().toString())) {
                        return false;
                    }
                }
            }
        }

        if (params != null && params instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) params;
            // Only toast-type windows titled exactly "Toast" are skipped; other toast-type windows
            // go on to the final checks.
            if (layoutParams.type == WindowManager.LayoutParams.TYPE_TOAST) {
                if ("Toast".equals(layoutParams.getTitle())) {
                    return false;
                }
            }
        }

        if (WindowHookGlobalObject.isDebugEnabled()) {
            return true;
        }

        return DecorViewUtils.isDecorView(view);
    }
    
    /**
     * True only for a decor view that is not a popup decor and whose single child has no id and is
     * exactly LinearLayout, RelativeLayout or FrameLayout. Because getClass() is compared,
     * subclasses fail: a decor holding one id-less LinearLayout returns true, while one holding a
     * subclass of LinearLayout returns false.
     */
    private boolean isPlainContainer(ViewGroup viewGroup) {
        if (!DecorViewUtils.isDecorView(viewGroup)) {
            return false;
        }

        if (viewGroup.getClass().getName().equals(popupDecorViewClassName)) {
            return false;
        }

        if (viewGroup.getChildCount() == 1) {
            View childView = viewGroup.getChildAt(0);
            if (childView.getId() == View.NO_ID) {
                if (childView.getClass() == LinearLayout.class) {
                    return true;
                } else if (childView.getClass() == RelativeLayout.class) {
                    return true;
                } else if (childView.getClass() == FrameLayout.class) {
                    return true;
                }
            }
        }

        return false;
    }
    
    private void wrapChildInRoot(ViewGroup viewGroup) {
        // A root already present means this window was wrapped before, so the method does nothing.
        IRootView rootView = (IRootView)viewGroup.findViewById(R.id.b);
        if (rootView != null) {
            return;
        }

        // addView calls this only after isPlainContainer, which guarantees exactly one child that
        // is one of the three layout classes.
        ViewGroup container = (ViewGroup) viewGroup.getChildAt(0);

        ViewGroup root;
        if (container instanceof FrameLayout) {
            root = new FrameLayoutRootView(container.getContext());
        } else if (container instanceof LinearLayout) {
            LinearLayoutRootView linearLayoutRootView = new LinearLayoutRootView(container.getContext());
            linearLayoutRootView.setOrientation(((LinearLayout) container).getOrientation());
            root = linearLayoutRootView;
        } else if (container instanceof RelativeLayout) {
            RelativeLayoutRootView relativeLayoutRootView = new RelativeLayoutRootView(container.getContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                relativeLayoutRootView.setGravity(((RelativeLayout) container).getGravity());
            }
            root = relativeLayoutRootView;
        } else {
            root = new FrameLayoutRootView(container.getContext());
        }

        try {
            // Copies the container's raw mViewFlags so the root inherits its flag bits; if
            // reflection fails, only fitsSystemWindows is carried over.
            int viewFlags = (int)viewFlagsField.get(container);
            viewFlagsField.set(root, viewFlags);
        } catch (Exception e) {
            e.printStackTrace();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                root.setFitsSystemWindows(container.getFitsSystemWindows());
            }
        }

        // Runs after the flag copy, so any visibility bits taken from the container are replaced
        // by VISIBLE.
        root.setVisibility(View.VISIBLE);
        root.setId(R.id.b);
        // The tag marks roots made here, and removeView leaves tagged roots in place.
        root.setTag(R.id.b, Boolean.TRUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            root.setBackground(container.getBackground());
        } else {
            root.setBackgroundDrawable(container.getBackground());
        }

        // Reusing the container's params keeps the root in the same slot; a missing set falls back
        // to MATCH_PARENT in both directions.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params != null) {
            root.setLayoutParams(params);
        } else {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            root.setLayoutParams(layoutParams);
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            root.setForegroundGravity(container.getForegroundGravity());
        }

        // Children are snapshotted before removeAllViews clears them, since addView rejects a
        // child that still has a parent by throwing IllegalStateException.
        View[] childViews = new View[container.getChildCount()];
        for (int i = 0; i < container.getChildCount(); ++i) {
            childViews[i] = container.getChildAt(i);
        }
        
        container.removeAllViews();
        for (View childView: childViews) {
            root.addView(childView);
        }
        
        // Inserting at the container's old index keeps sibling order; here that index is 0 because
        // the decor holds only the container.
        int index = viewGroup.indexOfChild(container);
        viewGroup.removeViewAt(index);
        viewGroup.addView(root, index);
    }
    
    /**
     * Makes the new root the group's only child and moves every former child into it, keeping
     * their order. No R.id.b tag is set, which is what lets removeView unwrap this form later.
     */
    private void wrapContentInRoot(ViewGroup viewGroup) {
        IRootView rootView = (IRootView)viewGroup.findViewById(R.id.b);
        if (rootView != null) {
            return;
        }
        
        ViewGroup root;
        if (viewGroup instanceof FrameLayout) {
            root = new FrameLayoutRootView(viewGroup.getContext());
        } else if (viewGroup instanceof LinearLayout) {
            LinearLayoutRootView linearLayoutRootView = new LinearLayoutRootView(viewGroup.getContext());
            linearLayoutRootView.setOrientation(((LinearLayout) viewGroup).getOrientation());
            root = linearLayoutRootView;
        } else if (viewGroup instanceof RelativeLayout) {
            RelativeLayoutRootView relativeLayoutRootView = new RelativeLayoutRootView(viewGroup.getContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                relativeLayoutRootView.setGravity(((RelativeLayout) viewGroup).getGravity());
            }
            root = relativeLayoutRootView;
        } else {
            root = new FrameLayoutRootView(viewGroup.getContext());
        }

        try {
            int viewFlags = (int)viewFlagsField.get(viewGroup);
            viewFlagsField.set(root, viewFlags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        root.setVisibility(View.VISIBLE);
        root.setId(R.id.b);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            root.setForegroundGravity(viewGroup.getForegroundGravity());
        }
        
        View[] childViews = new View[viewGroup.getChildCount()];
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            childViews[i] = viewGroup.getChildAt(i);
        }
        
        // The group is emptied before the adds because each child must first lose its parent; the
        // try covers only the re-adding.
        viewGroup.removeAllViews();
        try {
            for (View childView : childViews) {
                root.addView(childView);
            }
            viewGroup.addView(root);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        if (delegates != null) {
            for (ViewManager delegate : delegates) {
                delegate.updateViewLayout(view, params);
            }
        }
    }

    @Override
    public void removeView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            View wrappedRoot = viewGroup.findViewById(R.id.b);
            // Unwraps only roots inserted by wrapContentInRoot, because wrapChildInRoot roots
            // carry the R.id.b tag. If no root is found, unwrapRootView returns at once.
            if (!isPlainContainer(viewGroup) && (wrappedRoot == null || wrappedRoot.getTag(R.id.b) == null)) {
                unwrapRootView(viewGroup);
            }
        }

        if (delegates != null) {
            for (ViewManager delegate : delegates) {
                delegate.removeView(view);
            }
        }
    }

    /**
     * Moves the root's children back into the group, appended in their old order, and drops the
     * root. For a popup decor the root is removed and the children are not re-added.
     */
    private void unwrapRootView(ViewGroup viewGroup) {
        ViewGroup rootView = (ViewGroup)viewGroup.findViewById(R.id.b);
        if (rootView == null) {
            return;
        }
        
        View[] childViews = new View[rootView.getChildCount()];
        for (int i = 0; i < rootView.getChildCount(); ++i) {
            childViews[i] = rootView.getChildAt(i);
        }

        rootView.removeAllViews();
        viewGroup.removeView(rootView);

        try {
            if (viewGroup.getClass().getName().equals(popupDecorViewClassName)) {
                return;
            }

            for (View childView : childViews) {
                viewGroup.addView(childView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
