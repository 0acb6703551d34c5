/*
 * Lazily inflates one title layout from a ViewStub and exposes its left and right icon views. Each
 * getter and show() inflate on first use through ensureInflated(), which looks up the icons,
 * starts the layout hidden, then lets the subclass find its own views in onViewInflated().
 */
package mivevan.android.navbar.impl.components.title;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import mivevan.android.navbar.R;
import mivevan.android.uikit.iconfont.IconFontTextView;

abstract class AbstractTitleHolder {
    private ViewStub viewStub;
    private ViewGroup rootView;
    private IconFontTextView leftIcon;
    private IconFontTextView rightIcon;

    AbstractTitleHolder(ViewStub viewStub){
        this.viewStub = viewStub;
    }

    public IconFontTextView getLeftIcon() {
        ensureInflated();
        return leftIcon;
    }

    public IconFontTextView getRightIcon() {
        ensureInflated();
        return rightIcon;
    }

    public final void hide() {
        // Before the first inflation there is nothing to hide, and this does not inflate the stub.
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    protected final void ensureInflated() {
        if(rootView == null){
            if(viewStub != null){
                rootView = (ViewGroup) viewStub.inflate();
            }

            // Without a stub nothing is inflated and the icons stay null, so a later call tries
            // again.
            if(rootView == null) {
                return;
            }

            leftIcon = rootView.findViewById(R.id.navbar_iv_title_left);
            rightIcon = rootView.findViewById(R.id.navbar_iv_title_right);
            rootView.setVisibility(View.GONE);

            onViewInflated(rootView);
        }
    }

    abstract void onViewInflated(ViewGroup rootView);

    public final void show() {
        ensureInflated();
        rootView.setVisibility(View.VISIBLE);
    }
}
