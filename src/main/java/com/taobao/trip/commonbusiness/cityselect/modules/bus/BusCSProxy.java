/*
 * Configures the city picker for the bus business: it registers the bus-specific section
 * components, supplies one tab, page names and tracking ids, and turns a chosen city into an
 * activity result. The host activity hands in its launch intent through parseIntent, and that
 * intent then drives the departure/arrival mode, the request API names and the bus type that keys
 * the history store. Choosing a city always ends the activity with RESULT_OK.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.bus;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.component.CSBusHistoryComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.component.CSBusListMoreComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.component.CSBusLocationComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSGridComponent;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusCSProxy extends BaseCSProxy {

    static {
        // Runs once when the class is loaded. It maps each section type the list may contain to
        // its view component under the "bus" business key, so the registrations exist before any
        // bus list is built.
        CSComponentFactory.registerCSComponent("bus", "location", CSBusLocationComponent.class);
        CSComponentFactory.registerCSComponent("bus", "history", CSBusHistoryComponent.class);
        CSComponentFactory.registerCSComponent("bus", "listMoreTag", CSBusListMoreComponent.class);
        CSComponentFactory.registerCSComponent("bus", "hotCity", CSGridComponent.class);
    }

    public BusCSProxy(Activity activity) {
        super(activity);
        // Builds a single tab whose request carries the "bus" biz type. This proxy never adds a
        // second tab.
        ArrayList<CSTabData> list = new ArrayList<>();
        CSTabData data = new CSTabData();
        data.title = "城市选择";
        data.request.bizType = getBizType();
        list.add(data);
        tabDataList.addAll(list);
    }

    private List<CSTabData> tabDataList = new ArrayList<>(1);

    @Override
    public String getBizType() {
        return "bus";
    }

    @Override
    public String getPageName() {
        return "Bus_CityList";
    }

    public static String getNavPageName() {
        // Reads the page name from the config center, falling back to "common_city_select" when
        // nothing is configured.
        String pageName = UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "bus", "common_city_select");
        return pageName;
    }

    @Override
    public String getPageTitleName() {
        // cityType comes from the "ad_city_type" extra: 0 means departure, and any other value is
        // treated as arrival.
        return cityType == 0 ? "选择出发站" : "选择到达站";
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
    public CSHistoryManager getHistoryManager() {
        // The store is created on first use and cached, so the bus_type in effect at that first
        // call fixes the key for this proxy. For example, a bus_type of "x" gives the key "bus_x",
        // and an empty bus_type gives "bus_".
        if (historyManager == null) {
            historyManager = CSHistoryManager.getInstance(getBizType() + "_" + getBusType());
        }
        return historyManager;
    }

    @Override
    public String getListRequestApiName() {
        // Once an intent is present, its extra is returned as-is, even when that extra is absent.
        // The base value is used only when no intent has been set.
        if (intent != null) {
            return intent.getStringExtra("request_api_name");
        }
        return super.getListRequestApiName();
    }

    @Override
    public String getSuggestRequestApiName() {
        if (intent != null) {
            return intent.getStringExtra("suggest_api_name");
        }
        return super.getSuggestRequestApiName();
    }

    @Override
    public Map<String, Object> getListRequestExtParam() {
        return super.getListRequestExtParam();
    }

    @Override
    public void onCityClick(CityEntryData data) {
        super.onCityClick(data);
        Intent resultIntent = new Intent();
        // Copies the selected city and station fields out of the entry's transport map under the
        // key names the caller reads. The whole map is also passed as a JSON string in
        // "trans_data".
        Map<String, Object> transMap = data.getTransData();
        if (transMap != null) {
            try {
                resultIntent.putExtra("cityName", (String) transMap.get("areaName"));
                resultIntent.putExtra("cityCode", (String) transMap.get("areaCode"));
                resultIntent.putExtra("stationName", (String) transMap.get("stationName"));
                resultIntent.putExtra("stationId", (String) transMap.get("stationId"));
                resultIntent.putExtra("stationIds", (String) transMap.get("stationIds"));
                // The division fields are written only when present, so callers can tell a missing
                // key apart from an explicit value.
                if (transMap.containsKey("divisionCode")) {
                    resultIntent.putExtra("divisionCode", (String) transMap.get("divisionCode"));
                }
                if (transMap.containsKey("divisionName")) {
                    resultIntent.putExtra("divisionName", (String) transMap.get("divisionName"));
                }
                resultIntent.putExtra("trans_data", new JSONObject(transMap).toJSONString());
            } catch (Exception e) {
                UniApi.getLogger().e("Bus onCityClick", e);
            }

        }
        // The result is set and the activity finished even when the map is null, in which case the
        // caller receives an intent with no extras.
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();
    }

    private int cityType = 0;

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // Defaults to 0 (departure) when the extra is missing. This must run before the title and
        // SPM getters are used.
        cityType = intent.getIntExtra("ad_city_type", 0);
    }

    @Override
    public String getPageSpmCnt() {
        return cityType == 0 ? "181.12538209.0.0" : "181.12538210.0.0";
    }

    public String getBusType() {
        String type = "";
        if (intent != null) {
            type = intent.getStringExtra("bus_type");
        }
        // Turns a missing or empty extra into "", so the history key never contains "null".
        return TextUtils.isEmpty(type) ? "" : type;
    }
}
