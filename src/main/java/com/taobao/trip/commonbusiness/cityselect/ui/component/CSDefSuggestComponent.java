/*
 * Binds one city-suggestion row of the city picker. A CSSuggestItemData fills the title, info,
 * subtitle and tag texts, an optional left icon, at most one right-side widget chosen by
 * rightData.type, and up to two nested lists. Views are looked up once in onViewCreated;
 * onBindData then sets their visibility and style again on each call, so most pieces do not depend
 * on the previous bind. The business type from mCSProxy (bus, flight or other) changes paddings,
 * text sizes and which right widget appears. Taps go back to mCSProxy.onCityClick, hotel sub-items
 * fill a four-column grid through the inner GridAdapter, and other sub-items fill a
 * CSSuggestAdapter list.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.DestinationSuggestData;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.SuggestionIdGenerator;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSSuggestAdapter;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.viewholder.GridViewHolder;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSDefSuggestComponent extends CSBaseComponent<CSSuggestItemData> {
    private TextView mTitleTextView;
    private TextView mInfoTextView;
    private TextView mSubtitleTextView;
    private View mTitleContainer;

    /**
     * Package-visible because TagIconSuccessListener and TagIconFailListener resize or hide it
     * from outside this class.
     */
    ZenvelixImageView mTagIconView;
    private View mTagLayout;
    private TextView mTagTextView;
    private TextView mTagTextView2;

    private View mRightHotStarLayout;
    private TextView mRightHotStarTextView;
    private ZenvelixRatingBar mRightHotStarView;

    private TextView mRightDistanceView;
    private ColorStateList mRightDistanceDefaultColors;
    private Drawable mRightDistanceDefaultBackground;
    private IconFontTextView mRightArrowView;
    private CheckBox mMultipleCityCB;

    private View mDivider;
    private ZenvelixImageView mIconView;
    private ZenvelixImageView mTitleLeftIconView;

    protected RecyclerView mRecyclerView;
    protected RecyclerView mHotelRecyclerView;
    private Context mContext;

    /**
     * Target tag-icon height in pixels; TagIconSuccessListener scales a loaded image's width so it
     * keeps its aspect ratio at this height.
     */
    int viewSize = UIUtils.dip2px(18);
    private final int strokeWidth = UIUtils.dip2px(0.5f);
    private final float corner = UIUtils.dip2px(2f);
    /**
     * GradientDrawable.setCornerRadii needs eight values, an x and a y radius for each of the four
     * corners, so the 2dp radius is repeated eight times to round every corner equally.
     */
    private final float[] cornerRadii = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};

    @Override
    public int getLayoutResId() {
        return R.layout.biz_cs_suggest_item_def_view;
    }

    /**
     * Spreads itemMargin across a grid row so every cell gives up the same total width while
     * neighbouring cells end up itemMargin apart. It assumes each item spans one column, since
     * position % spanCount is taken as the column.
     */
    protected RecyclerView.ItemDecoration getItemDecoration(final int spanCount, final int itemMargin) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Example with spanCount 4 and itemMargin 12: columns 0 to 3 get left 0, 3, 6, 9
                // and right 9, 6, 3, 0, so each cell loses 9px and each gap (9+3, 6+6, 3+9) is
                // 12px. Integer division can leave small rounding when itemMargin is not a
                // multiple of spanCount.
                outRect.left = position % spanCount * itemMargin / spanCount;
                outRect.right = itemMargin
                        - (position % spanCount + 1) * itemMargin / spanCount;
            }
        };
    }

    @Override
    public void onViewCreated(@NonNull View baseView) {
        mContext = baseView.getContext();
        mIconView = baseView.findViewById(R.id.biz_cs_suggest_item_iconView);
        mTitleLeftIconView = baseView.findViewById(R.id.biz_cs_suggest_item_left_icon);
        mIconView.setPlaceHoldImageResId(R.drawable.uik_holder_bg);

        mTagLayout = baseView.findViewById(R.id.biz_cs_bus_tag_container);
        mTagTextView = baseView.findViewById(R.id.biz_cs_bus_tag_text);
        mTagIconView = baseView.findViewById(R.id.biz_cs_bus_tag_iconView);

        mTitleTextView = baseView.findViewById(R.id.biz_cs_suggest_item_title);
        mTitleContainer = baseView.findViewById(R.id.biz_cs_suggest_item_title_container);
        mInfoTextView = baseView.findViewById(R.id.biz_cs_suggest_item_info);
        mSubtitleTextView = baseView.findViewById(R.id.biz_cs_suggest_item_subtitle);

        mRightDistanceView = baseView.findViewById(R.id.biz_cs_suggest_item_right_distance_value);
        // Captured before any bind restyles the view, so these are the layout's own colour and
        // background, which the type 1 branch restores.
        mRightDistanceDefaultColors = mRightDistanceView.getTextColors();
        mRightDistanceDefaultBackground = mRightDistanceView.getBackground();
        mRightArrowView = baseView.findViewById(R.id.biz_cs_suggest_item_right_icon);

        mRightHotStarLayout = baseView.findViewById(R.id.biz_cs_suggest_item_right_star_layout);
        mRightHotStarTextView = baseView.findViewById(R.id.biz_cs_suggest_item_right_star_text);
        mRightHotStarView = baseView.findViewById(R.id.biz_cs_suggest_item_right_star_value);

        mRecyclerView = findViewById(R.id.biz_cs_suggest_recycler_view);
        mHotelRecyclerView = findViewById(R.id.biz_cs_suggest_hotel_recycler_view);
        // Added here once rather than on each bind, because every addItemDecoration call stacks
        // another decoration and would widen the gaps again.
        mHotelRecyclerView.addItemDecoration(getItemDecoration(4, UIUtils.dip2px(6)));
        mMultipleCityCB = findViewById(R.id.biz_cs_world_check_box);
        mTagTextView2 = findViewById(R.id.biz_cs_word_tag_text);
        mDivider = findViewById(R.id.biz_cs_suggest_item_divider);
    }

    @Override
    public void onBindData(final CSSuggestItemData data,final int position) {
        // With null data nothing is touched, so every view keeps what the previous bind set.
        if (data == null) {
            return;
        }
        if (TextUtils.isEmpty(data.iconUrl)) {
            mIconView.setVisibility(View.GONE);
        } else {
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setImageUrl(data.iconUrl);
        }
        // The icon above is already bound when a missing baseData hides the whole row and skips
        // all other binding.
        final CityEntryData cityData = data.baseData;
        if (null == cityData) {
            itemView.setVisibility(View.GONE);
            return;
        } else {
            itemView.setVisibility(View.VISIBLE);
        }

        // A bus search-no-result tip row shows its plain title (hidden if empty), a left icon, 6dp
        // top and no bottom padding, and no divider. Every other row gets 15dp padding on both
        // sides, the divider and the spanned title.
        if (mCSProxy.getBizType().equals("bus") && cityData.isSearchNoResultTipItem()) {
            mTitleLeftIconView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(cityData.getTitle())) {
                mTitleTextView.setVisibility(View.GONE);
            } else {
                mTitleTextView.setText(cityData.getTitle());
                mTitleTextView.setVisibility(View.VISIBLE);
            }
            mTitleContainer.setPadding(mTitleContainer.getPaddingLeft(), UIUtils.dip2px(6),
                    mTitleContainer.getPaddingRight(), 0);
            mDivider.setVisibility(View.GONE);
        } else {
            mTitleContainer.setPadding(mTitleContainer.getPaddingLeft(), UIUtils.dip2px(15),
                    mTitleContainer.getPaddingRight(), UIUtils.dip2px(15));
            mTitleLeftIconView.setVisibility(View.GONE);
            mDivider.setVisibility(View.VISIBLE);
            bindTextData(mTitleTextView, cityData.getTitleSpanned());
        }


        bindTextData(mInfoTextView, cityData.getInfoSpanned());

        bindTextData(mSubtitleTextView, cityData.getSubTitleSpanned());
        bindTextData(mTagTextView2, cityData.getTag());

        CSSuggestItemData.RightData rightData = data.rightData;
        boolean isHideRightIcon = cityData.isHideRightIcon;
        // All right-side widgets are hidden first, so at most one branch below makes its own
        // widget visible.
        mRightDistanceView.setVisibility(View.GONE);
        mRightArrowView.setVisibility(View.GONE);
        mRightHotStarLayout.setVisibility(View.GONE);
        mMultipleCityCB.setVisibility(View.GONE);
        // 1: distance, 2: styled text, 3: hot star; anything else shows the default right icon
        switch (rightData == null ? 0 : rightData.type){
            case 1:
                mRightDistanceView.setVisibility(View.VISIBLE);
                mRightDistanceView.setTextColor(mRightDistanceDefaultColors);
                mRightDistanceView.setBackgroundDrawable(mRightDistanceDefaultBackground);
                bindTextData(mRightDistanceView, rightData.text);
                break;
            case 2:
                // Empty text leaves the view hidden, so no colour or background is applied.
                if (TextUtils.isEmpty(rightData.text)) {
                    mRightDistanceView.setVisibility(View.GONE);
                } else {
                    bindTextData(mRightDistanceView, rightData.text);
                    // The text colour is set here for type 2; a later type 1 bind on a recycled
                    // view restores the layout's original colour and background.
                    mRightDistanceView.setTextColor(ColorUtils.parseColor(rightData.textColor));
                    // A background colour that parses to 0 gets no shape. The view is cleared to
                    // transparent so no rounded background from an earlier bind remains.
                    if (ColorUtils.parseColor(rightData.bgColor) != 0) {
                        // Rounded 2dp rectangle with a 0.5dp stroke in borderColor, filled with
                        // the parsed bgColor.
                        GradientDrawable gd = new GradientDrawable();
                        gd.setShape(GradientDrawable.RECTANGLE);
                        gd.setCornerRadii(cornerRadii);
                        gd.setStroke(strokeWidth, rightData.borderColor);
                        gd.setColor(ColorUtils.parseColor(rightData.bgColor));
                        mRightDistanceView.setBackgroundDrawable(gd);
                    } else {
                        mRightDistanceView.setBackgroundColor(0);
                    }
                    mRightDistanceView.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                mRightHotStarLayout.setVisibility(View.VISIBLE);
                bindTextData(mRightHotStarTextView, rightData.hotText);
                mRightHotStarView.setStar(rightData.hotScore);
                break;
            default:
                // Unless the row hides its right icon, flight multi-select shows the check box,
                // bus shows the arrow at 18sp, and other types show the arrow at 24sp.
                if (!isHideRightIcon){
                    if (mCSProxy.getBizType().equals("flight")
                            && !mCSProxy.isSingleSeclectCity()){
                        mMultipleCityCB.setVisibility(View.VISIBLE);
                    } else {
                        if (mCSProxy.getBizType().equals("bus")){
                            mRightArrowView.setVisibility(View.VISIBLE);
                            mRightArrowView.setTextSize(18);
                        }else {
                            mRightArrowView.setTextSize(24);
                            mRightArrowView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }
        // Without typeData the whole tag area is hidden. An icon URL takes priority over text: the
        // text is hidden, and the listeners resize the icon once it loads or hide it if loading
        // fails. With no URL and no text, both tag views are hidden.
        CSSuggestItemData.CityTypeData typeData = data.typeData;
        if (typeData == null) {
            mTagTextView.setVisibility(View.GONE);
            mTagIconView.setVisibility(View.GONE);
            mTagLayout.setVisibility(View.GONE);
        } else {
            mTagLayout.setVisibility(View.VISIBLE);
            mTagTextView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(typeData.getIconUrl())){
                mTagTextView.setVisibility(View.GONE);
                mTagIconView.succListener(new TagIconSuccessListener(this));
                mTagIconView.failListener(new TagIconFailListener(this));
                mTagIconView.setImageUrl(typeData.getIconUrl());
                mTagIconView.setVisibility(View.VISIBLE);
            }else if (TextUtils.isEmpty(typeData.getText())) {
                mTagTextView.setVisibility(View.GONE);
                mTagIconView.setVisibility(View.GONE);
            } else {
                mTagTextView.setText(typeData.getText());

                mTagTextView.setTextColor(typeData.getTextColor());
                // When both colours are 0 the tag is plain and transparent; otherwise it gets a
                // rounded, stroked background built like the right-side one.
                if (typeData.getBgColor() == 0 && typeData.getBorderColor() == 0) {
                    mTagTextView.setBackgroundColor(0);
                } else {
                    GradientDrawable gd = new GradientDrawable();
                    gd.setShape(GradientDrawable.RECTANGLE);
                    gd.setCornerRadii(cornerRadii);
                    gd.setStroke(strokeWidth, typeData.getBorderColor());
                    gd.setColor(typeData.getBgColor());
                    mTagTextView.setBackgroundDrawable(gd);
                }
                mTagTextView.setVisibility(View.VISIBLE);
                mTagIconView.setVisibility(View.GONE);
            }
        }


        // Set again on each bind so the click uses this bind's data and position. Tip rows do
        // nothing. Other rows report the click, then copy the item's extraData and fromPage 3 onto
        // the city before handing it to mCSProxy.onCityClick.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mCSProxy && cityData != null && !cityData.isSearchNoResultTipItem()) {
                    CSUtils.uploadClickSuggestCityItemProps(view, getSpmC(), position, mCSProxy, data);
                    cityData.setExtraData(data.extraData);
                    cityData.setFromPage(3);
                    mCSProxy.onCityClick(cityData);
                }
            }
        });

        List<DestinationSuggestData> hotelSubList = data.hotelSubList;
        if (null == hotelSubList || hotelSubList.size() == 0) {
            mHotelRecyclerView.setVisibility(View.GONE);
        } else {
            mHotelRecyclerView.setVisibility(View.VISIBLE);
            // New layout params on each bind give the grid the full width, with 12dp above and
            // 24dp below.
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = UIUtils.dip2px(12);
            layoutParams.bottomMargin = UIUtils.dip2px(24);
            mHotelRecyclerView.setLayoutParams(layoutParams);

            // The hotel sub-items show in a 4-column grid with 6dp gaps between columns, using the
            // decoration added when the view is created.
            GridLayoutManager manager = new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false);
            manager.setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
            mHotelRecyclerView.setLayoutManager(manager);
            // A new adapter is made on each bind and holds the list by reference. It is attached
            // after setData, so no change notification is needed.
            GridAdapter adapter = new GridAdapter();
            adapter.setData(hotelSubList);
            mHotelRecyclerView.setAdapter(adapter);
        }
        List<CSSuggestItemData> commonSubList = data.commonSubList;
        if (null == commonSubList || commonSubList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            CSSuggestAdapter adapter = new CSSuggestAdapter();
            // The parent row's keyword and segmentation list are passed to every non-null child
            // that has baseData, so the children share the parent's search terms.
            String keyWord = null;
            List<String> wordSegmentationList = null;
            if (null != data.baseData) {
                keyWord = data.baseData.keyWord;
                wordSegmentationList = data.baseData.wordSegmentationList;
            }
            for (CSSuggestItemData subData : commonSubList) {
                if (null != subData && null != subData.baseData) {
                    subData.baseData.setLocalSearchKeywords(keyWord, wordSegmentationList);
                }
            }
            adapter.setMaxNum(data.maxLine);
            adapter.setFirstMaxNum(data.maxLine);
            adapter.setMoreText(data.moreText);
            adapter.setDatas(commonSubList);
            adapter.setRecyclerView(mRecyclerView);
            adapter.setCSProxy(mCSProxy);
            adapter.setSpmC(mCSProxy.getBizSuggestSpmC());
            mRecyclerView.setAdapter(adapter.getRealAdapter());
        }

        // The check box state is synced from the item's extraData only in flight multi-select.
        if (mCSProxy.getBizType().equals("flight") && !mCSProxy.isSingleSeclectCity()) {
            mCSProxy.setSuggestSelectState(mMultipleCityCB, data.extraData);
        }
        // Made non-clickable so the box does not take the tap itself and the row's click listener
        // receives it.
        mMultipleCityCB.setClickable(false);
        // The info view's existing params are edited in place and set back so the new top margin
        // takes effect. Bus rows use a 14sp title and a 1dp margin; other types use 15sp and 0.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mInfoTextView.getLayoutParams();
        if (mCSProxy.getBizType().equals("bus")) {
            mTitleTextView.setTextSize(14);
            layoutParams.topMargin = UIUtils.dip2px(1);
        } else {
            mTitleTextView.setTextSize(15);
            layoutParams.topMargin = UIUtils.dip2px(0);
        }
        mInfoTextView.setLayoutParams(layoutParams);
    }


    /**
     * Backs the four-column hotel grid: each cell shows one DestinationSuggestData name and
     * reports taps to mCSProxy.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridViewHolder> {
        private List<DestinationSuggestData> mHotelSubList;
        private LayoutInflater mInflater;

        public DestinationSuggestData getData(int position) {
            // Out-of-range positions return null, so onBindViewHolder leaves such a holder
            // untouched.
            if (position >= 0 && position < getItemCount()) {
                return mHotelSubList.get(position);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return mHotelSubList == null ? 0 : mHotelSubList.size();
        }

        public void setData(List<DestinationSuggestData> hotelSubList) {
            mHotelSubList = hotelSubList;
        }

        @Override
        public void onBindViewHolder(GridViewHolder holder, int position) {
            final DestinationSuggestData data = getData(position);
            if (data == null) {
                return;
            }
            // Each bind resets the cell to its normal layout, showing only the title at up to two
            // lines and 12dp, because holders are reused.
            holder.mNormalLayout.setVisibility(View.VISIBLE);
            holder.mMoreLayout.setVisibility(View.GONE);
            holder.mLeftTagView.setVisibility(View.GONE);
            holder.mSubTitleView.setVisibility(View.GONE);
            holder.mTitleView.setText(data.getSuggestName());
            holder.mTitleView.setMaxLines(2);
            holder.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            // The click report carries a sugid from the SuggestionIdGenerator singleton and the
            // cell's position as sugrank. The item is then marked fromPage 3 and passed to
            // onCityClick.
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (null != mCSProxy && null != data) {
                        Map<String, String> additionalParamsMap = new HashMap<>();
                        additionalParamsMap.put("sugid", SuggestionIdGenerator.getInstance().getSuggid());
                        additionalParamsMap.put("sugrank", String.valueOf(position));
                        CSUtils.uploadClickSuggestCityGridItemProps(view, additionalParamsMap, mCSProxy);
                        data.setFromPage(3);
                        mCSProxy.onCityClick(data);
                    }
                }
            });
        }

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is created lazily from the first parent's context and reused for later
            // cells.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            return new GridViewHolder(mInflater.inflate(R.layout.biz_cs_suggest_grid_item, parent, false));
        }

    }
}
