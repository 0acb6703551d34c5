/*
 * Binds one hotel suggestion row: icon, optional activity badge, names, address and description,
 * then at most one of a price block, a brand badge or a level label chosen from the item's query
 * type, plus up to two lines of business-area tags. onViewCreated must run first, since onBindData
 * uses the views it caches. Clicking the row or a tag records tracking props through CSUtils and
 * then passes the item, converted to CityEntryData, to the proxy's onCityClick. Row clicks act
 * only when the proxy is a HotelCSProxy; tag clicks need only a non-null proxy.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.SuggestionIdGenerator;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.adapter.CSBusinessAreaTagAdapter;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.net.CSHotelCitySuggestNewNet.SuggestItem;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSHotelSuggestComponent extends CSBaseComponent<SuggestItem> {


    /**
     * Icon URL used when the item carries no icon type.
     */
    private final String defaultIcon = "https://gw.alicdn.com/imgextra/i1/O1CN0146HnY41XjGd5kdjxA_!!6000000002959-2-tps-32-32.png";
    private ZenvelixImageView mIcon;
    private ZenvelixImageView mActivityIcon;
    private TextView mTitle;
    private TextView mActivityText;
    private TextView mEnglishName;
    private TextView mAddressInfo;
    private TextView mOtherDesc;
    private FilggyAutoTagView mTagView;
    private Context mContext;
    private TextView mDisplayName;
    private View mPriceView;
    private TextView mPrice;
    private View mBrandView;

    /**
     * Compared with the item's query type to choose between the price block and the brand badge.
     */
    private static final String HOTEL = "酒店";
    private static final String BRAND = "品牌旗舰店";

    @Override
    public int getLayoutResId() {
        return R.layout.cs_item_hotel_persionalsuggest;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        mContext = view.getContext();
        mIcon = view.findViewById(R.id.cs_hotel_cityselect_persionalsuggest_icon);
        mActivityIcon = view.findViewById(R.id.cs_hotel_cityselect_persionalsuggest_activityIcon);
        mTitle = view.findViewById(R.id.cs_hotel_cityselect_persionalsuggest_title);
        mActivityText = view.findViewById(R.id.cs_hotel_cityselect_persionalsuggest_activityText);
        mEnglishName = view.findViewById(R.id.cs_hotel_cityselect_persionalsuggest_english_title);
        mAddressInfo = view.findViewById(R.id.cs_hotel_cityselect_persionalsuggest_addressinfo);
        mOtherDesc = view.findViewById(R.id.cs_hotel_cityselect_persionalsuggest_other_description);
        mDisplayName = view.findViewById(R.id.cs_hotel_suggest_display_name);
        mPriceView = view.findViewById(R.id.cs_hotel_suggest_price_layout);
        mPrice = view.findViewById(R.id.cs_hotel_suggest_price);
        mBrandView = view.findViewById(R.id.cs_hotel_suggest_brand);
        mTagView = findViewById(R.id.cs_hotel_city_suggest_busniess_area_tag_layout);

    }

    @Override
    public void onBindData(SuggestItem data, int position) {
        // A null item hides the whole row; the next non-null bind makes it visible again.
        if (null == data) {
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);
        SuggestItem item = data;
        mIcon.setImageUrl(TextUtils.isEmpty(item.getIconType()) ? defaultIcon : item
                .getIconType());
        if (!TextUtils.isEmpty(item.getActive_url())) {
            mActivityIcon.setVisibility(View.VISIBLE);
            mActivityIcon.setImageUrl(item.getActive_url());
        } else {
            mActivityIcon.setVisibility(View.GONE);
        }

        bindTextData(mTitle, item.getSpannedName());
        bindTextData(mActivityText, item.getActiviteDescription());
        bindTextData(mEnglishName, item.getSuggestEnName());
        bindTextData(mAddressInfo, item.getAddressInfo());
        bindTextData(mOtherDesc, item.getDescription());
        String query_type = item.getQuery_type();
        // All three optional blocks are hidden first because views are reused across rows, then at
        // most one is shown. For example, query type HOTEL with an empty price falls through to
        // the level-label branch if that label is non-empty, while BRAND shows the badge even when
        // a price is present.
        mPriceView.setVisibility(View.GONE);
        mBrandView.setVisibility(View.GONE);
        mDisplayName.setVisibility(View.GONE);
        if (TextUtils.equals(query_type, HOTEL) && !TextUtils.isEmpty(item.getPrice())) {
            mPriceView.setVisibility(View.VISIBLE);
            bindTextData(mPrice, item.getPrice());
        } else if (TextUtils.equals(query_type, BRAND)) {
            mBrandView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(item.getLevelDisplayNameNew())) {
            bindTextData(mDisplayName, item.getLevelDisplayNameNew());
        }

        // The handler captures this bind's data and position; tracking failures are caught inside
        // uploadClickSuggestCityItemProps, so onCityClick still runs.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCSProxy instanceof HotelCSProxy) {
                    uploadClickSuggestCityItemProps(v, data, position);
                    mCSProxy.onCityClick(SuggestItem.convertToCityEntryData(data));
                }
            }
        });

        List<SuggestItem> busniessAreas = data.getBusinessAreaWithCity();

        if (busniessAreas != null && busniessAreas.size() > 0) {
            mTagView.setVisibility(View.VISIBLE);
            mTagView.setMaxLine(2);
            // A fresh adapter is built on each bind, so the tag data and listener always match the
            // current item.
            CSBusinessAreaTagAdapter adapter = new CSBusinessAreaTagAdapter(mContext, mCSProxy);
            adapter.setDatas(busniessAreas);
            adapter.setListener(new CSBusinessAreaTagAdapter.TagItemClickListener() {
                @Override
                public void onItemClick(View v, int pos, SuggestItem data1) {

                    if (mCSProxy != null) {
                        Map<String, String> utProps = new HashMap<>();
                        // sugrank is the tapped tag's index among the business areas; sugid comes
                        // from the shared SuggestionIdGenerator.
                        utProps.put("sugid", SuggestionIdGenerator.getInstance().getSuggid());
                        utProps.put("sugrank", String.valueOf(pos));//点击排序
                        CSUtils.uploadClickSuggestCityGridItemProps(v, utProps, mCSProxy);
                        mCSProxy.onCityClick(SuggestItem.convertToCityEntryData(data1));
                    }
                }
            });
            mTagView.setAdapter(adapter);
        } else {
            mTagView.setVisibility(View.GONE);
        }

    }

    /**
     * Sends row-click tracking and returns whether CSUtils reported success; any exception yields
     * false and is logged.
     */
    private boolean uploadClickSuggestCityItemProps(View v, SuggestItem data, int position) {
        boolean isSuccessful;
        try {

            Map<String, String> utProps = new HashMap<>(1);
            String spmC;
            String spmD;
            spmC = getSpmC();
            BaseCSProxy baseCSProxy = mCSProxy;
            if (data != null) {
                // The whole item is serialized with fastjson under "data".
                utProps.put("data", JSON.toJSONString(data));
                utProps.put("keyword", data.getKeyWord());
                Intent intent = baseCSProxy.getIntent();
                if (intent != null) {
                    // subType is the intent's ad_city_type extra, 0 when absent; with no intent
                    // the key is left out.
                    utProps.put("subType", String.valueOf(intent.getIntExtra
                            ("ad_city_type", 0)));
                }
                // For region "abc" at position 3, spmD is "d_abc_3" and the key sent is spmC
                // followed by "_d_abc_3"; without data spmD is just "d_3".
                spmD = "d_" + data.getRegion() + "_" + position;
            } else {
                spmD = "d_" + position;
            }

            isSuccessful = CSUtils.uploadClickProps(v, spmC + "_" + spmD, utProps, spmC, spmD, baseCSProxy);
        } catch (Exception exception) {
            isSuccessful = false;
            UniApi.c().e("uploadClickSuggestCityItemProps", exception);
        }
        return isSuccessful;
    }

}
