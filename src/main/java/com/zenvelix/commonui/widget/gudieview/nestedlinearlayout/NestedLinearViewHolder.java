package com.zenvelix.commonui.widget.gudieview.nestedlinearlayout;

import android.view.View;

/**
 * Holds the child view of one item of a NestedLinearLayout.
 */
public class NestedLinearViewHolder {
    protected View converView;

    public NestedLinearViewHolder(View converView) {
        this.converView = converView;
    }

    public View getConverView() {
        return converView;
    }
}
