package com.zenvelix.commonui.refreshview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.trip.commonui.refreshview.RefreshViewLayout;

/**
 * The pull-to-refresh layout with scroll refresh (load more) added: when the content view, an
 * IRefreshScrollView, reports that it scrolled to its bottom, the scroll refresh listener is told
 * to load more, once, until stopScrollRefresh. Pull-down refresh and the header come from
 * RefreshViewLayout; a header of this package is also told when a pull starts, moves and ends.
 */
public class ZenvelixRefreshViewLayout extends RefreshViewLayout {

    public enum ScrollRefreshState {
        DONE, REFRESHING, FAIL, NOMORE
    }

    public interface OnScrollRefreshListener {
        void onScrollRefresh();
    }

    public interface OnScrollToBottomListener {
        void onScrollToBottom();
    }

    /**
     * A content view that can tell whether it is at its top or bottom and reports reaching its
     * bottom.
     */
    public interface IRefreshScrollView {
        boolean isReachTheTop();

        boolean isReachTheBottom();

        void setOnScrollToBottomListener(OnScrollToBottomListener listener);

        void scrollToBottom(boolean smooth);

        void scrollToTop(boolean smooth);
    }

    /**
     * A content view that also holds the refresh views inside its own content.
     */
    public interface IRefreshListView extends IRefreshScrollView {
        void addHeaderRefreshView(View refreshView);

        void addFooterRefreshView(View refreshView);
    }

    /**
     * A pull-down header that is also told when a pull starts, how far it has gone (percent of the
     * trigger height) and when it ends.
     */
    public static abstract class BasePullRefreshView extends RefreshViewLayout.BasePullRefreshView {
        private boolean onLongPull;
        private boolean longPullRelease;

        public BasePullRefreshView(Context context) {
            super(context);
        }

        protected void onPullStart() {
        }

        protected void onPull(PullRefreshState state, float percent) {
        }

        protected void onPullend() {
        }

        public void setIsOnLongPull(boolean onLongPull) {
            this.onLongPull = onLongPull;
        }

        public void setIsLongPullRelease(boolean longPullRelease) {
            this.longPullRelease = longPullRelease;
        }

        int clipHeight() {
            return getClipHeight();
        }

        int triggerHeight() {
            return getTriggerHeight();
        }
    }

    /**
     * The view shown while more content loads. Its view is made once by getScrollRefreshView.
     */
    public static abstract class BaseScrollRefreshView {
        private final Context context;
        private View contentView;
        private ScrollRefreshState state = ScrollRefreshState.DONE;

        public BaseScrollRefreshView(Context context) {
            this.context = context;
        }

        protected abstract View getScrollRefreshView();

        protected void onStateChanged(ScrollRefreshState oldState, ScrollRefreshState newState) {
        }

        public Context getContext() {
            return context;
        }

        /**
         * The activity the context belongs to; null when there is none.
         */
        public Activity getActivity() {
            Context c = context;
            while (c instanceof ContextWrapper) {
                if (c instanceof Activity) {
                    return (Activity) c;
                }
                c = ((ContextWrapper) c).getBaseContext();
            }
            return null;
        }

        public View getContentView() {
            if (contentView == null) {
                contentView = getScrollRefreshView();
            }
            return contentView;
        }

        public ScrollRefreshState getState() {
            return state;
        }

        void setState(ScrollRefreshState newState) {
            if (state == newState) {
                return;
            }
            ScrollRefreshState oldState = state;
            state = newState;
            onStateChanged(oldState, newState);
        }
    }

    private OnScrollRefreshListener scrollRefreshListener;
    private ScrollRefreshState scrollRefreshState = ScrollRefreshState.DONE;
    private boolean loadMoreEnable = true;
    private RefreshViewLayout.BasePullRefreshView header;
    private boolean pulling;

    public ZenvelixRefreshViewLayout(Context context) {
        super(context);
    }

    public ZenvelixRefreshViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (view instanceof IRefreshScrollView) {
            ((IRefreshScrollView) view).setOnScrollToBottomListener(new OnScrollToBottomListener() {
                @Override
                public void onScrollToBottom() {
                    startScrollRefresh();
                }
            });
        }
    }

    @Override
    public void setPullDownRefreshListener(OnPullDownRefreshListener listener, RefreshViewLayout.BasePullRefreshView header) {
        super.setPullDownRefreshListener(listener, header);
        this.header = header;
    }

    public void setScrollRefreshListener(OnScrollRefreshListener listener) {
        this.scrollRefreshListener = listener;
    }

    /**
     * With load more off, reaching the bottom asks for nothing.
     */
    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
        if (scrollRefreshState != ScrollRefreshState.REFRESHING) {
            scrollRefreshState = enable ? ScrollRefreshState.DONE : ScrollRefreshState.NOMORE;
        }
    }

    /**
     * Ends a load: the next time the content reaches its bottom, more is asked for again.
     */
    public void stopScrollRefresh() {
        scrollRefreshState = loadMoreEnable ? ScrollRefreshState.DONE : ScrollRefreshState.NOMORE;
    }

    private void startScrollRefresh() {
        if (!loadMoreEnable || scrollRefreshState != ScrollRefreshState.DONE) {
            return;
        }
        scrollRefreshState = ScrollRefreshState.REFRESHING;
        if (scrollRefreshListener != null) {
            scrollRefreshListener.onScrollRefresh();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (header instanceof BasePullRefreshView) {
            BasePullRefreshView pullHeader = (BasePullRefreshView) header;
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                int clipHeight = pullHeader.clipHeight();
                if (clipHeight > 0) {
                    if (!pulling) {
                        pulling = true;
                        pullHeader.onPullStart();
                    }
                    int trigger = pullHeader.triggerHeight();
                    pullHeader.onPull(pullHeader.getState(), trigger > 0 ? (float) clipHeight / trigger : 0f);
                }
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pulling) {
                pulling = false;
                pullHeader.onPullend();
            }
        }
        return handled;
    }
}
