/*
 * Lazily inflates one title layout from a ViewStub the first time any getter, or show, asks for
 * it. init inflates the stub, finds the shared left and right icon views, hides the layout and
 * hands it to the subclass's initUI for its own views. hide and show only change visibility, so a
 * layout appears only after show.
 */
package com.zenvelix.commonui.navbar.components.title;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.zenvelix.commonui.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

abstract class AbstractTitleHolder {

    private IconFontTextView leftIconView;
    private IconFontTextView rightIconView;

    private ViewStub viewStub;

    private ViewGroup view;

    /**
     * Only stored here and returned by the getter; nothing in this class reads it.
     */
    private boolean disableThemeWhenOffsetStart = false;

    AbstractTitleHolder(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    abstract void initUI(ViewGroup view);

    public IconFontTextView getLeftIconView() {
        init();
        return leftIconView;
    }

    public IconFontTextView getRightIconView() {
        init();
        return rightIconView;
    }

    public ViewGroup getView() {
        init();
        return view;
    }

    /**
     * Does not inflate, so before first use it does nothing.
     */
    public final void hide() {
        if (this.view != null) {
            this.view.setVisibility(View.GONE);
        }
    }

    /**
     * Runs at most once per successful inflation. If the stub is null or inflation returns
     * nothing, view stays null and every getter returns null.
     */
    protected final void init() {
        if (this.view == null) {
            if (this.viewStub != null) {
                this.view = (ViewGroup) this.viewStub.inflate();
            }
            if (this.view == null) {
                return;
            }
            this.leftIconView = this.view.findViewById(R.id.zenvelix_title_navbar_btn_left);
            this.rightIconView = this.view.findViewById(R.id.zenvelix_title_navbar_btn_right);
            // Starts hidden so that inflating through a getter never makes the layout visible by
            // itself.
            this.view.setVisibility(View.GONE);
            this.initUI(this.view);
        }
    }

    public boolean isDisableThemeWhenOffsetStart() {
        return disableThemeWhenOffsetStart;
    }

    public void setDisableThemeWhenOffsetStart(boolean disableThemeWhenOffsetStart) {
        this.disableThemeWhenOffsetStart = disableThemeWhenOffsetStart;
    }

    public final void show() {
        init();
        this.view.setVisibility(View.VISIBLE);
    }
}
