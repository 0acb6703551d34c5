// Replacement for WindVane's call result: a JSON object with "ret" (HY_SUCCESS, HY_FAILED, ...) and the data the plugin added.
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class WVResult {
    static final String SUCCESS = "HY_SUCCESS";
    static final String FAIL = "HY_FAILED";
    static final String NO_HANDLER = "HY_NO_HANDLER";

    private String mRet;
    private final JSONObject mData = new JSONObject();

    public void setResult(String ret) {
        mRet = ret;
    }

    public void addData(String key, Object value) {
        try {
            mData.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            // a NaN or infinite number has no JSON form; the entry is left out
        }
    }

    public void setData(JSONObject data) {
        if (data == null) {
            return;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            addData(key, data.opt(key));
        }
    }

    /** The JSON text of the result; an unset ret becomes defaultRet. */
    String toJsonString(String defaultRet) {
        JSONObject json = new JSONObject();
        try {
            Iterator<String> keys = mData.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                json.put(key, mData.opt(key));
            }
            json.put("ret", mRet != null ? mRet : defaultRet);
        } catch (JSONException e) {
            // keys come from a JSONObject, so they are valid
        }
        return json.toString();
    }
}
