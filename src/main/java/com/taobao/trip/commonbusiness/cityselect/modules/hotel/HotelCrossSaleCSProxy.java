package com.taobao.trip.commonbusiness.cityselect.modules.hotel;

import android.app.Activity;

import mivevan.android.uniapi.UniApi;

/**
 * Hotel city selector opened from the hotel cross-sale search box of other businesses.
 */
public class HotelCrossSaleCSProxy extends HotelCSProxy {

    public HotelCrossSaleCSProxy(Activity activity) {
        super(activity);
    }

    public static String getNavPageName() {
        return UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "hotel", "common_city_select");
    }

    @Override
    public String getPageName() {
        return "Hotel_CrossSale_CityList";
    }
}
