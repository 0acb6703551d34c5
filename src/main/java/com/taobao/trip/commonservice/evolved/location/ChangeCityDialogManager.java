/*
 * Decides whether to offer the user a switch from a remembered city to the city just located,
 * shows a confirm/cancel alert, and reports the result through OnChangeCityDialogClickListener.
 * The remembered city is held in a static in-memory copy backed by a JSON string in
 * SharedPreferences, and it is loaded lazily on first read. showDialog takes the location from
 * LocationManager or requests one first. showCityChangeDialog then asks shouldSwitchCity, which
 * uses the static dialogShown and pendingLocation so that the same located city is not offered
 * twice. Confirming stores the located city as the remembered one before the listener hears about
 * it.
 */
package com.taobao.trip.commonservice.evolved.location;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.common.util.StaticContext;

import java.io.Serializable;
import java.util.Locale;

/**
 * 切城弹窗管理类
 */
public class ChangeCityDialogManager {

    /**
     * 当前弹窗显示状态
     */
    private static boolean dialogShown = false;
    /**
     * 当前缓存的城市信息
     */
    private static CityInfo cachedCityInfo = null;
    /**
     * 当前待切的城市
     */
    private static LocationVO pendingLocation = null;

    /**
     * CityInfo 类，切换城市弹窗使用的城市信息
     */
    public static class CityInfo implements Serializable {
        /** 城市名称 */
        public String city;
        /** 城市编码 */
        public String cityCode;
        /** 国家名称 */
        public String country;
        /** 国家编码 */
        public String countryCode;
        /** 省份名称 */
        public String province;
        /** 纬度 */
        public double latitude;
        /** 经度 */
        public double longitude;

        /**
         * Empty instance whose fields are filled afterwards through the setters, as when fastjson
         * parses the stored JSON in loadHistoryCity.
         */
        public CityInfo() {}

        /**
         * Field-by-field copy; info must not be null because its fields are read directly.
         */
        public CityInfo(CityInfo info) {
            this(info.city, info.cityCode, info.country, info.countryCode, info.province, info.latitude, info.longitude);
        }

        /**
         * Converts a located position; countryCode is left null here because no country code is
         * taken from LocationVO.
         */
        private CityInfo(LocationVO vo) {
            this(vo.getCity(), vo.getCityCode(), vo.getCountry(), null, vo.getProvince(), vo.getLatitude(), vo.getLongtitude());
        }

