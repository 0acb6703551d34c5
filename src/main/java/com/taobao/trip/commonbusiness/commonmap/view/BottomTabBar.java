/*
 * Renders a horizontal row of tab items from a BottomTabBarBean and tracks which one is selected.
 * setBarData rebuilds every item view in one of two layouts, chosen by item count. In the first,
 * equal-width items fill the screen and scrolling is blocked; in the second, 80dp items can be
 * scrolled. Item clicks restyle all items in place, store the new index in the bean's selectedPos
 * and notify the click listener, while setSelectedPosition rebuilds the whole row. The bean is
 * shared state, since this view writes its selectedPos and itemNum.
 */
package com.taobao.trip.commonbusiness.commonmap.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.commonbusiness.commonmap.biz.OnBottomTabBarItemClickListener;
import com.taobao.trip.commonbusiness.commonmap.model.BottomTabBarBean;
import mivevan.android.common.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import java.util.List;

/**
 * 底部tab
 * 滑动支持两种模式 1.左右滑动模式 2.item宽度均大模式(item展开模式/非左右滑动模式)
 */
public class BottomTabBar extends HorizontalScrollView {
    //左右滑动条目个数
    private final static int SLIDE_ENABLE_THRESHOLD = 5;
    private HorizontalScrollView mRootView;
    private LinearLayout mTabBarLayout;
    BottomTabBarBean mBarData;
    OnBottomTabBarItemClickListener mItemClickListener;
    private int slideMode;
    //滑动模式
    private final static int SLIDE_ENABLED_MODE = 0;
    //不允许滑动模式
    private final static int SLIDE_DISABLE_MODE = 1;

