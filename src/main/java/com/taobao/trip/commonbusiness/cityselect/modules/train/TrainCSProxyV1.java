/*
 * Provides the same station picker as the plain train proxy, but under biz type "trainV1". Loading
 * the class registers CSTrainLocationComponent as the "location" component for that biz type. A
 * picked city returns its title and, when present, its transData serialized to JSON. The title,
 * tab and tracking values match those of the plain train proxy.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.train;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.modules.train.component.CSTrainLocationComponent;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrainCSProxyV1 extends BaseCSProxy {
    private List<CSTabData> tabDataList = new ArrayList<>(1);

    private int cityType = 0;

    static {
        // Runs once when the class is loaded, so the component is registered before any
        // TrainCSProxyV1 page asks the factory for "trainV1" components.
        CSComponentFactory.registerCSComponent("trainV1",
                "location", CSTrainLocationComponent.class);
    }

    public TrainCSProxyV1(Activity activity) {
        super(activity);

        List<CSTabData> tabList = new ArrayList<>();

        CSTabData cityTabData = new CSTabData();
        cityTabData.title = "城市选择";
        // Tab requests carry "trainV1", which is also the key the location component was
        // registered under.
        cityTabData.request.bizType = getBizType();
        tabList.add(cityTabData);

        tabDataList.addAll(tabList);
    }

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

        // The location component's click handler fills this map with areaName, areaCode,
        // stationName and type. Entries that have no map return only the station name.
        Map<String, Object> transData = cityEntryData.getTransData();
        if (transData != null) {
            JSONObject jsonObject = new JSONObject(transData);
            // The map is wrapped in a JSONObject so it can travel as one string extra,
            // "trans_data", which the receiver has to parse back.
            intent.putExtra("trans_data", jsonObject.toJSONString());
        }
        intent.putExtra("station_name", cityEntryData.getTitle());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // A value of 0 or a missing extra selects the departure title; any other value selects the
        // arrival title.
        cityType = intent.getIntExtra("ad_city_type", 0);
    }

    @Override
    public String getBizListSpmC(boolean isOutsea) {
        return isOutsea ? "list_oversea" : "list_domestic";
    }

    @Override
    public String getBizType() {
        return "trainV1";
    }

    @Override
    public String getBizSuggestSpmC() {
        return "suggest";
    }
}
