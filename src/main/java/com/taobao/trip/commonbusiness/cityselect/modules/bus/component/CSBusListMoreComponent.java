/*
 * Draws the toggle row under a suggestion list that expands it to every item or collapses it back
 * to the first batch. On creation it reads the list size, the underlying adapter, the collapsed
 * limit and the label from the parent adapter, provided that adapter is a CSSuggestAdapter. Each
 * tap flips the expanded state, changes the parent's item limit, refreshes the underlying adapter
 * and redraws the arrow and label. Everything is read once at creation; binding does nothing.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.bus.component;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSSuggestAdapter;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class CSBusListMoreComponent extends CSBaseComponent<CSSuggestItemData> {

    private View mMoreView;
    private IconFontTextView mMoreIconView;
    private TextView mMoreTextView;
    private View mMoreLineView;
    /**
     * Starts collapsed. It is flipped on each tap, even when no suggestion adapter was found.
     */
    private boolean isExpand;

    RecyclerView.Adapter mRealAdapter;
    /**
     * The full item count, captured once at view creation; expanding sets the limit to this value.
     */
    int mDataListSize;
    private int mFirstMaxNum;
    String mMoreText;
    CSSuggestAdapter mAdapter;

    @Override
    public void onBindData(CSSuggestItemData data, int position) {

    }

    @Override
    public void onViewCreated(@NonNull View view) {
        mMoreTextView = findViewById(R.id.cs_list_more_text);
        mMoreLineView = findViewById(R.id.cs_list_more_line);
        mMoreIconView = findViewById(R.id.cs_list_more_icon);
        mMoreView = findViewById(R.id.cs_list_more_ll);
        //数据对象
        if (null != mParentAdapter
                && mParentAdapter instanceof CSSuggestAdapter) {
            mAdapter = (CSSuggestAdapter) mParentAdapter;
            if (null != mAdapter) {
                mDataListSize = mAdapter.getDataList() != null ? mAdapter.getDataList().size() : 0;
                mRealAdapter = mAdapter.getRealAdapter();
                mFirstMaxNum = mAdapter.getFirstMaxNum();
                mMoreText = mAdapter.getMoreText();
            }
        }
        setClickMoreData();

        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isExpand = !isExpand;

                if (null == mAdapter) {
                    return;
                }

                if (isExpand) {
                    // Expanding raises the limit to every item, and collapsing restores the limit
                    // the adapter started with.
                    mAdapter.setMaxNum(mDataListSize);
                } else {
                    mAdapter.setMaxNum(mFirstMaxNum);
                }
                if (null != mRealAdapter) {
                    // The refresh must go to the underlying adapter, because that is the one that
                    // redraws the items.
                    mRealAdapter.notifyDataSetChanged();
                }
                setClickMoreData();
            }
        });

        if (mMoreView instanceof LinearLayout) {
            ((LinearLayout) mMoreView).setGravity("展开更多".equals(mMoreText) ? Gravity.CENTER : Gravity.START);
        }
    }

    /**
     * 更多-展开逻辑
     */
    public void setClickMoreData() {
        // With no label text nothing is updated, so the row keeps its layout defaults.
        if (!TextUtils.isEmpty(mMoreText)) {
            mMoreTextView.setVisibility(View.VISIBLE);
            mMoreIconView.setRotation(isExpand ? 270f : 90f);
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) mMoreIconView.getLayoutParams();
            // The arrow points up at 270° when expanded and down at 90° when collapsed. A 5dp
            // margin moves from below the arrow to above it.
            if (isExpand) {
                mMoreIconView.setRotation(270f);
                iconParams.topMargin = UIUtils.dip2px(5f);
                iconParams.bottomMargin = UIUtils.dip2px(0f);
            } else {
                iconParams.topMargin = 0;
                iconParams.bottomMargin = UIUtils.dip2px(5f);
                mMoreIconView.setRotation(90f);
            }
            mMoreIconView.setLayoutParams(iconParams);

            // The plain label switches between "收起" and "展开更多" and hides the divider. Any other
            // label is prefixed instead: a label "X" shows "查看更多X" when collapsed and "收起X" when
            // expanded, with the divider visible.
            if ("展开更多".equals(mMoreText)) {
                mMoreTextView.setText(isExpand ? "收起" : "展开更多");
                mMoreLineView.setVisibility(View.GONE);
            } else {
                String appendMoreText = isExpand ? "收起" : "查看更多";
                appendMoreText += mMoreText;
                mMoreTextView.setText(appendMoreText);
                mMoreLineView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.mivevan_city_select_more_layout;
    }
}
