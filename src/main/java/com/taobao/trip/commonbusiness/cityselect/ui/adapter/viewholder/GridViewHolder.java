/*
 * Holds the sub-views of one grid cell, found once when the holder is built, so that binding code
 * can fill the title, subtitle, tags and other parts without searching the layout again on every
 * bind.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.adapter.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

public class GridViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout mItemView;
    public TextView mRightTagView;
    public LinearLayout mNormalLayout;
    public TextView mSubTitleView;
    public AppCompatTextView mTitleView;
    public TextView mLeftTagView;
    public View mMoreLayout;
    public TextView mMultipleCitySelectView;

    /**
     * Each lookup searches the inflated cell, so a layout lacking one of these ids leaves that
     * field null, and binding code would then need to check it before use.
     */
    public GridViewHolder(View itemView) {
        super(itemView);
        mLeftTagView = itemView.findViewById(R.id.zenvelix_cs_left_tag);
        mNormalLayout = itemView.findViewById(R.id.zenvelix_cs_normal_layout);
        mTitleView = itemView.findViewById(R.id.zenvelix_cs_title);
        mSubTitleView = itemView.findViewById(R.id.zenvelix_cs_subtitle);
        mMoreLayout = itemView.findViewById(R.id.zenvelix_cs_more_layout);
        mRightTagView = itemView.findViewById(R.id.zenvelix_cs_right_tag);
        mItemView = itemView.findViewById(R.id.zenvelix_cs_grid_item);
        mMultipleCitySelectView = itemView.findViewById(R.id.zenvelix_cs_multiple_select);
    }
}