    public BottomTabBar(Context context) {
        super(context);
        initView();
    }


    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Tints the item background with a SRC_ATOP filter, yellow for selected and white otherwise;
     * views without a background are left unchanged.
     */
    private void tintBackground(View v, boolean isSelected) {
        final Drawable bg = v.getBackground();
        if (bg != null) {
            if (isSelected) {
                bg.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFC900"), PorterDuff.Mode.SRC_ATOP));
            } else {
                bg.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP));
            }
        }
    }

    private void initView() {
        mRootView = (HorizontalScrollView) inflate(getContext(), R.layout.bottom_tab_bar, this);
        mTabBarLayout = mRootView.findViewById(R.id.tab_bar_layout);
    }

    public BottomTabBarBean.BottomTabBarItemBean getItemData() {
        return null;
    }

    public void clickBarItem(OnBottomTabBarItemClickListener listener) {
        mItemClickListener = listener;
    }

    public BottomTabBarBean getBarData() {
        return mBarData;
    }

    /**
     * Returns 0 when no data has been set, which looks the same as the first item being selected.
     */
    public int getSelectedPosition() {
        if (mBarData == null) {
            return 0;
        }
        return mBarData.selectedPos;
    }

    public void setBarData(BottomTabBarBean data) {
        // Null data or an empty item list leaves the current row and data untouched.
        if (data != null && !CollectionUtils.isEmpty(data.itemList)) {
            // Skips the rebuild when equal data arrives again. Whether a changed selectedPos
            // counts as different depends on the bean's equals, which is why setSelectedPosition
            // resets the field first.
            if (data.equals(mBarData)) {
                return;
            }
            mBarData = data;
            // The mode comes from the supplied itemNum, not the list size: an itemNum of 5 or less
            // disables sliding, and 6 or more enables it.
            if (mBarData.itemNum <= SLIDE_ENABLE_THRESHOLD) {
                slideMode = SLIDE_DISABLE_MODE;
            } else {
                slideMode = SLIDE_ENABLED_MODE;
            }
            List<BottomTabBarBean.BottomTabBarItemBean> barItemBeans = data.itemList;
            if(CollectionUtils.isNotEmpty(barItemBeans)){
                mTabBarLayout.removeAllViews();
            }
            for (int i = 0; i < barItemBeans.size(); i++) {
                final List<BottomTabBarBean.BottomTabBarItemBean> tempItemBeans = mBarData.itemList;
                View childView = inflate(getContext(), R.layout.bottom_tab_bar_item, null);
                LinearLayout.LayoutParams params;
                TextView tabTv = childView.findViewById(R.id.item_title);
                if (CollectionUtils.isNotEmpty(tempItemBeans)) {
                    // itemNum is overwritten with the actual list size before widths are computed,
                    // so the equal split uses the real count even if the supplied itemNum
                    // differed.
                    mBarData.itemNum = tempItemBeans.size();
                    if (slideMode == SLIDE_DISABLE_MODE) {
                        // Returning true consumes the scroll view's touches before its own
                        // onTouchEvent runs, so the row does not scroll. The listener is
                        // reinstalled on each loop pass with the same effect.
                        mRootView.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        // Example: a 1080-pixel-wide screen with 4 items gives each item 270
                        // pixels, so the row exactly fills the screen width.
                        int w = ScreenUtils.getScreenW(getContext()) / mBarData.itemNum;
                        params = new LinearLayout.LayoutParams(w, LayoutParams.MATCH_PARENT);
                    } else {
                        mRootView.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return false;
                            }
                        });
                        // In sliding mode each item is a fixed 80dp wide, and the normal scroll
                        // handling stays active.
                        params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(getContext(), 80.0f), LayoutParams.MATCH_PARENT);
                    }
                    // Only items with a non-empty title get layout params and a position tag.
                    // Untitled items keep their inflated size, show an invisible label and, having
                    // no tag, ignore clicks.
                    if (tempItemBeans.size() > i && !TextUtils.isEmpty(tempItemBeans.get(i).title)) {
                        tabTv.setVisibility(VISIBLE);
                        tabTv.setText(tempItemBeans.get(i).title);
                        tabTv.setTextColor(Color.parseColor("#666666"));
                        childView.setLayoutParams(params);
                        childView.setTag(Integer.valueOf(i));
                        // Only the selected item is styled here; the others keep the grey text and
                        // their background without a tint.
                        if (mBarData.selectedPos == i) {
                            tabTv.setTextColor(Color.BLACK);
                            tabTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            tintBackground(tabTv, true);
                        }
                    } else {
                        tabTv.setVisibility(INVISIBLE);
                    }
                    childView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag() == null) {
                                return;
                            }
                            // Clicking the already selected item does nothing, so the listener
                            // fires only on a change.
                            if (mBarData.selectedPos == (Integer) v.getTag()) {
                                return;
                            }
                            mBarData.selectedPos = (Integer) v.getTag();
                            // Restyles every existing item by comparing its tag with the new index
                            // rather than rebuilding the row. The loop stops at the first child
                            // lacking an item_title view.
                            for(int j=0;j<mTabBarLayout.getChildCount();j++){
                                TextView tv = mTabBarLayout.getChildAt(j).findViewById(R.id.item_title);
                                if(tv==null){
                                    break;
                                }
                                if (Integer.valueOf(mBarData.selectedPos).equals(mTabBarLayout.getChildAt(j).getTag())) {
                                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    tv.setTextColor(Color.BLACK);
                                    tintBackground(tv, true);
                                } else {
                                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                    tv.setTextColor(Color.parseColor("#666666"));
                                    tintBackground(tv, false);
                                }
                            }
                            if (mItemClickListener != null) {
                                // Reports the item at the new index from the bean's current list.
                                mItemClickListener.itemClick(mBarData.itemList.get(mBarData.selectedPos));
                            }
                        }
                    });
                }
                mTabBarLayout.addView(childView);
            }


        }
    }

    public void setSelectedPosition(int pos) {
        if (mBarData != null) {
            List<BottomTabBarBean.BottomTabBarItemBean> rs = mBarData.itemList;
            // Out-of-range positions, and data without a list, are ignored without any change.
            if (rs != null && pos >= 0 && pos < rs.size()) {
                BottomTabBarBean barData = mBarData;
                barData.selectedPos = pos;
                // 清空当前数据, 避免同一对象被setBarData当作未变化而跳过刷新
                mBarData = null;
                setBarData(barData);
            }
        }
    }

    public void showNoDataLabel() {

    }

    public void slideBar() {

    }

    /**
     * 根据卡片/列表模式切换显示
     */
    public void switchCardMode(String v) {
        // Only the two literal keys change visibility; any other value leaves it as is.
        if (v.equals("key_card")) {
            this.setVisibility(GONE);
        } else if (v.equals("key_list")) {
            this.setVisibility(VISIBLE);
        }
    }
}
