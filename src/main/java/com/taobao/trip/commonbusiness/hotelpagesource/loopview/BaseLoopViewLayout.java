/*
 * A FrameLayout that shows one page at a time from an adapter and rolls to the next page by
 * sliding the current one up and out while the next slides in from below. Page indexes only grow;
 * the index modulo the item count picks the data position, so the pages repeat in a loop. bindData
 * must run first: it resets the state, builds the current and next holders and stacks them as
 * children. Each roll shifts the previous, current and next slots, returns the oldest holder to a
 * pool sorted by view type, starts both animations and adds a new next page. The selection
 * listener fires after bindData and at the end of each slide-in; the lifecycle callbacks are
 * forwarded as they arrive.
 */
package com.taobao.trip.commonbusiness.hotelpagesource.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 轮播视图容器
 */
public class BaseLoopViewLayout<VH extends BaseLoopViewLayout.ViewHolder> extends FrameLayout {

    /**
     * Sets where the next page is stacked: NORMAL adds it after the current page, so it is drawn
     * on top, and REVERSE inserts it at index 0, below.
     */
    public static final int LAYER_ORDER_NORMAL = 0;
    public static final int LAYER_ORDER_REVERSE = 1;

    private static final int INVALID_PAGE_INDEX = -1;

    /**
     * In milliseconds. It is read only when roll first creates the animations.
     */
    private int mDefaultAnimationDuration = 300;
    private int mLayerOrder;
    private BaseAdapter<VH> mAdapter;
    /**
     * Data position is this index modulo the item count: with 4 items, page 6 shows position 2.
     */
    private int mCurPageIndex;
    /**
     * Taken from onSizeChanged and used as the slide distance; it is 0 before the first layout
     * pass.
     */
    private int height;

    private ItemSelectedListener mItemSelectedListener;
    private LifecycleListener mLifecycleListener;

    private final RecyclerViewPool<VH> mRecyclerViewPool = new RecyclerViewPool<>();
    protected VH mNextViewHolder;
    protected VH mCurViewHolder;
    protected VH mPreViewHolder;

    private TranslateAnimation mTranslateAnimationIn;
    private TranslateAnimation mTranslateAnimationOut;

