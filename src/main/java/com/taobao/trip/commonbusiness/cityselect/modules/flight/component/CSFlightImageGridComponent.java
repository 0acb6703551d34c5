/*
 * Renders a section as a three-column grid of captioned image tiles, each tap recording the click
 * and forwarding the entry to the shared proxy. onViewCreated builds the grid and its spacing
 * once; onBindData sets the title, margins and data on each bind. The inner adapter binds every
 * entry, with no row cap and no "more" cell, and its view holder gives each image a placeholder
 * and rounded corners.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.List;

public class CSFlightImageGridComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {
    protected TextView mTitleView;
    protected RecyclerView mRecyclerView;
    protected ImageGridAdapter mGridAdapter;
    protected String mGroupTitle;

    /**
     * Same column split as the flat grid (3 columns at 18px give left/right offsets of 0/12, 6/6
     * and 12/0), plus itemMargin below each tile for row spacing.
     */
    protected RecyclerView.ItemDecoration getItemDecoration(int spanCount, int itemMargin) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int column = (parent.getChildAdapterPosition(view)) % spanCount;
                outRect.left = (column) * itemMargin / spanCount;
                outRect.right = itemMargin - (column + 1) * itemMargin / spanCount;
                outRect.bottom = itemMargin;
            }
        };
    }

    @Override
    public void onViewCreated(@NonNull View rootView) {
        mTitleView = findViewById(R.id.title);
        mRecyclerView = findViewById(R.id.grid_layout);
        // Column count is fixed at 3 and must match the value given to the decoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(rootView.getContext(), 3, LinearLayoutManager.VERTICAL, false);
        int itemMargin = UIUtils.dip2px(6);
        mRecyclerView.addItemDecoration(getItemDecoration(3, itemMargin));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mGridAdapter = new ImageGridAdapter();
        mRecyclerView.setAdapter(mGridAdapter);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData baseData, int position) {
        // The tracking group name comes from showStickTitle, not from title.
        mGroupTitle = baseData.showStickTitle;
        mTitleView.setText(baseData.title);
        // New params on each bind so a recycled view does not keep old margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (TextUtils.isEmpty(baseData.title)) {
            mTitleView.setVisibility(View.GONE);
            params.topMargin = UIUtils.dip2px(0);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            params.topMargin = UIUtils.dip2px(12);
        }
        // Only the section's last row gets the 24dp bottom gap.
        if (baseData.isLastLine) {
            params.bottomMargin = UIUtils.dip2px(24);
        } else {
            params.bottomMargin = UIUtils.dip2px(0);
        }
        mRecyclerView.setLayoutParams(params);
        mGridAdapter.setData(baseData);
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_cs_grid;
    }

    /**
     * Adapter over all entries of one section; nothing is capped.
     */
    class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageGridViewHolder> {
        private CityListResponseData.CitySectionData mCitySectionData;
        private LayoutInflater mInflater;

        private List<CityEntryData> getCityEntries() {
            if (mCitySectionData != null) {
                return mCitySectionData.data;
            }
            return null;
        }

        /**
         * Returns null for out-of-range positions, and for every position when no section or list
         * is set, since getItemCount is then 0.
         */
        public CityEntryData getData(int pos) {
            return pos >= 0 && pos < getItemCount() ? getCityEntries().get(pos) : null;
        }

        @Override
        public int getItemCount() {
            return getCityEntries() == null ? 0 : getCityEntries().size();
        }

        public void setData(CityListResponseData.CitySectionData citySectionData) {
            mCitySectionData = citySectionData;
        }

        @Override
        public ImageGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            return new ImageGridViewHolder(mInflater.inflate(R.layout.layout_cs_city_entry_image_galary_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ImageGridViewHolder holder, final int position) {
            final CityEntryData data = getData(position);
            if (data == null) {
                return;
            }
            holder.mTitleView.setText(data.getTitle());
            holder.mImageView.setImageUrl(data.getImageUrl());
            // Position and group title are captured at bind time for tracking; fromPage is set to
            // 1 before the entry is passed on.
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mCSProxy != null && data != null) {
                        CSUtils.uploadClickCityItemProps(v, getSpmC(), position, mCSProxy, data, mGroupTitle);
                        data.setFromPage(1);
                        mCSProxy.onCityClick(data);
                    }
                }
            });
        }

        /**
         * Holds the caption and image views; image styling is applied once per holder, not on each
         * bind.
         */
        class ImageGridViewHolder extends RecyclerView.ViewHolder {
            private TextView mTitleView;
            private ZenvelixImageView mImageView;

            ImageGridViewHolder(View itemView) {
                super(itemView);
                mTitleView = itemView.findViewById(R.id.title);
                mImageView = itemView.findViewById(R.id.image);
                // Placeholder is shown until the URL image loads.
                mImageView.setPlaceHoldImageResId(R.drawable.cs_default_image_bg_icon);
                //圆角效果
                ImageShapeFeature imageShapeFeature = new ImageShapeFeature();
                // The shape feature clips the image with a 6dp radius on each corner.
                imageShapeFeature.init(itemView.getContext(), null, -1);
                imageShapeFeature.setShape(1);
                float roundPx = UIUtils.dip2px(6);
                imageShapeFeature.setCornerRadius(roundPx, roundPx, roundPx, roundPx);
                mImageView.addFeature(imageShapeFeature);
            }
        }
    }
}
