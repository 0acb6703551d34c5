/*
 * Resolves addresses into coordinates and city data as LocationVO records, and keeps a saved list
 * of them. locateByAddress works on a new thread and tries an AMap HTTP geocoder, then Mapbox
 * through geocodeAddress, then the Android Geocoder. It hands the first longitude/latitude pair
 * found to reverseGeocode, which asks an mtop API for city data and answers the caller's
 * LocationResultListener. The mock-location helpers keep a pair in the UniApi environment.
 * getSavedLocations and saveLocation read and write a JSON array of LocationVO in default
 * preferences, with the newest saved entry placed first.
 */
package mivevan.android.FAtomKitAndroid.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.uniapi.UniApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationUtils {
 public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-972832270);
    }

    /**
     * Every method shown is static, so none of them read this instance.
     */
    public static LocationUtils instance = new LocationUtils();

    public static void locateByAddress(final Context context, final String country, final String address, final LocationResultListener callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Lfliggyx/android/FAtomKitAndroid/utils/LocationUtils$LocationResultListener;)V", new Object[]{context, country, address, callback});
            return;
        }
        // The lookup runs on a new thread so the blocking network and Geocoder calls stay off the
        // caller's thread. onError with failMessage is called from this thread, while results
        // arrive through reverseGeocode's callback.
        new Thread(new Runnable() {

                       public static transient volatile IpChange $ipChange;

                       @Override
                       public void run() {
                           IpChange ipChange = $ipChange;
                           if (ipChange instanceof IpChange) {
                               ipChange.ipc$dispatch("run.()V", new Object[]{this});
                               return;
                           }

                           String urlString = "https://restapi.amap.com/v3/geocode/geo?key=YOUR_AMAP_KEY&output=json";
                           String result = "";
                           String error = "";
                           String failMessage = "获取位置信息失败";
                           String longtitude = "", latitude = "";

                           HttpURLConnection urlConnection = null;
                           try { // 尝试高德
                               // String.valueOf turns a null address or country into the text
                               // "null" instead of throwing. Both values are URL-encoded as UTF-8.
                               urlString += "&address=" + URLEncoder.encode(String.valueOf(address), "utf-8")
                                       + "&country=" + URLEncoder.encode(String.valueOf(country), "utf-8");
                               URL url = new URL(urlString);
                               urlConnection = (HttpURLConnection) url.openConnection();
                               urlConnection.setConnectTimeout(5000);
                               urlConnection.setReadTimeout(5000);
                               urlConnection.setRequestMethod("GET");
                               urlConnection.connect();
                               // A non-200 status only sets error. For 4xx and 5xx codes
                               // getInputStream throws, so result stays empty and parsing is
                               // skipped.
                               error = urlConnection.getResponseCode() != 200 ? "获取位置信息失败" : "";
                               InputStream is = urlConnection.getInputStream();
                               result = AtomUtil.readStream(is);
                           } catch (Throwable e) {
                               error = e.getMessage();
                           }

                           if (!TextUtils.isEmpty(result)) {
                               try {
                                   JSONObject obj = JSON.parseObject(result);
                                   if (obj != null && obj.getJSONArray("geocodes") != null && obj.getJSONArray("geocodes").size() > 0) {
                                       JSONObject geo = obj.getJSONArray("geocodes").getJSONObject(0);
                                       if (geo != null && !TextUtils.isEmpty(geo.getString("location"))) {
                                           String location = geo.getString("location");
                                           // The location text is read as longitude then latitude:
                                           // "116.48,39.99" gives longtitude "116.48" and latitude
                                           // "39.99". Any other number of parts leaves both empty,
                                           // and the next lookup is tried.
                                           String[] locationArr = location.split(",");
                                           if (locationArr != null && locationArr.length == 2) {
                                               longtitude = locationArr[0];
                                               latitude = locationArr[1];
                                           }
                                       }
                                   }
                               } catch (Throwable e) {

                               }
                           }
                           // geocodeAddress returns {latitude, longitude}, which is why index 0
                           // goes to latitude here.
                           if (TextUtils.isEmpty(longtitude) || TextUtils.isEmpty(latitude)) { // 尝试mapbox
                               try {
                                   double[] result1 = geocodeAddress(address);
                                   if (result1 != null) {
                                       latitude = String.valueOf(result1[0]);
                                       longtitude = String.valueOf(result1[1]);
                                   }
                               } catch (Throwable e) {
                                   e.printStackTrace();
                               }
                           }
                           // Geocoder.getFromLocationName blocks. Any failure it throws is
                           // absorbed, leaving the pair empty.
                           if (TextUtils.isEmpty(longtitude) || TextUtils.isEmpty(latitude)) { // 尝试android自带地理位置解析
                               try {
                                   Geocoder geocoder = new Geocoder(context);
                                   List<Address> addresses = geocoder.getFromLocationName(address, 1);
                                   if (addresses != null && addresses.size() > 0) {
                                       // This local Address hides the address parameter only
                                       // inside this block.
                                       Address address = addresses.get(0);
                                       if (address != null && address.hasLatitude() && address.hasLongitude()) {
                                           // Formatted with Double's string form, so 116.48
                                           // becomes "116.48".
                                           longtitude = address.getLongitude() + "";
                                           latitude = address.getLatitude() + "";
                                       }
                                   }
                               } catch (Throwable e) {

                               }

                           }

                           if (!TextUtils.isEmpty(longtitude) && !TextUtils.isEmpty(latitude)) {
                               // Both the result and the error are relayed unchanged to the
                               // caller's listener. A null callback makes them no-ops.
                               reverseGeocode(context, longtitude, latitude, new LocationResultListener() {
                                   public static transient volatile IpChange $ipChange;

                                   @Override
                                   public void onResult(LocationVO vo) {
                                       IpChange ipChange = $ipChange;
                                       if (ipChange instanceof IpChange) {
                                           ipChange.ipc$dispatch("a.(Lfliggyx/android/FAtomKitAndroid/utils/LocationUtils$LocationVO;)V", new Object[]{this, vo});
                                           return;
                                       }
                                       if (callback != null) {
                                           callback.onResult(vo);
                                       }
                                   }

                                   @Override
                                   public void onError(String message) {
                                       IpChange ipChange = $ipChange;
                                       if (ipChange instanceof IpChange) {
                                           ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, message});
                                           return;
                                       }
                                       if (callback != null) {
                                           callback.onError(message);
                                       }
                                   }
                               });
                               // If no coordinates were found, failMessage keeps its default text.
                               // Otherwise it is cleared, since reverseGeocode reports the outcome.
                               failMessage = "";
                           }
                           if (!TextUtils.isEmpty(failMessage) && callback != null) {
                               callback.onError(failMessage);
                           }

                           // Logs the raw AMap body, which is empty when that request failed.
                           Log.d("getLocationInfoByCity", result);
                       }
                   }
        ).

                start();

    }

    public static void reverseGeocode(Context context, String longtitude, String latitude, final LocationResultListener callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Lfliggyx/android/FAtomKitAndroid/utils/LocationUtils$LocationResultListener;)V", new Object[]{context, longtitude, latitude, callback});
            return;
        }
        // The coordinates are sent as the same strings the caller passed. Each success or error
        // from the request leads to one call on callback.
        AtomUtil.requestMtopAsync(context, AtomUtil.MtopRequestBuilder.create()
                .setApiName("mtop.trip.common.getCityCodeByLatitudeAndLongitude")
                .setVersion("1.0")
                .addParam("longitude", longtitude)
                .addParam("latitude", latitude), new AtomUtil.MtopCallBack() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(Object o) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a.(Ljava/lang/Object;)V", new Object[]{this, o});
                    return;
                }
                LocationVO info = null;

                // Only a JSONObject payload is mapped to LocationVO. Any other payload, or a
                // failed mapping, leaves info null and is reported as a format error.
                if (o instanceof JSONObject) {
                    try {
                        info = JSON.toJavaObject((JSONObject) o, LocationVO.class);
                    } catch (Throwable e) {

                    }
                }

                if (callback != null) {
                    if (info == null) {
                        callback.onError("获取位置信息格式错误");
                    } else {
                        callback.onResult(info);
                    }
                }
                // Logged after the callback, so a listener that throws skips this log.
                Log.d("getInfoByLngAndLatSuc", JSON.toJSONString(o));
            }

            @Override
            public void onError(String code, String message, Object o) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Object;)V", new Object[]{this, code, message, o});
                    return;
                }
                // Reports the same message as a malformed success. The server's code and message
                // reach only this log.
                Log.d("getInfoByLngAndLatFail", code + "_" + message + "_" + JSON.toJSONString(o));
                if (callback != null) {
                    callback.onError("获取位置信息格式错误");
                }
            }
        });

    }


    /**
     * Returns {latitude, longitude} or null. IOException from the network call propagates to the
     * caller.
     */
    public static double[] geocodeAddress(String address) throws IOException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (double[]) ipChange.ipc$dispatch("a.(Ljava/lang/String;)[D", new Object[]{address});
        }
        return geocodeViaMapbox(address);
    }

    private static double[] geocodeViaMapbox(String address) throws IOException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (double[]) ipChange.ipc$dispatch("b.(Ljava/lang/String;)[D", new Object[]{address});
        }
        // Encoded as UTF-8 before it is placed in the URL path.
        address = URLEncoder.encode(address, "utf-8");
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        String url = "https://api.mapbox.com/geocoding/v5/mapbox.places/" + address + ".json?access_token=YOUR_MAPBOX_ACCESS_TOKEN";
        builder.url(url);
        // execute blocks until the response arrives, which is why locateByAddress calls this from
        // its worker thread.
        Response response = client.newCall(builder.build()).execute();
        // OkHttp treats only 2xx as successful. Other responses close the body before returning
        // null.
        if (!response.isSuccessful()) {
            response.body().close();
            return null;
        }
        String data = new String(response.body().bytes(), "utf-8");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JSONObject resultObj = JSON.parseObject(data);
        if (resultObj == null) {
            return null;
        }
        JSONArray featureArr = resultObj.getJSONArray("features");
        if (featureArr == null || featureArr.size() == 0) {
            return null;
        }
        // The raw cast lets fastjson's JSONArray, a List of Object, be iterated as JSONObject. An
        // element that is not an object throws ClassCastException.
        for (JSONObject feature : (Iterable<JSONObject>) (Iterable) featureArr) {
            JSONArray location = feature.getJSONArray("center");
            // center is read as [longitude, latitude]. Features without exactly two values are
            // skipped, and the first valid one wins.
            if (location == null || location.size() != 2) {
                continue;
            }
            double longtitude = location.getDoubleValue(0);
            double latitude = location.getDoubleValue(1);
            // The order is swapped, so center [2.35, 48.85] returns {48.85, 2.35}.
            return new double[] {
                latitude, longtitude
            };
        }
        return null;
    }

    public static String getMockLocation(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.(Landroid/content/Context;)Ljava/lang/String;", new Object[]{context});
        }
        // Joined as "lng,lat", the same layout getSavedLocations builds to compare against.
        String ret = UniApi.getEnvironment().getString("mock_lng") + "," + UniApi.getEnvironment().getString("mock_lat");
        return ret;
    }

    public static List<LocationVO> getSavedLocations(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List<LocationVO>) ipChange.ipc$dispatch("b.(Landroid/content/Context;)Ljava/util/List;", new Object[]{context});
        }
        // A new list is built on each call and never null. An empty or malformed stored value
        // gives an empty list.
        List<LocationVO> ret = new ArrayList<>();
        String locationStr = AtomUtil.getDefaultPrefString(context, "key_preference_atom_locations", "");
        try {
            List<LocationVO> locationList = JSON.parseArray(locationStr, LocationVO.class);
            if (locationList != null && locationList.size() > 0) {
                String cur = getMockLocation(context);
                for (LocationVO vo : locationList) {
                    // Matching compares text. A saved 116.48 formats as "116.48", which matches
                    // mock text "116.48" but not "116.480". Each match is inserted at index 0, so
                    // with several matches the last one ends up first.
                    String temp = vo.longtitude + "," + vo.latitude;
                    if (TextUtils.equals(cur, temp)) {
                        ret.add(0, vo);
                    } else {
                        ret.add(vo);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean setMockLocation(Context context, String longtitude, String latitude) {
        // Returned as true whether or not the reflective call below succeeds.
        boolean ret = true;
        UniApi.getEnvironment().putConfig("mock_lng", longtitude);
        UniApi.getEnvironment().putConfig("mock_lat", latitude);
        try {
            Map<String, String> map = new HashMap<>();
            map.put("mock_lat", latitude);  //手动mock经纬度
            map.put("mock_lng", longtitude);
            // Looked up by name, so this runs even when TripSwitcher is not on the classpath; any
            // failure is caught. setSwitch is invoked as a static method with a null receiver.
            Class<?> tripSwitchCls = Class.forName("com.taobao.trip.common.api.TripSwitcher");
            Method setSwitchM = tripSwitchCls.getMethod("setSwitch", Map.class);
            setSwitchM.invoke(null, map);
        } catch (Throwable e) {

        }
        return ret;
    }

    public static void saveLocation(Context context, LocationVO vo) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;Lfliggyx/android/FAtomKitAndroid/utils/LocationUtils$LocationVO;)V", new Object[]{context, vo});
            return;
        }
        // A null vo is ignored, and nothing is written.
        if (vo != null) {
            List<LocationVO> aLocationList = getSavedLocations(context);
            if (aLocationList == null) {
                aLocationList = new ArrayList<>();
            } else {
                // Removes at most one earlier entry with exactly equal coordinates. break leaves
                // the loop right after the removal, before the iterator would raise
                // ConcurrentModificationException.
                for (LocationVO locationVO : aLocationList) {
                    if (vo.longtitude == locationVO.longtitude && vo.latitude == locationVO.latitude) {
                        aLocationList.remove(locationVO);
                        break;
                    }

                }
            }
            // The newest entry goes first. The whole list, including any reordering done by
            // getSavedLocations, is written back as one JSON string.
            aLocationList.add(0, vo);
            AtomUtil.setDefaultPrefString(context, "key_preference_atom_locations", JSON.toJSONString(aLocationList));
        }
    }

    /**
     * Receives either a resolved LocationVO or an error text meant for display.
     */
    public interface LocationResultListener {
        public void onResult(LocationVO info);

        public void onError(String message);
    }

    /**
     * Filled by fastjson from the reverse-geocode response and stored as JSON in preferences.
     * Field names are also the JSON keys, so renaming a field changes both formats.
     */
    public static class LocationVO implements Serializable {
  public static transient volatile IpChange $ipChange;
        public String district;
        public String cityCode;
        public String cityName;
        public String iataCode;
        public String detail;
        public String fullCityName;
        /**
         * Compared with == in saveLocation and formatted with Double's string form in
         * getSavedLocations.
         */
        public double longtitude;
        public double latitude;
        public String province;
        public String country;
        public String source;

        static {
            ReportUtil.a(1620673344);
            ReportUtil.a(1028243835);
        }
    }
}
