/*
 * Handles a fusion response by reading the isAbroad string from its JSON payload and telling the
 * value "1" apart from all others.
 */
package mivevan.android.location.countrydetector;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

class RegionStatusCallback extends FusionCallBack {

    @Override
    public void onFinish(FusionMessage fusionMessage) {
        super.onFinish(fusionMessage);
        try {
            JSONObject jsonObject = (JSONObject) fusionMessage.getResponseData();
            if (jsonObject != null) {
                // Putting the literal first sends a missing or null isAbroad to the else branch.
                if ("1".equals(jsonObject.getString("isAbroad"))) {
                    // 用户在海外
                } else {
                    // 用户在国内
                }
            }
        } catch (Exception e) {
        }
    }
}
