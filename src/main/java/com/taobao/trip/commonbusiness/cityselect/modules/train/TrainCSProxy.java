/*
 * Backs a train station picker: the constructor builds one "城市选择" (city selection) tab with biz
 * type "train", and parseIntent records whether the departure or arrival end is being chosen.
 * onCityClick returns the picked entry's title to the calling activity and finishes it. The other
 * overrides return fixed page, tracking and biz identifiers.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.train;

import android.app.Activity;
import android.content.Intent;

import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class TrainCSProxy extends BaseCSProxy {
    private List<CSTabData> tabDataList = new ArrayList<>(1);
    private static final String INTENT_KEY_STATION_NAME = "station_name";

    /**
     * 0 means departure. Only parseIntent sets it, so getPageTitleName shows the departure title
     * until parseIntent has run.
     */
    private int cityType = 0;

    public TrainCSProxy(Activity activity) {
        super(activity);

        List<CSTabData> tabList = new ArrayList<>();

        CSTabData cityTabData = new CSTabData();
        cityTabData.title = "城市选择";
        cityTabData.request.bizType = getBizType();
        tabList.add(cityTabData);

        tabDataList.addAll(tabList);
    }

    /**
     * Static, so navigation can look the page name up before any proxy exists; unlike getPageName,
     * the value comes from the config center.
     */
    public static String getNavPageName() {
        return UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "train", "common_city_select");
    }

    @Override
    public String getPageName() {
        return "Train_CityList";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.9103336.0.0";
    }

    @Override
    public String getPageTitleName() {
        // An "ad_city_type" of 0, which is also the default when the extra is absent, gives
        // "选择出发站" (choose departure station); any other value gives "选择到达站" (choose arrival
        // station).
        if (cityType == 0) {
            return "选择出发站";
        } else {
            return "选择到达站";
        }
    }

    @Override
    public List<CSTabData> getTabList() {
        return tabDataList;
    }

    @Override
    public void onCityClick(CityEntryData cityEntryData) {
        super.onCityClick(cityEntryData);
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_STATION_NAME, cityEntryData.getTitle());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        cityType = intent.getIntExtra("ad_city_type", 0);
    }

    @Override
    public String getBizListSpmC(boolean isOutsea) {
        return isOutsea ? "list_oversea" : "list_domestic";
    }

    @Override
    public String getBizType() {
        return "train";
    }

    @Override
    public String getBizSuggestSpmC() {
        return "suggest";
    }
}
