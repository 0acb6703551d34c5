/*
 * Rolls a list of benefit texts inside a base loop layout, driven by a self-reposting runnable on
 * the view's message queue. setData swaps the items and restarts the loop, window attach and
 * visibility changes start or stop it through the lifecycle listener, and start and stop guard one
 * running flag so a roll is never queued twice.
 */
package com.taobao.trip.commonbusiness.hotelpagesource.loopview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.hotelpagesource.bean.HotelSourceData;

import java.util.List;

/**
 * 酒店资源位权益文案轮播：每 3 秒上移一条，页面不可见或视图离开窗口时停止
 */
public class HotelSourceTextLoopView extends BaseLoopViewLayout<HotelSourceTextLoopView.TextViewHolder> {

    private static final long ROLL_INTERVAL = 3000L;

    private List<HotelSourceData.BenefitItemBean> mItems;
    private boolean mPageResume = true;
    private boolean mRunning;

    /**
     * Each run rolls once and posts itself again, so the interval repeats until stop clears the
     * flag or removes the post.
     */
    private final Runnable mRollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            roll();
            postDelayed(this, ROLL_INTERVAL);
        }
    };

    public HotelSourceTextLoopView(@NonNull Context context) {
        super(context);
        init();
    }

    public HotelSourceTextLoopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotelSourceTextLoopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attach and visibility can both call start; the running flag keeps the second call from
        // queuing another roll, which would double the speed.
        setLifecycleListener(new LifecycleListener() {
            @Override
            public void onAttachedToWindow() {
                start();
            }

            @Override
            public void onDetachedFromWindow() {
                stop();
            }

            @Override
            public void onWindowVisibilityChanged(int visibility) {
                if (visibility == VISIBLE) {
                    start();
                } else {
                    stop();
                }
            }
        });
    }

    /**
     * Shows the items from the first one and restarts the loop; an empty list hides the view.
     */
    public void setData(List<HotelSourceData.BenefitItemBean> items) {
        // Items are stored before the adapter is bound, because the adapter reads mItems each time
        // it is asked.
        mItems = items;
        // Stopping first drops any roll queued for the old list, even when the new list hides the
        // view.
        stop();
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        bindData(new TextAdapter(), 0, LAYER_ORDER_NORMAL);
        start();
    }

    /**
     * Only records the flag: a running loop keeps going, and a stopped one waits for the next
     * start().
     */
    public void setPageResume(boolean pageResume) {
        mPageResume = pageResume;
    }

    /**
     * Starts rolling when the page is resumed and there are items to roll through.
     */
    public void start() {
        // Fewer than three items never roll; with two, start returns here and the view stays
        // still.
        if (mRunning || !mPageResume || mItems == null || mItems.size() < 3) {
            return;
        }
        mRunning = true;
        // The first roll waits a full interval, so the current item is shown for three seconds.
        postDelayed(mRollRunnable, ROLL_INTERVAL);
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mRollRunnable);
    }

    static class TextViewHolder extends BaseLoopViewLayout.ViewHolder {
        final TextView textView;

        TextViewHolder(TextView itemView) {
            super(itemView);
            this.textView = itemView;
        }
    }

    private class TextAdapter extends BaseAdapter<TextViewHolder> {
        @Override
        public int getItemCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getDataByPosition(int position) {
            return mItems.get(position);
        }

        @Override
        public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(12);
            textView.setTextColor(Color.parseColor("#5C5F66"));
            return new TextViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(TextViewHolder holder, int position) {
            HotelSourceData.BenefitItemBean item = mItems.get(position);
            // A null entry shows empty text instead of throwing.
            holder.textView.setText(item == null ? null : item.text);
        }
    }
}
