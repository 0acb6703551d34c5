/*
 * Parses a JSON API reply into public fields: api, v, a success flag with error code and info, and
 * the data object. parseResult reads the JSON and hands the ret strings to parserRet. parserRet
 * splits each entry and picks the outcome from how many well-formed entries there are. The
 * instance is filled in place and returned, so fields a given parse doesn't reach keep their
 * earlier values.
 */
package com.taobao.trip.common.network;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    public final static String ERR_CODE = "ERR_CODE";
    public final static String SUCCESS = "SUCCESS";
    public final static String FAIL = "FAIL";
    public final static String KEY = "KEY";
    public final static String VALUE = "VALUE";

    public boolean success;
    public String errCode = "";
    public String errInfo = "";
    public String api;
    public String v;
    public JSONObject data;

    public ApiResponse parseResult(String response) {
        // Resetting first means a ret array of no usable shape still reports failure.
        success = false;
        try {
            JSONObject mainObj = new JSONObject(response);
            // A missing "api", "v" or "ret" key throws JSONException and jumps to the catch block,
            // skipping the ret and data steps.
            api = mainObj.getString("api");
            v = mainObj.getString("v");

            // 解析ret
            JSONArray arrVal = mainObj.getJSONArray("ret");
            int len = arrVal.length();
            List<String> listRetVal = new ArrayList<String>();
            for (int i = 0; i < len; i++) {
                listRetVal.add(arrVal.getString(i));
            }
            String[] retVal = listRetVal.toArray(new String[listRetVal.size()]);
            parserRet(retVal);

            // 解析data
            data = mainObj.optJSONObject("data");

        } catch (JSONException e) {
            Log.w("StackTrace", e);
            success = false;
            // A malformed reply clears only the code and info. api, v and data keep whatever they
            // held before the failure.
            errCode = "";
            errInfo = "";
        }
        return this;
    }


    public void parserRet(String[] retVal) {
        // Null or empty input returns without touching any field. Three or more well-formed
        // entries likewise change nothing.
        if (retVal == null || retVal.length <= 0) {
            return;
        }
        int len = retVal.length;

        List<Map<String, String>> valList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < len; i++) {
            String retItem = retVal[i];
            // 每条ret的格式为 KEY::VALUE
            int idx = retItem.indexOf("::");
            if (idx < 0) {
                continue;
            }
            Map<String, String> map = new HashMap<String, String>();
            final String key = new String(retItem.substring(0, idx));
            final String value = new String(retItem.substring(idx + 2));
            map.put(KEY, key);
            map.put(VALUE, value);
            valList.add(map);
        }

        if (valList.size() == 1) {
            Map<String, String> map = valList.get(0);
            // The key match ignores case. Either way the key becomes errCode, so "SUCCESS::ok"
            // gives success true, errCode "SUCCESS" and errInfo "ok".
            if (SUCCESS.equalsIgnoreCase(map.get(KEY))) {
                success = true;
                errCode = map.get(KEY);
                errInfo = map.get(VALUE);
            } else {
                success = false;
                errCode = map.get(KEY);
                errInfo = map.get(VALUE);
            }
        }
        else if (valList.size() == 2) {
            Map<String, String> map0 = valList.get(0);
            Map<String, String> map1 = valList.get(1);
            // This comparison is case-sensitive. For example, ["FAIL::timeout", "ERR_CODE::E42"]
            // gives errCode "E42" and errInfo "timeout".
            if (FAIL.equals(map0.get(KEY)) && ERR_CODE.equals(map1.get(KEY))) {
                success = false;
                errCode = map1.get(VALUE);
                errInfo = map0.get(VALUE);
            }
            // 排除ERR_CODE以外以的ret解析
            else {
                // Any other pair counts as failure and takes its code and info from the second
                // entry only, even when the first entry is SUCCESS.
                success = false;
                errCode = map1.get(KEY);
                errInfo = map1.get(VALUE);
            }
        }
    }
}
