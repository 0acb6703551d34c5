/*
 * Helpers shared by the map screens: dialing a number, formatting a distance label, building spm
 * tracking strings, opening search and navigation pages through the UniApi navigator, reporting
 * map init results to AppMonitor and the user tracker, and converting between MarkerData and
 * MarkerDataModel. The spm builders read the CommonMapConfig singleton, and both tracking methods
 * report under BIZ_TYPE.
 */
package com.taobao.trip.commonbusiness.commonmap.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.model.MarkerDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;

import mivevan.android.uniapi.UniApi;

import java.math.BigDecimal;
import java.util.HashMap;

public class CommonMapUtils {
    private static final String BIZ_TYPE = "zenvelix_common_map";

    public static final void dial(Context context, String phoneNumber) {
        try {
            // The DIAL action only opens the dialer prefilled with the number; a failure such as
            // no activity handling it is logged, not thrown.
            context.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber)));
        } catch (Exception e) {
            UniApi.getLogger().w("Stacktrace", e);
        }
    }

    private static final String TAG = CommonMapUtils.class.getSimpleName();

    public static String formatDistance(float distance) {
        StringBuffer disformat = new StringBuffer();
        // Zero, negative or NaN distances produce an empty string.
        if (distance > 0) {
            disformat.append("距我");
            if (distance < 1000) {
                // The rounded BigDecimal is appended as a float, so 523.4 becomes "523.0m" with a
                // trailing .0.
                disformat.append(new BigDecimal(distance).setScale(0, BigDecimal.ROUND_HALF_DOWN).floatValue()).append("m");
            } else if (distance < 10000) {
                // 2345 is divided to 2.345 and rounded to one decimal, giving "2.3km"; from 10000
                // up the value is rounded to whole kilometres, so 15678 gives "16.0km".
                disformat.append(new BigDecimal(distance / 1000.0).setScale(1, BigDecimal.ROUND_HALF_DOWN).floatValue()).append("km");
            } else if (distance < 100000) {
                disformat.append(new BigDecimal(distance / 1000.0).setScale(0, BigDecimal.ROUND_HALF_DOWN).floatValue()).append("km");
            } else {
                disformat.append("超过100km");
            }
        }
        return disformat.toString();
    }

    public static String generateSpm(String spmAB, String calendar, String event, int index) {
        // A null spmAB falls back to a fixed default prefix.
        if (spmAB == null) {
            spmAB = "181.12315307";
        }
        StringBuilder sb = new StringBuilder(spmAB);
        sb.append(".");
        sb.append(calendar);
        sb.append("_");
        sb.append(CommonMapConfig.getInstance().mSpoiType);
        sb.append(".");
        sb.append(event);
        // An index of -1 omits the trailing suffix; for example prefix "a.b", calendar "c", spoi
        // type "hotel", event "click" and index 2 give "a.b.c_hotel.click_2".
        if (index != -1) {
            sb.append("_");
            sb.append(index);
        }

        return sb.toString();
    }

    public static String generateSpm(String calendar, String event, int index) {
        // Uses the prefix stored on the CommonMapConfig singleton, which takes the default above
        // when it is null.
        return generateSpm(CommonMapConfig.getInstance().mSpmAB, calendar, event, index);
    }

    public static void jump2SearchPage(Activity activity, String pageKey, String cityName, String keyword) {
        Bundle bundle = new Bundle();
        // The city name is stored under the cityId key.
        bundle.putString("cityId", cityName);
        if (!TextUtils.isEmpty(keyword)) {
            bundle.putString("keyWord", keyword);
        }
        bundle.putString("startActivityForResult", "true");
        // Results come back to the calling activity under request code 18; the zero transition
        // below removes the page animation.
        UniApi.getNavigator().openPageForResult(activity, "page://" + pageKey, bundle, 18);
        activity.overridePendingTransition(0, 0);
    }

    public static boolean openMapApp(Context context, LatLng startLatLng, String startName, LatLng endLatLng, String endName) {
        try {
            Bundle bundle = new Bundle();
            if (startLatLng != null) {
                // Start coordinates are optional; when present the start name is concatenated with
                // an empty string, so a null name is sent as the text null.
                bundle.putString("slat", startLatLng.getLatitude() + "");
                bundle.putString("slon", startLatLng.getLongitude() + "");
                bundle.putString("sname", startName + "");
            }
            // A null end point throws here, which the catch turns into a false return; true means
            // only that openPage returned without throwing.
            bundle.putString("lat", endLatLng.getLatitude() + "");
            bundle.putString("lon", endLatLng.getLongitude() + "");
            if (!TextUtils.isEmpty(endName)) {
                bundle.putString("address", endName);
            }
            UniApi.getNavigator().openPage(context, "page://map_navigation", bundle);
            return true;
        } catch (Throwable t) {
            UniApi.getLogger().w(TAG, t);
        }
        return false;
    }

    public static void trackMapFail(String point) {
        AppMonitor.Alarm.commitFail("Commonbiz_Map", point, "init fail", "init fail");
        HashMap<String, String> map = new HashMap<>();
        map.put("point", point);
        // Failures report time as -1 in the same event shape that trackMapSuccess sends.
        map.put("time", String.valueOf(-1L));
        UniApi.getUserTracker().trackCommitEvent(BIZ_TYPE, null, map);
    }

    public static void trackMapSuccess(String point, long time) {
        HashMap<String, String> arg = new HashMap<>();
        // Only a positive time goes into the alarm argument, whose map string is then {time=120}
        // or {}; the tracker event below always carries the time.
        if (time > 0L) {
            arg.put("time", String.valueOf(time));
        }
        AppMonitor.Alarm.commitSuccess("Commonbiz_Map", point, arg.toString());
        HashMap<String, String> map = new HashMap<>();
        map.put("point", point);
        map.put("time", String.valueOf(time));
        UniApi.getUserTracker().trackCommitEvent(BIZ_TYPE, null, map);
    }

    public static MarkerData transData2Marker(MarkerDataModel model) {
        MarkerData markerData = new MarkerData();
        markerData.setLatLng(model.position);
        markerData.setMixType(model.mixType);
        markerData.setSelect(model.select);
        markerData.setType(model.icon);
        // The integer marker type becomes MarkerData's style string and the icon goes into its
        // type field; transMarker2Data reverses both.
        markerData.setStyle(model.type + "");
        markerData.setPoiTitle(model.title);
        markerData.setSubTitle(model.subTitle);
        markerData.setzIndex(model.zIndex);
        markerData.setInfoWindow(model.infoWindow);
        markerData.setSelectCenter(model.selectCenter);
        return markerData;
    }

    public static MarkerDataModel transMarker2Data(MarkerData model) {
        MarkerDataModel markerDataModel = new MarkerDataModel();
        markerDataModel.position = model.getLatLng();
        try {
            // A null or non-numeric style throws NumberFormatException, which is printed and
            // leaves type unassigned by this method.
            markerDataModel.type = Integer.valueOf(model.getStyle());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        markerDataModel.icon = model.getType();
        markerDataModel.mixType = model.getMixType();
        markerDataModel.select = model.isSelect();
        markerDataModel.subTitle = model.getSubTitle();
        markerDataModel.title = model.getPoiTitle();
        markerDataModel.zIndex = model.getzIndex();
        markerDataModel.infoWindow = model.getInfoWindow();
        markerDataModel.selectCenter = model.isSelectCenter();
        return markerDataModel;
    }
}
