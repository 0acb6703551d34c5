/*
 * Configures the flight city page: registers the flight list components, offers two tabs that both
 * request the flight business type, and reads the caller's intent for departure or arrival, the
 * earlier multi selection and the select mode. A city tap first goes through the base proxy and
 * then becomes a map of result keys built by toCityInfo. In single select those keys go back to
 * the calling activity and the page closes; otherwise the map goes to the registered change
 * listener and the page stays open.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightAlphabetIndexComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightDefSuggestComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightGridComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightHistoryComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightImageGridComponent;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Flight city selector with a domestic and an international tab. In single select a tap returns
 * the city at once; in multi select taps go to the selection bar, which returns up to three.
 */
public class FlightCSProxy extends BaseCSProxy {

    static {
        // Runs once when the class is loaded, mapping each section type of the "flight" business
        // to the component class that draws it; "hotCity" and "grid" share one grid component.
        CSComponentFactory.registerCSComponent("flight", "history", CSFlightHistoryComponent.class);
        CSComponentFactory.registerCSComponent("flight", "hotCity", CSFlightGridComponent.class);
        CSComponentFactory.registerCSComponent("flight", "grid", CSFlightGridComponent.class);
        CSComponentFactory.registerCSComponent("flight", "imageGrid", CSFlightImageGridComponent.class);
        CSComponentFactory.registerCSComponent("flight", "alphabetIndex", CSFlightAlphabetIndexComponent.class);
        CSComponentFactory.registerCSComponent("flight", "suggest", CSFlightDefSuggestComponent.class);
    }

    public interface OnChangeCityListener {
        void onSelectCityChange(JSONObject object);
    }

    /**
     * Filled once in the constructor and returned as is by getTabList, domestic at index 0 and
     * international at index 1.
     */
    private final List<CSTabData> tabDataList = new ArrayList<>(2);
    private OnChangeCityListener mChangeCityListener;
    private JSONArray mMultipleCityList;
    private int mBizMode = 0;
    /**
     * Set only by parseIntent, so the page title reads as departure until then.
     */
    private int cityType = 0;
    public boolean isHideMultipleSelectHeaderView;

    public FlightCSProxy(Activity activity) {
        super(activity);
        CSTabData domestic = new CSTabData();
        domestic.title = "国内";
        domestic.request.bizType = getBizType();
        tabDataList.add(domestic);
        CSTabData international = new CSTabData();
        international.title = "国际/港澳台";
        international.request.bizType = getBizType();
        tabDataList.add(international);
    }

    @Override
    public String getBizType() {
        return "flight";
    }

    @Override
    public String getPageName() {
        return "Flight_CityList";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.flight_city_list.0.0";
    }

    @Override
    public String getPageTitleName() {
        // Example: "ad_city_type" 1 picks the second title; a missing extra keeps 0 and the first.
        return cityType == 0 ? "选择出发城市" : "选择到达城市";
    }

    @Override
    public String getBizListSpmC(boolean domestic) {
        return domestic ? "list_domestic" : "list_oversea";
    }

    @Override
    public String getBizSuggestSpmC() {
        return "suggest";
    }

    @Override
    public List<CSTabData> getTabList() {
        return tabDataList;
    }

    public int getBizMode() {
        return mBizMode;
    }

    public JSONArray getMultipleCityList() {
        return mMultipleCityList;
    }

    public void changeCityListener(OnChangeCityListener listener) {
        mChangeCityListener = listener;
    }

    /**
     * Extras: "ad_city_type" 0 departure / 1 arrival, "biz_mode", "city_multiple_type" the earlier
     * multi selection as a JSON array, "is_multiple_select" to open in multi select and
     * "hide_multiple_select_header" to hide the mode switch.
     */
    @Override
    public void parseIntent(Intent intent) {
        // The base class reads its extras first; the flight-specific ones follow.
        super.parseIntent(intent);
        cityType = intent.getIntExtra("ad_city_type", 0);
        mBizMode = intent.getIntExtra("biz_mode", 0);
        isHideMultipleSelectHeaderView = intent.getBooleanExtra("hide_multiple_select_header", false);
        String multipleCity = intent.getStringExtra("city_multiple_type");
        if (!TextUtils.isEmpty(multipleCity)) {
            try {
                // Each entry's MULTIPLE_CITY_NAME, the same key toCityInfo writes, is handed to
                // the base class as already selected. If the text is not a JSON array or an entry
                // fails, the error is logged and names added before it stay.
                mMultipleCityList = JSON.parseArray(multipleCity);
                for (int i = 0; i < mMultipleCityList.size(); i++) {
                    addSelectedCitys(mMultipleCityList.getJSONObject(i).getString(MULTIPLE_CITY_NAME));
                }
            } catch (Exception e) {
                UniApi.getLogger().w("CitySelect", e);
            }
        }
        // Without this extra the select mode left by the base class is kept.
        if (intent.getBooleanExtra("is_multiple_select", false)) {
            setCitySelectType(CitySelectType.DOUBLE);
            setSecondCitySelect(true);
        }
    }

    @Override
    public void onCityClick(CityEntryData data) {
        super.onCityClick(data);
        JSONObject cityInfo = toCityInfo(data);
        // In multi select the chosen city goes only to the listener, if one is set, and the page
        // stays open.
        if (!isSingleSeclectCity()) {
            if (mChangeCityListener != null) {
                mChangeCityListener.onSelectCityChange(cityInfo);
            }
            return;
        }
        Intent resultIntent = new Intent();
        // Every non-null value is sent as a string extra, so a region of 1 arrives as "1", and
        // keys whose value was null are left out.
        for (Map.Entry<String, Object> entry : cityInfo.entrySet()) {
            if (entry.getValue() != null) {
                resultIntent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (data.getTransData() != null) {
            // The whole transData map is sent once more as one JSON string.
            resultIntent.putExtra("trans_data", new JSONObject(data.getTransData()).toJSONString());
        }
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();
    }

    /**
     * The keys the selection bar and the caller read. region 0 domestic, 1 overseas, 2 country;
     * country, data type and division come from the entry's transData.
     */
    private JSONObject toCityInfo(CityEntryData data) {
        JSONObject cityInfo = new JSONObject();
        // city_type and region both hold the entry's region, and the title appears under two keys.
        cityInfo.put(MULTIPLE_CITY_NAME, data.getTitle());
        cityInfo.put("city_type", data.getRegion());
        cityInfo.put("region", data.getRegion());
        cityInfo.put("city_name", data.getTitle());
        cityInfo.put("iata_code", data.getCode());
        Map<String, Object> transData = data.getTransData();
        // Without transData the country, data type and division keys are absent; with transData
        // lacking one of them, the value is null and onCityClick skips it.
        if (transData != null) {
            cityInfo.put("country_name", transData.get("countryName"));
            cityInfo.put("country_code", transData.get("countryCode"));
            cityInfo.put("data_type", transData.get("dataType"));
            cityInfo.put("division_id", transData.get("divisionId"));
        }
        if (data.getExtraData() != null) {
            cityInfo.put("exta_data_to", data.getExtraData().toJSONString());
        }
        return cityInfo;
    }
}
