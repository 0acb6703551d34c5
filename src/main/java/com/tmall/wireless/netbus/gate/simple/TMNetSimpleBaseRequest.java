/*
 * Request for the simple gate, addressed by a URI string and carrying business parameters in one
 * JSON object. The constructor parses the string and tags the request SIMPLE. Parameters are then
 * added one at a time or from a map, and getDataParams serialises the whole object as JSON text.
 */
package com.tmall.wireless.netbus.gate.simple;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.netbus.base.TMNetBaseRequest;
import com.tmall.wireless.netbus.base.TMNetGateType;
import com.tmall.wireless.netbus.util.TMNetUtil;

import java.net.URI;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TMNetSimpleBaseRequest extends TMNetBaseRequest {
    public JSONObject mDataParams = new JSONObject();
    /**
     * Separate from the URI handed to the base class; it stays empty until setUriString is called.
     */
    public String mUriString = "";

    static {
        ReportUtil.a(1959294577);
    }

    public TMNetSimpleBaseRequest(String uriString){
        // URI.create throws IllegalArgumentException on a malformed string and
        // NullPointerException on null, so a bad address fails construction before the gate type
        // is set.
        super(URI.create(uriString));
        setGateType(TMNetGateType.SIMPLE);
    }

    /**
     * add parameter
     */
    public void addDataParam(String key, Object value) {
        // Null keys or values are logged at debug level and dropped; putting an existing key
        // replaces its earlier value.
        if (key != null && value != null) {
            try {
                mDataParams.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
                TMNetUtil.logError(e.getMessage());
            }
        } else {
            TMNetUtil.logDebug("Simple Request error, add illegal business param: " + key + ", " + value);
        }
    }


    /*
       copies all entries of params into mDataParams
     */
    public void addDataParams(Map<String, Object> params){
        // A null map is ignored. Unlike addDataParam, values are not checked for null here, and a
        // JSONException on one entry is only printed so the loop goes on with the rest.
        if (params != null){
            Set<Map.Entry<String, Object>> sets = params.entrySet();
            Iterator<Map.Entry<String, Object>> it = sets.iterator();
            while(it.hasNext()){
                try {
                    Map.Entry<String,Object> entry = it.next();
                    mDataParams.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    public String getDataParams() {
        // Compact JSON text of all parameters, e.g. {"id":5} after addDataParam("id", 5).
        return mDataParams.toString();
    }


    public String getUriString() {
        return mUriString;
    }

    public void setUriString(String mUriString) {
        this.mUriString = mUriString;
    }

}
