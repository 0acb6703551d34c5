/*
 * Binds one city suggestion row: a left icon, title/info/subtitle text, and one right-side
 * accessory chosen by rightData.type. It also binds an optional tag shown as a remote icon or
 * styled text, a nested list of sub-suggestions, and a checkbox when the business type is "flight"
 * and more than one city may be selected. Views are looked up once in onViewCreated and reused for
 * every bind, so onBindData sets each optional view's visibility on every call. A tap records the
 * click, stamps the row's extra data and a from-page value on the city entry, and passes it to
 * mCSProxy.onCityClick. Tag icon loads report to TagIconSuccessListener and TagIconFailListener,
 * which read mTagIconView and viewSize directly.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSSuggestAdapter;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.List;

public class CSFlightDefSuggestComponent extends CSBaseComponent<CSSuggestItemData> {


    private ZenvelixImageView mIconView;
    private TextView mInfoTextView;
    private TextView mTitleTextView;
    private View mRightArrowView;
    private View mRightHotStarLayout;
    private ZenvelixRatingBar mRightHotStarView;
    private TextView mRightHotStarTextView;
    private TextView mRightDistanceView;
    /**
     * Saved at view creation so the plain-distance case can restore the layout's text colours and
     * background after a colour-badge bind has changed this reused view.
     */
    private ColorStateList mDefaultDistanceTextColors;
    private Drawable mDefaultDistanceBackground;
    private TextView mSubtitleTextView;
    private Context mContext;
    /**
     * Package-private so the tag icon listeners can hide it or resize it.
     */
    ZenvelixImageView mTagIconView;

    protected RecyclerView mRecyclerView;
    private CheckBox mMultipleCityCB;
    private View mTagLayout;
    private TextView mTagTextView;
    /**
     * The fixed tag icon height in px. TagIconSuccessListener uses it to scale the icon's width to
     * the image's aspect ratio.
     */
    int viewSize = UIUtils.dip2px(18);
    private final int strokeWidth = UIUtils.dip2px(0.5f);
    private final float corner = UIUtils.dip2px(2f);
    /**
     * GradientDrawable takes an x and a y radius for each of the four corners, so eight equal
     * values give every corner the same 2dp rounding.
     */
    private final float[] cornerRadii = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};


    /**
     * Same column split as a grid decoration but with no top offset. With 4 columns and 12 px, the
     * columns get left/right of 0/9, 3/6, 6/3 and 9/0.
     */
    protected RecyclerView.ItemDecoration getItemDecoration(final int finalSpanCount, final int itemMargin) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                outRect.left = (pos % finalSpanCount) * itemMargin / finalSpanCount;
                outRect.right = itemMargin - (pos % finalSpanCount + 1) * itemMargin / finalSpanCount;
            }
        };
    }


    @Override
    public void onViewCreated(@NonNull View itemView) {
        mContext = itemView.getContext();
        mIconView = itemView.findViewById(R.id.common_cityitem_left_icon);
        mIconView.setPlaceHoldImageResId(R.drawable.new_trip_flight_city_select_list_hot_city_image_icon);
        mTagLayout = itemView.findViewById(R.id.common_cityitem_title_tag_layout);
        mTagTextView = itemView.findViewById(R.id.common_cityitem_title_tag);
        mTagIconView = itemView.findViewById(R.id.common_cityitem_title_tag_icon);
        mTitleTextView = itemView.findViewById(R.id.common_cityitem_title);
        mInfoTextView = itemView.findViewById(R.id.common_cityitem_info);
        mSubtitleTextView = itemView.findViewById(R.id.common_cityitem_subtitle);
        mRightDistanceView = itemView.findViewById(R.id.common_cityitem_right_distance);
        mDefaultDistanceTextColors = mRightDistanceView.getTextColors();
        mDefaultDistanceBackground = mRightDistanceView.getBackground();
        mRightArrowView = itemView.findViewById(R.id.common_cityitem_right_arrow);
        mRightHotStarLayout = itemView.findViewById(R.id.common_cityitem_right_hotstar);
        mRightHotStarTextView = itemView.findViewById(R.id.common_cityitem_right_hotstar_info);
        mRightHotStarView = itemView.findViewById(R.id.common_cityitem_right_hotstar_rating);
        // Found through the component's own findViewById rather than itemView; these two views are
        // also set up once and reused.
        mRecyclerView = findViewById(R.id.citylist_bizitem_recyclerview);
        mMultipleCityCB = findViewById(R.id.common_cityitem_multicity_cb);
    }


    @Override
    public void onBindData(CSSuggestItemData itemData, int position) {
        // A null item returns before touching any view, so the row keeps whatever the previous
        // bind showed.
        if(itemData==null){
            return;
        }
        if (TextUtils.isEmpty(itemData.iconUrl)) {
            mIconView.setVisibility(View.GONE);
        } else {
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setImageUrl(itemData.iconUrl);
        }
        final CityEntryData cityData = itemData.baseData;
        // The icon has already been bound by this point. A missing baseData hides the whole row
        // and skips the click handler and sub-list.
        if (cityData == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        bindTextData(mTitleTextView, cityData.getTitleSpanned());
        bindTextData(mInfoTextView, cityData.getInfoSpanned());
        bindTextData(mSubtitleTextView, cityData.getSubTitleSpanned());
        final CSSuggestItemData.RightData rightData = itemData.rightData;
        boolean isHideRightIcon = cityData.isHideRightIcon;
        // All four right-side views are hidden first so that exactly the ones chosen by the switch
        // below end up visible.
        mRightDistanceView.setVisibility(View.GONE);
        mRightArrowView.setVisibility(View.GONE);
        mRightHotStarLayout.setVisibility(View.GONE);
        mMultipleCityCB.setVisibility(View.GONE);
        // A null rightData counts as type 0 and falls to default. Any type other than 1, 2 or 3
        // does the same.
        switch (rightData == null ? 0 : rightData.type) {
            default:
                // Unless the entry hides its right icon, flight with multi-selection shows the
                // checkbox and every other case shows the arrow.
                if (!isHideRightIcon) {
                    if (mCSProxy.getBizType().equals("flight")&&!mCSProxy.isSingleSeclectCity()) {
                        mMultipleCityCB.setVisibility(View.VISIBLE);
                    } else {
                        mRightArrowView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 1:
                mRightDistanceView.setVisibility(View.VISIBLE);
                // Restores the layout's own colours, because case 2 may have recoloured this view
                // in an earlier bind.
                mRightDistanceView.setTextColor(mDefaultDistanceTextColors);
                mRightDistanceView.setBackgroundDrawable(mDefaultDistanceBackground);
                bindTextData(mRightDistanceView, rightData.text);
                break;
            case 2:
                // With empty text the badge stays hidden, since it was already set GONE above.
                if (TextUtils.isEmpty(rightData.text)) {
                    mRightDistanceView.setVisibility(View.GONE);
                } else {
                    bindTextData(mRightDistanceView, rightData.text);
                    mRightDistanceView.setTextColor(ColorUtils.parseColor(rightData.textColor));
                    int bgColor = ColorUtils.parseColor(rightData.bgColor);

                    // A non-zero parsed background draws a rounded rectangle with a 0.5dp stroke
                    // in borderColor, which is used as an int without parsing. Zero leaves the
                    // badge transparent.
                    if (bgColor != 0) {
                        GradientDrawable gradient = new GradientDrawable();
                        gradient.setShape(GradientDrawable.RECTANGLE);
                        gradient.setCornerRadii(cornerRadii);
                        gradient.setStroke(strokeWidth, rightData.borderColor);
                        gradient.setColor(ColorUtils.parseColor(rightData.bgColor));
                        mRightDistanceView.setBackgroundDrawable(gradient);
                    } else {
                        mRightDistanceView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    mRightDistanceView.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                mRightHotStarLayout.setVisibility(View.VISIBLE);
                bindTextData(mRightHotStarTextView, rightData.hotText);
                mRightHotStarView.setStar(rightData.hotScore);
                break;
        }
        final CSSuggestItemData.CityTypeData typeData = itemData.typeData;

        if (typeData == null) {
            mTagTextView.setVisibility(View.GONE);
            mTagIconView.setVisibility(View.GONE);
            mTagLayout.setVisibility(View.GONE);
        } else {
            mTagLayout.setVisibility(View.VISIBLE);
            mTagTextView.setVisibility(View.VISIBLE);
            // An icon URL takes priority over text: the text is hidden and the listeners are
            // attached before setImageUrl, so the load result can resize or hide the icon. With
            // neither icon nor text, the tag layout stays visible but both children are hidden.
            if (!TextUtils.isEmpty(typeData.getIconUrl())) {
                mTagTextView.setVisibility(View.GONE);
                mTagIconView.succListener(new TagIconSuccessListener(this));
                mTagIconView.failListener(new TagIconFailListener(this));
                mTagIconView.setImageUrl(typeData.getIconUrl());
                mTagIconView.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(typeData.getText())) {
                mTagTextView.setVisibility(View.GONE);
                mTagIconView.setVisibility(View.GONE);
            } else {
                mTagTextView.setText(typeData.getText());
                mTagTextView.setTextColor(typeData.getTextColor());
                // A background is drawn when either the fill or the border colour is non-zero.
                // When both are zero, the background is cleared to transparent so a recycled badge
                // background does not remain.
                if (typeData.getBgColor() != 0 || typeData.getBorderColor() != 0) {
                    GradientDrawable gradient = new GradientDrawable();
                    gradient.setShape(GradientDrawable.RECTANGLE);
                    gradient.setCornerRadii(cornerRadii);
                    gradient.setStroke(strokeWidth, typeData.getBorderColor());
                    gradient.setColor(typeData.getBgColor());
                    mTagTextView.setBackgroundDrawable(gradient);
                } else {
                    mTagTextView.setBackgroundColor(Color.TRANSPARENT);
                }
                mTagTextView.setVisibility(View.VISIBLE);
                mTagIconView.setVisibility(View.GONE);
            }
        }


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this bind's cityData and position. The from-page value 3
                // and the row's extraData are written onto the entry before onCityClick receives
                // it.
                if (mCSProxy != null && cityData != null) {
                    CSUtils.uploadClickSuggestCityItemProps(v, getSpmC(), position, mCSProxy, itemData);
                    cityData.setExtraData(itemData.extraData);
                    cityData.setFromPage(3);
                    mCSProxy.onCityClick(cityData);
                }
            }
        });
        List<CSSuggestItemData> commonSubList = itemData.commonSubList;
        // Each bind with sub-items builds a new LinearLayoutManager and CSSuggestAdapter, so no
        // sub-list state carries over between rows.
        if (commonSubList != null && commonSubList.size() != 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
            CSSuggestAdapter adapter = new CSSuggestAdapter();
            CityEntryData baseData = itemData.baseData;
            String keyword = baseData != null ? baseData.keyWord : null;
            // Copies the parent's keyword into every non-null child entry; children without
            // baseData are skipped.
            for (CSSuggestItemData suggestItemData : commonSubList) {
                if(suggestItemData!=null&&suggestItemData.baseData!=null){
                    suggestItemData.baseData.setLocalSearchKeyword(keyword);
                }
            }
            // maxLine is used both as the first limit and as the general limit on visible
            // sub-items, and moreText is given to the adapter with them.
            adapter.setMaxNum(itemData.maxLine);
            adapter.setFirstMaxNum(itemData.maxLine);
            adapter.setMoreText(itemData.moreText);
            adapter.setDatas(commonSubList);
            adapter.setRecyclerView(mRecyclerView);
            adapter.setCSProxy(mCSProxy);
            adapter.setSpmC(mCSProxy.getBizSuggestSpmC());
            mRecyclerView.setAdapter(adapter.getRealAdapter());
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
        // The checkbox is checked or cleared from the row's extraData only in flight
        // multi-selection, the same condition that makes it visible.
        if (mCSProxy.getBizType().equals("flight")&&!mCSProxy.isSingleSeclectCity()) {
            mCSProxy.setSuggestSelectState(mMultipleCityCB, itemData.extraData);
        }
        // With the checkbox not clickable, it does not consume touches, so the row's click
        // listener handles every tap.
        mMultipleCityCB.setClickable(false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.zenvelix_citylist_bizitem_def_suggest;
    }


}