    private final Animation.AnimationListener mAnimationListenerIn = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mCurViewHolder == null || mCurViewHolder.itemView == null) return;

            mCurViewHolder.itemView.clearAnimation();
            // The incoming page was left INVISIBLE while it waited as the next page; it is made
            // VISIBLE once it has slid in, so it stays shown.
            mCurViewHolder.itemView.setVisibility(VISIBLE);

            if (mItemSelectedListener != null && mAdapter.getItemCount() > 0) {
                int position = mCurPageIndex % mAdapter.getItemCount();
                mItemSelectedListener.onItemSelected(mCurViewHolder.itemView, position, mAdapter.getDataByPosition(position));
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private final Animation.AnimationListener mAnimationListenerOut = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mPreViewHolder == null || mPreViewHolder.itemView == null) return;

            mPreViewHolder.itemView.clearAnimation();
            // The outgoing page stays a child while hidden, until the next roll removes it and
            // returns it to the pool.
            mPreViewHolder.itemView.setVisibility(INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    public interface ItemSelectedListener {
        void onItemSelected(View view, int position, Object data);
    }

    public interface LifecycleListener {
        void onAttachedToWindow();

        void onDetachedFromWindow();

        void onWindowVisibilityChanged(int visibility);
    }

    public BaseLoopViewLayout(@NonNull Context context) {
        super(context);
    }

    public BaseLoopViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLoopViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reuses a pooled holder of the right type if one exists, or else creates one, and binds it in
     * both cases. The item count must be above 0, because the modulo would divide by zero.
     */
    private VH obtainPageViewHolder(int pageIndex) {
        int dataPosition = pageIndex % mAdapter.getItemCount();
        final int itemViewType = mAdapter.getItemViewType(dataPosition);
        VH holder = mRecyclerViewPool.getRecycledView(itemViewType);
        if (holder == null) {
            holder = mAdapter.createViewHolder(this, itemViewType);
        }
        mAdapter.bindViewHolder(holder, dataPosition);
        return holder;
    }

    public void bindData(BaseAdapter<VH> adapter, int pageIndex, int layerOrder) {
        // Cancelling first keeps a running animation from firing its end callback on holders that
        // are about to be pooled.
        if (mTranslateAnimationOut != null) mTranslateAnimationOut.cancel();
        if (mTranslateAnimationIn != null) mTranslateAnimationIn.cancel();

        removeAllViews();
        if (mCurViewHolder != null) {
            mCurViewHolder.itemView.setVisibility(INVISIBLE);
            mRecyclerViewPool.putRecycledView(mCurViewHolder);
        }
        if (mNextViewHolder != null) {
            mNextViewHolder.itemView.setVisibility(INVISIBLE);
            mRecyclerViewPool.putRecycledView(mNextViewHolder);
        }

        mNextViewHolder = null;
        mCurViewHolder = null;
        mPreViewHolder = null;
        mCurPageIndex = INVALID_PAGE_INDEX;

        this.mAdapter = adapter;
        this.mCurPageIndex = pageIndex;
        // Any value other than LAYER_ORDER_REVERSE is treated as normal order.
        this.mLayerOrder = layerOrder == LAYER_ORDER_REVERSE ? LAYER_ORDER_REVERSE : LAYER_ORDER_NORMAL;

        // With no adapter, no items or an index of -1, the layout stays empty and roll does
        // nothing.
        if (mAdapter == null || mAdapter.getItemCount() == 0 || mCurPageIndex == INVALID_PAGE_INDEX) return;

        mCurViewHolder = obtainPageViewHolder(mCurPageIndex);
        mCurViewHolder.itemView.setVisibility(VISIBLE);
        // A single item gets one child and no next holder.
        if (mAdapter.getItemCount() == 1) {
            addView(mCurViewHolder.itemView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            mNextViewHolder = obtainPageViewHolder(mCurPageIndex + 1);
            mNextViewHolder.itemView.setVisibility(INVISIBLE);
            if (mLayerOrder == 0) {
                addView(mCurViewHolder.itemView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(mNextViewHolder.itemView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                addView(mNextViewHolder.itemView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(mCurViewHolder.itemView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
        }

        // Fires right away, so the listener learns about the first page without waiting for a
        // roll.
        if (mItemSelectedListener != null) {
            int position = mCurPageIndex % mAdapter.getItemCount();
            mItemSelectedListener.onItemSelected(mCurViewHolder.itemView, position, mAdapter.getDataByPosition(position));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLifecycleListener != null) {
            mLifecycleListener.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLifecycleListener != null) {
            mLifecycleListener.onDetachedFromWindow();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.height = h;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (mLifecycleListener != null) {
            mLifecycleListener.onWindowVisibilityChanged(visibility);
        }
    }

    /**
     * 执行滚动（上移 one by one滚动）
     */
    public void roll() {
        // Fewer than 3 items means no rolling, even though bindData did prepare a next page for 2
        // items.
        if (mAdapter == null || mAdapter.getItemCount() < 3 || mCurPageIndex == INVALID_PAGE_INDEX) return;
        if (mTranslateAnimationIn == null) {
            // Both animations are built once, from the height at the first roll: with a height of
            // 100, the new page moves from 100 to 0 and the old one from 0 to -100. Later size
            // changes do not affect them.
            mTranslateAnimationIn = new TranslateAnimation(0, 0, height, 0);
            mTranslateAnimationIn.setDuration(mDefaultAnimationDuration);
        }
        if (mTranslateAnimationOut == null) {
            mTranslateAnimationOut = new TranslateAnimation(0, 0, 0, -height);
            mTranslateAnimationOut.setDuration(mDefaultAnimationDuration);
        }
        // The page that slid out during the last roll is removed and pooled here, so at most three
        // pages are children at any time.
        if (mPreViewHolder != null) {
            removeView(mPreViewHolder.itemView);
            mRecyclerViewPool.putRecycledView(mPreViewHolder);
            mPreViewHolder = null;
        }
        mPreViewHolder = mCurViewHolder;
        mCurViewHolder = mNextViewHolder;

        if (mCurViewHolder != null && mCurViewHolder.itemView != null) {
            mCurViewHolder.itemView.setAnimation(null);
        }
        // The listeners are set on every roll, so animations passed in through
        // setTranslateAnimations get them too.
        mTranslateAnimationIn.setAnimationListener(mAnimationListenerIn);
        mCurViewHolder.itemView.setAnimation(mTranslateAnimationIn);
        mTranslateAnimationIn.start();

        // With 3 items, page 2 becomes page 3 (position 0), and the new next page is 4 (position
        // 1).
        mCurPageIndex++;

        // The holder pooled a few lines above is usually the one reused here.
        mNextViewHolder = obtainPageViewHolder(mCurPageIndex + 1);
        mNextViewHolder.itemView.setVisibility(INVISIBLE);

        if (mPreViewHolder != null && mPreViewHolder.itemView != null) {
            mPreViewHolder.itemView.setAnimation(null);
        }
        mTranslateAnimationOut.setAnimationListener(mAnimationListenerOut);
        mPreViewHolder.itemView.setAnimation(mTranslateAnimationOut);
        mTranslateAnimationOut.start();

        if (mLayerOrder == LAYER_ORDER_NORMAL) {
            addView(mNextViewHolder.itemView);
        } else {
            addView(mNextViewHolder.itemView, 0);
        }
    }

    /**
     * Only animations that roll has not built yet use the new value.
     */
    public void setDefaultAnimationDuration(int defaultAnimationDuration) {
        this.mDefaultAnimationDuration = defaultAnimationDuration;
    }

    public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.mItemSelectedListener = itemSelectedListener;
    }

    public void setLifecycleListener(LifecycleListener lifecycleListener) {
        this.mLifecycleListener = lifecycleListener;
    }

    /**
     * Passing nulls makes the next roll rebuild both animations from the current height and
     * duration.
     */
    public void setTranslateAnimations(TranslateAnimation translateAnimationIn, TranslateAnimation translateAnimationOut) {
        this.mTranslateAnimationIn = translateAnimationIn;
        this.mTranslateAnimationOut = translateAnimationOut;
    }

    public static abstract class BaseAdapter<VH extends ViewHolder> {
        public abstract int getItemCount();

        public abstract Object getDataByPosition(int position);

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            final VH holder = onCreateViewHolder(parent, viewType);
            // Recording the type lets the pool file the holder under the right list when it comes
            // back.
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            onBindViewHolder(holder, position);
        }
    }

    public static class ViewHolder {

        int mItemViewType;
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static class RecyclerViewPool<VH extends ViewHolder> {

        private static final int TYPE_CACHED_MAX_SIZE = 3;  // pool中相同type 最多缓存 3个 holder 实例
        /**
         * Maps each view type to the list of holders waiting to be reused.
         */
        private final WeakHashMap<Integer, List<VH>> type2Holder = new WeakHashMap<>();

        public VH getRecycledView(int viewType) {
            final List<VH> list = type2Holder.get(viewType);
            if (list != null && !list.isEmpty()) {
                // Holders come out from the front, so the oldest pooled holder is reused first.
                return list.remove(0);
            }
            return null;
        }

        public void putRecycledView(VH viewHolder) {
            List<VH> list = type2Holder.get(viewHolder.mItemViewType);
            if (list == null) {
                list = new LinkedList<>();
                type2Holder.put(viewHolder.mItemViewType, list);
            }
            // Once a type already has 3 holders, any extra holder is discarded, and its visibility
            // is left unchanged.
            if (list.size() >= TYPE_CACHED_MAX_SIZE) {
                return;
            }
            if (viewHolder.itemView != null) {
                // Pooled views are set to GONE; bindData and roll set the visibility again when a
                // holder is reused.
                viewHolder.itemView.setVisibility(GONE);
            }
            list.add(viewHolder);
        }
    }

}
