package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView put into a RefreshViewLayout. With animated selection on, setSelection scrolls to the
 * row instead of jumping there.
 */
public class RefreshListView extends ListView {

    private boolean animationSelected;

    public RefreshListView(Context context) {
        super(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAnimationSelected(boolean animationSelected) {
        this.animationSelected = animationSelected;
    }

    public boolean isAnimationSelected() {
        return animationSelected;
    }

    /**
     * Brings the row to the top, scrolling there when smooth, jumping otherwise.
     */
    public void scrollToPostion(boolean smooth, int position) {
        if (smooth) {
            smoothScrollToPositionFromTop(position, 0);
        } else {
            super.setSelection(position);
        }
    }

    @Override
    public void setSelection(int position) {
        if (animationSelected) {
            smoothScrollToPositionFromTop(position, 0);
        } else {
            super.setSelection(position);
        }
    }
}