        public CityInfo(String city, String cityCode, String country, String countryCode, String province, double latitude, double longitude) {
            this.city = city;
            this.cityCode = cityCode;
            this.country = country;
            this.countryCode = countryCode;
            this.province = province;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCityCode() {
            return cityCode;
        }

        /**
         * Makes fastjson read the JSON key city_code into cityCode when parsing.
         */
        @JSONField(name = "city_code")
        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCountryCode() {
            return countryCode;
        }

        @JSONField(name = "country_code")
        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    /**
     * 弹窗点击回调接口
     */
    public interface OnChangeCityDialogClickListener {

        /**
         * Receives the located city, which has already been saved as the remembered city by the
         * time this runs.
         */
        public void onConfirmed(CityInfo info);

        /**
         * Receives null when locating failed; otherwise it receives the located city, even when no
         * dialog was needed.
         */
        public void onCanceled(CityInfo info);

    }

    /**
     * 获取当前城市
     */
    public static CityInfo getCityInfo() {
        // If nothing is stored, the field stays null, so every later call reads the preferences
        // again.
        if (cachedCityInfo == null) {
            cachedCityInfo = loadHistoryCity();
        }
        return cachedCityInfo;
    }

    /**
     * 设置当前城市
     */
    public static void setCityInfo(CityInfo cityInfo) {
        if (cityInfo == null) {
            cachedCityInfo = null;
            saveHistoryCity(null);
        }
        else {
            // Keeps a copy, so later changes the caller makes to its own object do not alter the
            // cached city.
            cachedCityInfo = new CityInfo(cityInfo);
            saveHistoryCity(cityInfo);
        }
    }

    private static CityInfo loadHistoryCity() {
        // The preference file and key must match saveHistoryCity, or history written there is
        // never found.
        SharedPreferences sp = StaticContext.context().getSharedPreferences("history_city_sp", Context.MODE_PRIVATE);
        String json = sp.getString("history_city_key", null);
        // A missing or empty string means there is no history; shouldSwitchCity then returns true
        // for any non-null location.
        if (!TextUtils.isEmpty(json)) {
            return JSON.parseObject(json, CityInfo.class);
        }
        return null;
    }

    private static void saveHistoryCity(CityInfo info) {
        if (info == null) {
            return;
        }
        SharedPreferences sharedPreferences = StaticContext.context().getSharedPreferences("history_city_sp", Context.MODE_PRIVATE);
        String jsonString = JSON.toJSONString(info);
        // commit() writes synchronously on the calling thread, which is the dialog click handler
        // in this class.
        sharedPreferences.edit().putString("history_city_key", jsonString).commit();
    }

    /**
     * 展示切换弹窗，需要设置弹窗回调
     * @param l 弹窗回调
     */
    public static void showDialog(@NonNull final Activity activity, final OnChangeCityDialogClickListener l) {
        // A location that is already known is used at once; otherwise a request is made and the
        // dialog is shown from its callback.
        LocationVO location = LocationManager.getInstance().getLocation();
        if (location == null) {
            LocationManager.getInstance().request(new LocationChangeListener() {
                @Override
                public void onLocationChange(LocationVO location) {
                    showCityChangeDialog(activity, l, location);
                }

                @Override
                public void onLocationFailed(int status, String errorMess) {
                    // Failure ends the flow as a cancel that carries no city.
                    l.onCanceled(null);
                }
            });
        } else {
            showCityChangeDialog(activity, l, location);
        }
    }

    private static void showCityChangeDialog(Activity activity, final OnChangeCityDialogClickListener l, LocationVO location) {
        // The remembered city is loaded before the comparison, and currentCityInfo is what either
        // button reports.
        final CityInfo cityInfo = getCityInfo();
        final CityInfo currentCityInfo = location != null ? new CityInfo(location) : null;
        // 判断是否需要弹窗切换城市
        if (!shouldSwitchCity(location, cityInfo)) {
            l.onCanceled(currentCityInfo);
            return;
        }
        // This is set before the alert appears, so a later call for the same located city is
        // suppressed whether the user confirms, cancels or never answers.
        dialogShown = true;
        pendingLocation = location;
        // TripBaseActivity supplies its own alert; any other activity is wrapped in UIHelper. Both
        // branches use the same text and buttons.
        if (activity instanceof TripBaseActivity) {
            ((TripBaseActivity) activity).alert(null, String.format(Locale.CHINESE, "亲，定位到你在\"%s\"，是否切换？", location.getCity()),
                    "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The city is saved before onConfirmed, so a listener calling
                            // getCityInfo already sees the new city.
                            ChangeCityDialogManager.setCityInfo(currentCityInfo);
                            if (l != null) {
                                l.onConfirmed(currentCityInfo);
                            }
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (l != null) {
                                l.onCanceled(currentCityInfo);
                            }
                        }
                    });
        } else {
            new UIHelper(activity)
                    .alert(null, String.format(Locale.CHINESE, "亲，定位到你在\"%s\"，是否切换？", location.getCity()),
                            "确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ChangeCityDialogManager.setCityInfo(currentCityInfo);
                                    if (l != null) {
                                        l.onConfirmed(currentCityInfo);
                                    }
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (l != null) {
                                        l.onCanceled(currentCityInfo);
                                    }
                                }
                            });
        }
    }

    /**
     * Example: the history is Hangzhou and the location is Shanghai for the first time, so
     * dialogShown is false, the cities differ, and the result is true. A second call with Shanghai
     * finds pendingLocation equal and returns false. A later location of Beijing falls through to
     * the history comparison again.
     */
    private static boolean shouldSwitchCity(LocationVO location, CityInfo historyCity) {
        if (location == null) {
            return false;
        }
        if (historyCity == null) {
            return true;
        }
        // 已显示过弹窗且定位城市未变化，不再弹窗
        if (dialogShown && (pendingLocation == null || TextUtils.equals(pendingLocation.getCity(), location.getCity()))) {
            return false;
        }
        // 判定城市是否一致，如果不一致需要弹窗
        return !(isSameCity(location, historyCity));
    }

    /**
     * A match on either the name or the code counts as the same city; two null names also compare
     * equal under TextUtils.equals.
     */
    private static boolean isSameCity(@NonNull LocationVO location, @NonNull CityInfo historyCity) {
        return TextUtils.equals(location.getCity(), historyCity.city)
                || TextUtils.equals(location.getCityCode(), historyCity.cityCode);
    }
}
