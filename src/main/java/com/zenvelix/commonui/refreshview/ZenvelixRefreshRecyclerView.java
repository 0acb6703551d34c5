/*
 * Content view for ZenvelixRefreshViewLayout. A scroll listener, added in the constructor, calls
 * the bottom listener when a downward scroll leaves the list unable to scroll any further. The top
 * and bottom checks come from canScrollVertically. The scroll methods jump or animate to the first
 * or last adapter position.
 */
package com.zenvelix.commonui.refreshview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView put into a ZenvelixRefreshViewLayout: it reports when its last item comes into
 * view while scrolling down.
 */
public class ZenvelixRefreshRecyclerView extends RecyclerView implements ZenvelixRefreshViewLayout.IRefreshScrollView {

    /**
     * Set by the refresh layout through setOnScrollToBottomListener; while it is null, reaching
     * the bottom reports nothing.
     */
    private ZenvelixRefreshViewLayout.OnScrollToBottomListener scrollToBottomListener;

    public ZenvelixRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public ZenvelixRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only dy > 0 counts, so scrolling up and layout passes that report dy 0 do not
                // fire. Several downward scroll steps at the bottom can each fire.
                if (dy > 0 && scrollToBottomListener != null && isReachTheBottom()) {
                    scrollToBottomListener.onScrollToBottom();
                }
            }
        });
    }

    @Override
    public boolean isReachTheTop() {
        // -1 asks about scrolling up. A list too short to scroll counts as being at both its top
        // and its bottom.
        return !canScrollVertically(-1);
    }

    @Override
    public boolean isReachTheBottom() {
        return !canScrollVertically(1);
    }

    @Override
    public void setOnScrollToBottomListener(ZenvelixRefreshViewLayout.OnScrollToBottomListener listener) {
        this.scrollToBottomListener = listener;
    }

    @Override
    public void scrollToBottom(boolean smooth) {
        Adapter adapter = getAdapter();
        // With no adapter or no items there is no last position to go to. With 5 items the target
        // is position 4.
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        if (smooth) {
            smoothScrollToPosition(adapter.getItemCount() - 1);
        } else {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void scrollToTop(boolean smooth) {
        if (smooth) {
            smoothScrollToPosition(0);
        } else {
            scrollToPosition(0);
        }
    }
}
