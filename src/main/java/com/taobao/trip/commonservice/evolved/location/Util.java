/*
 * Keeps a cache of country and city names keyed by positive int ids, and of LocationVO objects
 * keyed by string. Each kind lives in an in-memory map backed by its own SharedPreferences file,
 * and all access is serialized on one lock. Reads try memory first, then fall back to preferences;
 * names read from preferences are put back into memory. When any preferences file could not be
 * opened, every put and get returns early. Static helpers also send location and cache tracking
 * events and test text and country names.
 */
package com.taobao.trip.commonservice.evolved.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.CellLocationUtil;
import com.taobao.trip.common.util.FSharedPreferences;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
	/**
	 * Type codes that choose the store: the int put/get handle the two name types and the String
	 * put/get handle LOCATION_TYPE; any other value stores or finds nothing.
	 */
	public static final int  COUNTRY_NAME_TYPE = 256;
	public static final int  CITY_NAME_TYPE = 257;
	public static final int LOCATION_TYPE = 258;

	public static final String UT_MODE_LOCATION = "current";
	public static final String UT_NO_PERMISSION = "Denied";
	public static final String UT_SUCCESS = "Success";
	public static final String UT_FAILED = "Fail";
	public static final String UT_CACHE_HIT = "hit";
	public static final String UT_CACHE_MISS = "miss";

	public static final String UT_CACHE_COUNTRY = "country";
	public static final String UT_CACHE_CITY = "city";
	public static final String UT_CACHE_LATLNG = "location";

	public static boolean mLocationPermission = true;

	private Context context;
	private boolean initialized = false;
	/**
	 * Guards the three maps and the preference writes so that concurrent put and get calls see
	 * consistent state.
	 */
	private Object lock = new Object();
	private SparseArray<String> countryNames = new SparseArray<>();
	private SparseArray<String> cityNames = new SparseArray<>();
	private HashMap<String, LocationVO> locationCache = new HashMap<>();
	private SharedPreferences countryPrefs;
	private SharedPreferences cityPrefs;
	private SharedPreferences locationPrefs;

	public Util(Context context, String uuid) {
		this.context = context.getApplicationContext();
		init();
		if(TextUtils.isEmpty(uuid)) {
			Log.w("alitrip_location","fileName is null");
		}
		
	}

	private void init() {
		TLog.d("alitrip_location", "init");
		countryPrefs = FSharedPreferences.getSharedPreferences("alitrip_locationcountry");
		cityPrefs = FSharedPreferences.getSharedPreferences("alitrip_locationcity");
		locationPrefs = FSharedPreferences.getSharedPreferences("alitrip_locationlocation");
		// False if any of the three files is missing; every cache method checks it first.
		initialized = countryPrefs != null && cityPrefs != null && locationPrefs != null;
	}


	public void put(int type, int id ,String name) {
		// Ids of zero or below and empty names are rejected; an unknown type passes this check but
		// matches neither branch below, so nothing is stored.
		if (!initialized || id <= 0 || TextUtils.isEmpty(name)) {
			TLog.e("alitrip_location", "put error.mInitialized=" + initialized + ",key=" + id);
			return;
		}
		synchronized (lock) {
			if(COUNTRY_NAME_TYPE == type){
				// Disk is written only when the stored value differs, so putting the same name
				// twice commits once; the memory map is updated either way.
				if(!countryPrefs.getString(Integer.toString(id), "").equals(name)){
					countryPrefs.edit().putString(Integer.toString(id), name).commit();
					TLog.d("alitrip_location", "put to cache: type=" + type + ",key=" + id + ",value=" + name);
				}

				countryNames.put(id, name);
				TLog.d("alitrip_location", "put: type=" + type + ",key=" + id + ",value=" + name);
			}else if(CITY_NAME_TYPE == type){
				if(!cityPrefs.getString(Integer.toString(id), "").equals(name)){
					cityPrefs.edit().putString(Integer.toString(id), name).commit();
					TLog.d("alitrip_location", "put to cache: type=" + type + ",key=" + id + ",value=" + name);
				}
				cityNames.put(id, name);
				TLog.d("alitrip_location", "put: type=" + type + ",key=" + id + ",value=" + name);
			}
		}
	}

	public void put(int type, String id ,LocationVO location) {
		if (LOCATION_TYPE != type || !initialized || id == null || location == null) {
			TLog.e("alitrip_location", "put error.mInitialized=" + initialized + ",key=" + id);
			return;
		}
		synchronized (lock) {
			// Memory is updated before serialization, so if JSON conversion throws, the object is
			// still served from memory but is not persisted.
			locationCache.put(id, location);
			TLog.d("alitrip_location", "put: type=" + type + ",key=" + id + ",value=" + location.toString());

			try {
				String value = JSON.toJSONString(location);
				locationPrefs.edit().putString(id, value).commit();
				TLog.d("alitrip_location", "put to cache: type=" + type + ",key=" + id + ",jsonString=" + value);
			} catch (Exception e) {
				Log.w("StackTrace", e);
				TLog.e("alitrip_location", "put none: type=" + type + ",key=" + id + ",value=" + location.toString());
			}
		}
	}

	public String get(int type, int id) {
		if (!initialized || id <= 0) {
			TLog.w("alitrip_location", "get error.mInitialized=" + initialized + ",key=" + id);
			// Rejected input and unknown types yield an empty string, never null.
			return "";
		}
		String result = "";
		synchronized (lock) {
			if(type == COUNTRY_NAME_TYPE) {
				// SparseArray returns null for a missing id, which triggers the preferences
				// lookup; a non-empty stored name is copied into memory so the next get skips
				// disk.
				result = countryNames.get(id);
				if(result == null){
					result = countryPrefs.getString(Integer.toString(id), "");
					if(!TextUtils.isEmpty(result)){
						countryNames.put(id, result);
					}
				}else{
                    TLog.d("alitrip_location", "get from map: type=" + type + ",key=" + id + ",value=" + result);
                }
			}else if(type == CITY_NAME_TYPE){
				result = cityNames.get(id);
				if(result == null){
					result = cityPrefs.getString(Integer.toString(id), "");
					if(!TextUtils.isEmpty(result)){
						cityNames.put(id, result);
					}
				}else{
                    TLog.d("alitrip_location", "get from map: type=" + type + ",key=" + id + ",value=" + result);
                }
			}
		}

		TLog.d("alitrip_location", "get: type=" + type + ",key=" + id + ",value=" + result);
		return result;
	}

	public LocationVO get(int type, String key) {
		if (!initialized || TextUtils.isEmpty(key)) {
			TLog.w("alitrip_location", "get error.mInitialized=" + initialized + ",key=" + key);
			return null;
		}
		LocationVO result = null;
		synchronized (lock) {
			if(type == LOCATION_TYPE){
				result = locationCache.get(key);
				// On a memory miss the JSON is parsed and returned without being added to
				// locationCache.
				if(result == null){
					String jsonString = locationPrefs.getString(key, "");
					TLog.d("alitrip_location", "get: type=" + type + ",key=" + key + ",jsonString=" + jsonString);
					if(!TextUtils.isEmpty(jsonString)){
						try{
							// A parse failure is logged and leaves result null.
							result = JSON.parseObject(jsonString, LocationVO.class);
						}catch(Exception e){
							Log.w("StackTrace", e);
							TLog.e("alitrip_location", "get: type=" + type + ",key=" + key );
						}
					}
				}
				TLog.d("alitrip_location", "get: type=" + type + ",key=" + key + ",location=" + result );
			}
		}
		return result;
	}

	/**
	 * Empty country or city values are left out of the params, and both cost fields are reported
	 * as 0.
	 */
	public static void doUserTrack(String status, String method, String country, String city) {
		Map<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(country)) {
			params.put("country",country);
		}
		if (!TextUtils.isEmpty(city)) {
			params.put("city",city);
		}
		doUserTrack(status, method, 0, 0,params);
	}

	public static void doUserTrack(String status, String method) {
		doUserTrack(status, method, 0, 0,null);
	}

	public static void doUserTrack(String status, String method, long locatingCost, long geoCodingCost, Map<String, String> params) {
		// failures are not reported while the network is down
		if ("Fail".equals(status)) {
			if (!Utils.isNetworkAvailable(null)) {
				return;
			}
		}

		// A new map is used so the caller's params are not changed; the fixed keys written next
		// replace any params entry with the same name.
		Map<String, String> map = new HashMap<>();
		if (params != null && params.size() > 0) {
			map.putAll(params);
		}
		map.put("location_status", status);
		map.put("location_method", method);
		map.put("location_time_device_locating", Long.toString(locatingCost));
		map.put("location_time_reverse_geocoding", String.valueOf(geoCodingCost));

		// A currentPage passed in params is kept; otherwise the tracker's current page name is
		// filled in.
		if (!map.containsKey("currentPage")) {
			map.put("currentPage", TripUserTrack.getInstance().getCurrentPageName());
		}
		TripUserTrack.getInstance().trackCommitEvent("location_event", map);
	}

	public static boolean isEnglish(String text) {
		boolean result = false;
		if (!TextUtils.isEmpty(text)) {
			// True only for strings made entirely of ASCII letters and spaces, e.g. "New York" is
			// true and "São Paulo" is false; null or empty gives false.
			result = text.matches("^[ a-zA-Z]*$");
		}
		return result;
	}

	public static boolean isContainChinese(String text) {
		boolean result = false;
		if (!TextUtils.isEmpty(text)) {
			// Covers the CJK Unified Ideographs block U+4E00 to U+9FFF; find() succeeds if any one
			// such character appears, e.g. "Beijing 北京".
			String regEx = "[\u4e00-\u9fff]+";
			Pattern pat = Pattern.compile(regEx);

			Matcher matcher = pat.matcher(text);
			if (matcher.find()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * The whole string must be ideographs or spaces, with at least one character, so an empty
	 * string is false; a null argument throws NullPointerException.
	 */
	public static boolean isChinese(String text){ return text.matches("[ \u4e00-\u9fff]+"); }

	/**
	 * Trace: null context gives false; "中国" or "china" in any case gives false; an empty country
	 * falls back to the mobile country code, where 460 or 0 gives false and anything else gives
	 * true; any other non-empty name, e.g. "Japan", gives true.
	 */
	public static boolean isAbroad(Context context, String country) {
		if (context != null) {
			if (!"中国".equals(country) && !"china".equalsIgnoreCase(country)) {
				// without a country name, fall back to the mobile country code (460 is China)
				if (TextUtils.isEmpty(country)) {
					int code = CellLocationUtil.getInstance(context).getmCellInfo().mobileCountryCode;
					if (460 == code || code == 0) {
						return false;
					}
					return true;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	public static String removeSuffix(String input, String suffix){
		if (!TextUtils.isEmpty(input) && input.length() > 2) {
			int index = input.indexOf(suffix);
			// Drops one character only when the first occurrence of suffix sits at the last index
			// and the input is longer than two characters: "北京市" with "市" becomes "北京", but "市中市"
			// stays, since indexOf finds position 0.
			if (index == input.length() - 1) {
				input = input.substring(0,input.length() - 1);
			}
		}
		return input;
	}

	public static void trackCacheStatus(String method, String status){
		Map<String, String> map = new HashMap<>();
		map.put("cache_method", method);
		map.put("cache_status", status);
		if (!map.containsKey("currentPage")) {
			map.put("currentPage", TripUserTrack.getInstance().getCurrentPageName());
		}
		// Sent under the location_cache event, which is separate from the location_event used by
		// doUserTrack.
		TripUserTrack.getInstance().trackCommitEvent("location_cache", map);
	}

	public static void trackLocationDistribution(String method, double distance){
		Map<String, String> map = new HashMap<>();
		map.put("location_type", method);
		// The distance is sent as text from String.valueOf, e.g. 12.5 becomes "12.5".
		map.put("distance", String.valueOf(distance));
		TripUserTrack.getInstance().trackCommitEvent("location_distribution", map);
	}
}
