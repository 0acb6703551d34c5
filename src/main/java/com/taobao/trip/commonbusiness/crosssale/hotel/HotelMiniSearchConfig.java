package com.taobao.trip.commonbusiness.crosssale.hotel;

import android.net.Uri;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the hotel mini search card shows and searches: the scene it is shown in, the city, the
 * check-in and check-out times (epoch milliseconds), and the search page url the server gives. The
 * host fills one and passes it to renderView; the card keeps its own copy.
 */
public class HotelMiniSearchConfig {

    /**
     * Told the raw card data each time the server returns a card to show.
     */
    public interface DataCallback {
        void onMiniSearchData(String data);
    }

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private String scene;
    private String spmAB;
    private String cityName;
    private String cityCode;
    private boolean abroad;
    private Long checkIn;
    private Long checkOut;
    private String jumpUrlBase;
    private boolean showing;
    private DataCallback dataCallback;

    public void setInputConfig(HotelMiniSearchConfig config) {
        if (config == null) {
            return;
        }
        scene = config.scene;
        spmAB = config.spmAB;
        cityName = config.cityName;
        cityCode = config.cityCode;
        abroad = config.abroad;
        checkIn = config.checkIn;
        checkOut = config.checkOut;
        dataCallback = config.dataCallback;
    }

    /**
     * A scene and a check-in before the check-out are needed for a request.
     */
    public boolean isDataLegal() {
        return !TextUtils.isEmpty(scene) && checkIn != null && checkOut != null && checkOut > checkIn;
    }

    /**
     * Whether the server chose to show the card.
     */
    public void update(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getSpmAB() {
        return spmAB;
    }

    public void setSpmAB(String spmAB) {
        this.spmAB = spmAB;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public boolean isAbroad() {
        return abroad;
    }

    public void setAbroad(boolean abroad) {
        this.abroad = abroad;
    }

    public Long getCheckIn() {
        return checkIn;
    }

    public Long getCheckOut() {
        return checkOut;
    }

    public void setCheckInOut(Long checkIn, Long checkOut) {
        this.checkIn = checkIn;
        this.checkOut = checkOut;
    }

    public DataCallback getDataCallback() {
        return dataCallback;
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void setJumpUrlBase(String jumpUrlBase) {
        this.jumpUrlBase = jumpUrlBase;
    }

    private static String format(Long time, String pattern) {
        return time == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * "MM月dd日"
     */
    public String getCheckInString() {
        return format(checkIn, "MM月dd日");
    }

    public String getCheckOutString() {
        return format(checkOut, "MM月dd日");
    }

    /**
     * "N晚", the nights between check-in and check-out.
     */
    public String getDayNumString() {
        if (checkIn == null || checkOut == null) {
            return "";
        }
        return Math.round((checkOut - checkIn) / (double) DAY_MILLIS) + "晚";
    }

    /**
     * The search page url with the city, the dates (yyyy-MM-dd) and the host's track args.
     */
    public String getJumpUrl(String trackArgs) {
        if (TextUtils.isEmpty(jumpUrlBase)) {
            return null;
        }
        Uri.Builder builder = Uri.parse(jumpUrlBase).buildUpon();
        if (!TextUtils.isEmpty(cityCode)) {
            builder.appendQueryParameter("cityCode", cityCode);
        }
        if (!TextUtils.isEmpty(cityName)) {
            builder.appendQueryParameter("cityName", cityName);
        }
        if (checkIn != null) {
            builder.appendQueryParameter("checkIn", format(checkIn, "yyyy-MM-dd"));
        }
        if (checkOut != null) {
            builder.appendQueryParameter("checkOut", format(checkOut, "yyyy-MM-dd"));
        }
        if (!TextUtils.isEmpty(trackArgs)) {
            builder.appendQueryParameter("trackArgs", trackArgs);
        }
        return builder.build().toString();
    }
}
