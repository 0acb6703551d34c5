/*
 * Fetches a grid of suggested hot cities from the network for the hotel city picker as soon as its
 * view is created. The request carries the code of the first overseas city in the picker's
 * history, and the resulting list reaches the inherited grid adapter through a reused section
 * wrapper. The first entry's sub title goes into the section title built by setTitleText and is
 * then blanked on every entry. A failed request falls back to the last list received; with no
 * list, the whole section is hidden.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.component;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.net.CSHotelSuggestGeneralNet;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSGridComponent;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

import java.util.List;

public class CSHotelSuggestGeneralComponent extends CSGridComponent {

    /**
     * Wrapper reused for every update; only its data field is replaced before it goes to the
     * adapter.
     */
    private CityListResponseData.CitySectionData mSectionData = new CityListResponseData.CitySectionData();

    private CSHotelSuggestGeneralNet.CSSuggestGeneralData mSuggestGeneralData;
    /**
     * Kept across requests, so a failed or unusable response can show the previous list again.
     */
    private List<CityEntryData> mDataList;
    /**
     * Sub title taken from the first entry of the latest fresh list and read by setTitleText.
     */
    private String mSubTitle;

    public CSHotelSuggestGeneralComponent() {
    }

    @Override
    public void onViewCreated(@NonNull View itemView) {
        super.onViewCreated(itemView);
        mGridAdapter.setNeedExpand(false);
        requestSuggestGeneralData();
    }

    public void requestSuggestGeneralData() {
        CSHotelSuggestGeneralNet.CSSuggestGeneralRequest req = new CSHotelSuggestGeneralNet.CSSuggestGeneralRequest();
        // Stays "0" when history is null or has no entry with region 1. For example, a history of
        // a region-0 city followed by a region-1 city sends the second city's code.
        String cityCode = "0";
        List<CityEntryData> historySuggestList = mCSProxy.getHistoryManager().getHistoryList();
        if (historySuggestList != null) {
            // use the first overseas city from the history
            for (CityEntryData historyData : historySuggestList) {
                if (historyData != null && historyData.getRegion() == 1) {
                    cityCode = historyData.getCode();
                    break;
                }
            }
        }
        req.cityCode = cityCode;
        CSHotelSuggestGeneralNet.getGeneralRequest(req, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                Object responseData = fusionMessage.getResponseData();
                // isNewData becomes true only when the response has the expected type and non-null
                // data; otherwise mDataList keeps the earlier list.
                boolean isNewData = false;
                if (responseData instanceof CSHotelSuggestGeneralNet.CSSuggestGeneralResponse) {
                    CSHotelSuggestGeneralNet.CSSuggestGeneralResponse suggestRecResponse =
                            (CSHotelSuggestGeneralNet.CSSuggestGeneralResponse) responseData;
                    mSuggestGeneralData = suggestRecResponse.getData();
                    if (mSuggestGeneralData != null) {
                        mDataList = mSuggestGeneralData.getResult();
                        isNewData = true;
                    }
                }
                if (mDataList != null && mDataList.size() != 0) {
                    CityEntryData suggestGeneralTitleData = mDataList.get(0);
                    if (suggestGeneralTitleData != null) {
                        // The sub title is read only from a fresh list, because the loop below
                        // blanks every entry's sub title. Reading it from a reused list would
                        // return an empty string and wipe the highlighted title.
                        if (isNewData) {
                            mSubTitle = suggestGeneralTitleData.getSubTitle();
                        }
                        setTitleText();
                        for (CityEntryData data : mDataList) {
                            data.setSubTitle("");
                        }
                    }
                    // A non-empty list turns the item, grid and title back on, since an earlier
                    // empty result may have hidden them.
                    itemView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mTitleView.setVisibility(View.VISIBLE);
                    mSectionData.data = mDataList;
                    mGridAdapter.setData(mSectionData);
                    mGridAdapter.notifyDataSetChanged();
                } else {
                    // An empty or absent list hides the whole section.
                    itemView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    mTitleView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                // On failure the list from an earlier response is shown with the earlier
                // mSubTitle; with no such list the section is hidden, as in onFinish.
                if (mDataList != null && mDataList.size() != 0) {
                    CityEntryData suggestGeneralTitleData = mDataList.get(0);
                    if (suggestGeneralTitleData != null) {
                        setTitleText();
                        for (CityEntryData data : mDataList) {
                            data.setSubTitle("");
                        }
                    }
                    itemView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mTitleView.setVisibility(View.VISIBLE);
                    mSectionData.data = mDataList;
                    mGridAdapter.setData(mSectionData);
                    mGridAdapter.notifyDataSetChanged();
                } else {
                    itemView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    mTitleView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets the section title, highlighting the sub title when there is one.
     */
    public void setTitleText() {
        // An empty sub title gives the plain title. Otherwise the sub title is wrapped in a font
        // tag with a fixed colour inside the surrounding text and rendered through Html.fromHtml.
        if (TextUtils.isEmpty(mSubTitle)) {
            mTitleView.setText("\u731c\u4f60\u60f3\u641c");
        } else {
            mTitleView.setText(Html.fromHtml("\u731c\u4f60\u60f3\u641c <font color='#EDA42F'> " + mSubTitle + "</font> \u7684\u70ed\u95e8\u57ce\u5e02"));
        }
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        // Only records the section title; the visible title text comes from setTitleText. The grid
        // gets full width, wrap-content height, and top and bottom margins of 12 and 24 passed
        // through UIUtils.dip2px.
        mGroupTitle = data.title;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = UIUtils.dip2px(12);
        layoutParams.bottomMargin = UIUtils.dip2px(24);
        mRecyclerView.setLayoutParams(layoutParams);
    }
}
