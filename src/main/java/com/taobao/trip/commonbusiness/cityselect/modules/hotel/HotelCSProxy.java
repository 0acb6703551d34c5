/*
 * Configures the hotel city page: registers the hotel location and suggestion components, offers a
 * domestic and an overseas tab on the hotel business type, and sets the search bar hint.
 * setHotelSelectState marks which location item matches the city the caller passed in. A tap on
 * any entry returns its city, code and region, plus address fields for an address choice, to the
 * calling activity and closes the page.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.component.CSHotelLocationComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.component.CSHotelSuggestGeneralComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.component.CSHotelSuggestComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hotel city selector with a domestic and an overseas tab. The located place can be chosen as a
 * city or as an address.
 */
public class HotelCSProxy extends BaseCSProxy {

    static {
        // Runs once when the class is loaded, mapping each hotel section type to its component
        // class.
        CSComponentFactory.registerCSComponent("hotel", "location", CSHotelLocationComponent.class);
        CSComponentFactory.registerCSComponent("hotel", "suggestGeneral", CSHotelSuggestGeneralComponent.class);
        CSComponentFactory.registerCSComponent("hotel", "hotelSuggest", CSHotelSuggestComponent.class);
    }

    /**
     * Filled in the constructor, domestic first, and returned as is by getTabList.
     */
    private final List<CSTabData> tabDataList = new ArrayList<>(2);

    public HotelCSProxy(Activity activity) {
        super(activity);
        CSTabData domestic = new CSTabData();
        domestic.title = "国内";
        domestic.request.bizType = getBizType();
        tabDataList.add(domestic);
        CSTabData overseas = new CSTabData();
        overseas.title = "海外";
        overseas.request.bizType = getBizType();
        tabDataList.add(overseas);
    }

    @Override
    public String getBizType() {
        return "hotel";
    }

    @Override
    public String getPageName() {
        return "Hotel_CityList";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.hotel_city_list.0.0";
    }

    @Override
    public String getPageTitleName() {
        return "选择城市";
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

    @Override
    public String getSearchBarText() {
        return "城市/区域/位置/酒店名";
    }

    /**
     * The page opens with the current city in "bundle_current_city" and
     * "bundle_current_is_address" telling whether it was chosen as an address. Only the matching
     * one of the two location items is selected.
     */
    public void setHotelSelectState(View view, CityEntryData data, boolean isAddress) {
        if (view == null) {
            return;
        }
        // Null data or no intent leaves selected false, so the view is cleared rather than keeping
        // its previous state.
        boolean selected = false;
        if (data != null && intent != null) {
            String currentCity = intent.getStringExtra("bundle_current_city");
            boolean currentIsAddress = intent.getBooleanExtra("bundle_current_is_address", false);
            // Example: the caller passed city "X" with the address flag false; the city item
            // titled "X" is selected, and the address item, whose isAddress is true, is not. The
            // current city may match either the entry's title or its info text.
            selected = currentIsAddress == isAddress
                    && !TextUtils.isEmpty(currentCity)
                    && (TextUtils.equals(currentCity, data.getTitle()) || TextUtils.equals(currentCity, data.getInfo()));
        }
        view.setSelected(selected);
    }

    @Override
    public void onCityClick(CityEntryData data) {
        super.onCityClick(data);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("cityName", data.getTitle());
        resultIntent.putExtra("cityCode", data.getCode());
        resultIntent.putExtra("region", data.getRegion());
        resultIntent.putExtra("isAddress", data.isAddressLocation());
        // Address, POI name and coordinates are sent only for an address choice, so a plain city
        // result carries none of them.
        if (data.isAddressLocation()) {
            resultIntent.putExtra("address", data.getInfo());
            resultIntent.putExtra("poiName", data.getPoiName());
            resultIntent.putExtra("latitude", data.getLatitude());
            resultIntent.putExtra("longitude", data.getLongitude());
        }
        // transData, when present, is sent as one JSON string.
        if (data.getTransData() != null) {
            resultIntent.putExtra("trans_data", new JSONObject(data.getTransData()).toJSONString());
        }
        // The result is set before finish so the caller receives it.
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();
    }
}
