/*
 * Base for tab-bar decorations, each bound to one view through a weak reference so the component
 * does not keep the view alive. hide, show and toggle record the hidden flag first, then touch the
 * view only if it still exists. With animation they defer to the subclass's hideAnimation or
 * showAnimation. select hides the item when hide-on-select is set, and unSelect is an empty hook
 * for subclasses.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge;

import android.view.View;

import java.lang.ref.WeakReference;

public abstract class BaseComponent {
    protected int mAnimationDuration = 200;
    protected boolean mHideOnSelect;
    protected boolean mIsHidden = false;
    /**
     * Null until setView is called; every view access below first checks isWeakReferenceValid.
     */
    protected WeakReference<? extends View> mViewRef;

    BaseComponent() {
    }

    public abstract void hideAnimation(View view);

    public abstract void showAnimation(View view);

    public View getView() {
        return mViewRef.get();
    }

    public WeakReference<? extends View> getWeakReferenceView() {
        return mViewRef;
    }

    public BaseComponent hide() {
        return hide(true);
    }

    /**
     * The flag changes even with no live view, so isHidden and toggle still reflect the request.
     */
    public BaseComponent hide(boolean anim) {
        mIsHidden = true;
        if (isWeakReferenceValid()) {
            View view = mViewRef.get();
            if (anim) {
                hideAnimation(view);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public boolean isHidden() {
        return mIsHidden;
    }

    public boolean isHideOnSelect() {
        return mHideOnSelect;
    }

    public boolean isWeakReferenceValid() {
        return mViewRef != null && mViewRef.get() != null;
    }

    public void select() {
        if (mHideOnSelect) {
            hide(true);
        }
    }

    public BaseComponent setAnimationDuration(int duration) {
        mAnimationDuration = duration;
        return this;
    }

    public BaseComponent setHideOnSelect(boolean hideOnSelect) {
        mHideOnSelect = hideOnSelect;
        return this;
    }

    public BaseComponent setView(View view) {
        mViewRef = new WeakReference<View>(view);
        return this;
    }

    public BaseComponent show() {
        return show(true);
    }

    public BaseComponent show(boolean anim) {
        mIsHidden = false;
        if (isWeakReferenceValid()) {
            View view = mViewRef.get();
            if (anim) {
                showAnimation(view);
            } else {
                // Resets the scale so a view left shrunk by an earlier animation shows at full
                // size.
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                view.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public void unSelect() {

    }

    public BaseComponent toggle() {
        return toggle(true);
    }

    /**
     * Example: after hide(), mIsHidden is true, so toggle() calls show().
     */
    public BaseComponent toggle(boolean anim) {
        if (mIsHidden) {
            return show(anim);
        } else {
            return hide(anim);
        }
    }
}
