/*
 * Decides whether to offer switching the user's chosen city to the located one, and keeps the
 * chosen city in memory and as JSON in the history_city_sp preferences. checkLocation takes
 * LocationManager's current location or asks for a new one. showChangeDialog then compares it with
 * the cached city and with the location behind the last dialog shown. Either the listener is told
 * the change was declined, or a confirm dialog appears whose confirm button saves the city through
 * updateCity. All state is static, so every caller in the process shares it.
 */
package mivevan.android.location;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;

import java.io.Serializable;
import java.util.Locale;

import app.bridge.PrefsUtils;

/**
 * 弹窗触发条件
 * 1.设置过城市，定位城市和设置城市不一致
 * 2.没有设置过城市，弹窗
 */
public class ChangeCityDialogManager {
    /**
     * Null until getCachedCity loads it, and set back to null by updateCity(null). That call
     * leaves the stored preference as it was, so the next getCachedCity reads it again.
     */
    private static CityInfo cachedCity;
    private static LocationVO locationCity; //上一次定位城市
    /**
     * Set to true once a dialog is shown and never reset here, so later checks for the same
     * located city stay silent.
     */
    private static boolean hasShowDialog = false;

    public static CityInfo getCachedCity() {
        if(cachedCity==null){
            SharedPreferences historyCitySP = StaticContext.getContext().getSharedPreferences("history_city_sp", Context.MODE_PRIVATE);
            String history = historyCitySP.getString("history_city_key", null);
            // A missing or empty string leaves the cache null, and the preference is read again on
            // the next call.
            cachedCity = !TextUtils.isEmpty(history) ? JSON.parseObject(history, CityInfo.class) : null;
        }
        return cachedCity;
    }

    // -1 不切换 0 切换 1 不弹窗
    private static void showChangeDialog(Activity pageTrack, OnChangeCityDialogClickListener listener, LocationVO location) {
        // With a null location the code stays -1, so the listener gets onCanceled(null) and no
        // dialog is shown.
        int code = -1;
        CityInfo cachedCity = getCachedCity();
        final CityInfo newCity = location!=null ? new CityInfo(location) : null;
        if(location!=null) {
            // Example: cached city A, located B and no dialog yet gives 0 and a dialog. A second
            // check at B matches locationCity and gives 1. A later check at C gets past that test,
            // differs from A and gives 0 again. A match on either city name or cityCode counts as
            // the same city.
            if(cachedCity==null) {
                code = 0;
            }else if(hasShowDialog&&(locationCity==null||TextUtils.equals(locationCity.getCity(),location.getCity()))){
                code = 1;
            }else if(TextUtils.equals(location.getCity(),cachedCity.city)||TextUtils.equals(location.getCityCode(),cachedCity.cityCode)){
                code = 1;
            }else{
                code = 0;
            }
        }
        if(code!=0){
            listener.onCanceled(newCity);
        }else{
            // The state is recorded before the dialog opens, so a repeat check for the same city
            // while it is open is suppressed.
            hasShowDialog = true;
            locationCity = location;
            String dialogTitle = String.format(Locale.CHINESE,"亲，定位到你在\"%s\"，是否切换？", location.getCity());
            UIHelper uiHelper = new UIHelper(pageTrack);

            uiHelper.showDialog(null,
                    dialogTitle,
                    "确认",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The city is saved before the listener runs, so the listener already
                            // sees it through getCachedCity.
                            updateCity(newCity);
                            if(listener!=null) listener.onConfirmed(newCity);
                        }
                    },
                    "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(listener!=null) listener.onCanceled(newCity);
                        }
                    });
        }
    }

    private static void saveHistoryCity(CityInfo cityInfo){
        SharedPreferences historyCitySP = StaticContext.getContext().getSharedPreferences("history_city_sp", Context.MODE_PRIVATE);
        PrefsUtils.putString(historyCitySP,"history_city_key", JSON.toJSONString(cityInfo));
    }

    public static void updateCity(CityInfo cityInfo){
        if(cityInfo==null){
            cachedCity = null;
        }else{
            // Keeps a copy, so later changes to the caller's object do not reach the cache.
            cachedCity = new CityInfo(cityInfo);
            saveHistoryCity(cityInfo);
        }
    }

    /**
     * 弹窗
     * @param pageTrack 页面参数
     * @param listener 切换回调
     */
    public static void checkLocation(@NonNull final Activity pageTrack, OnChangeCityDialogClickListener listener){
        // With no known location the request completes asynchronously; a failure reports
        // onCanceled(null) and shows no dialog.
        LocationVO location = LocationManager.getInstance().getLocation();
        if(location==null){
          LocationManager.getInstance().requestLocation(new LocationChangeListener() {
              @Override
              public void onLocationChange(LocationVO newLocation) {
                  showChangeDialog(pageTrack,listener,newLocation);
              }

              @Override
              public void onLocationFailed(int errorCode, String errorInfo) {
                  listener.onCanceled(null);
              }
          });
        }else {
            showChangeDialog(pageTrack,listener,location);
        }
    }

    /**
     * Persisted with fastjson; the setters for cityCode and countryCode carry the names city_code
     * and country_code.
     */
    public static class CityInfo  implements Serializable {
        String city;
        String cityCode;
        String country;
        String countryCode;
        String province;
        double longitude;
        double latitude;

        public CityInfo() { }

        public CityInfo(CityInfo rhs){
            this(rhs.city,rhs.cityCode,rhs.country,rhs.countryCode,rhs.province,rhs.latitude,rhs.longitude);
        }

        private CityInfo(LocationVO locationVO){
            // LocationVO supplies no country code here, so countryCode is null.
            this(locationVO.getCity(),locationVO.getCityCode(),locationVO.getCountry(),null,locationVO.getProvince(),locationVO.getLatitude(),locationVO.getLongtitude());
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

        public String getCountry() {
            return country;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getProvince() {
            return province;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCity(String city) {
            this.city = city;
        }

        @JSONField(name = "city_code")
        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        @JSONField(name = "country_code")
        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }

    /**
     * onCanceled can receive null when no location is available.
     */
    public interface OnChangeCityDialogClickListener{
        void onConfirmed(CityInfo newCity);
        void onCanceled(CityInfo predefinedCity);
    }

}
