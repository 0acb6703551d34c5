/*
 * Holds hotel suggestion items for the shared CSBaseAdapter and refreshes the underlying adapter
 * whenever the list is replaced.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.adapter;

import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.net.CSHotelCitySuggestNewNet;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSBaseAdapter;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class CSHotelSuggestAdapter extends CSBaseAdapter<CSHotelCitySuggestNewNet.SuggestItem> {

    private List<CSHotelCitySuggestNewNet.SuggestItem> dataList;

    @Override
    public List<CSHotelCitySuggestNewNet.SuggestItem> getDataList() {
        return dataList;
    }

    /**
     * Keeps the given list itself rather than a copy; later edits to that list show only after
     * another notify.
     */
    public void setDataList(List<CSHotelCitySuggestNewNet.SuggestItem> dataList) {
        this.dataList = dataList;
        getRealAdapter().notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CSViewHolder viewHolder, int position,
            CSHotelCitySuggestNewNet.SuggestItem data) {
        // A binding error for one row is logged instead of propagated, so one bad item does not
        // break the rest of the list.
        try {
            viewHolder.onBindData(data, position);
        } catch (Throwable throwable) {
            UniApi.c().w("CitySelect", throwable);
        }
    }

    /**
     * Every position returns the same type string.
     */
    @Override
    public String getType(int position) {
        return "hotelSuggest";
    }
}
