/*
 * Exposes the cached city to the web page under three actions: reading it, overwriting it from the
 * request parameters, and showing the change-city confirmation. Cities cross the bridge as JSON of
 * ChangeCityDialogManager.CityInfo. Each action name is compared exactly, and an unknown action
 * gets no answer but still returns true.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.location.ChangeCityDialogManager;

@JsApiMetaData(method = {"get_history_selected_city", "set_history_selected_city", "show_change_city_confirm"}, securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class HistorySelectedCity extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, final JsCallBackContext callbackContext) {
        if ("get_history_selected_city".equals(action)) {
            ChangeCityDialogManager.CityInfo cityInfo = ChangeCityDialogManager.getCachedCity();
            if (cityInfo != null) {
                callbackContext.success(JSON.toJSONString(cityInfo));
            } else {
                // With no cached city the page receives an empty string rather than an error.
                callbackContext.success("");
            }
        } else if ("set_history_selected_city".equals(action)) {
            // The whole parameter object is serialized and bound to CityInfo, so only fields
            // matching CityInfo's properties are kept.
            ChangeCityDialogManager.CityInfo cityInfo = JSON.parseObject(params.toJSONString(), ChangeCityDialogManager.CityInfo.class);
            ChangeCityDialogManager.updateCity(cityInfo);
            callbackContext.success();
        } else if ("show_change_city_confirm".equals(action)) {
            // The cast needs mContext to be an Activity because the check shows a dialog.
            ChangeCityDialogManager.checkLocation((Activity) mContext, new ChangeCityDialogManager.OnChangeCityDialogClickListener() {
                @Override
                public void onCanceled(ChangeCityDialogManager.CityInfo cityInfo) {
                    // The result is signalled through the callback channel used: cancel reports
                    // through success and confirm through error, each carrying the city as JSON.
                    callbackContext.success(JSON.toJSONString(cityInfo));
                }

                @Override
                public void onConfirmed(ChangeCityDialogManager.CityInfo cityInfo) {
                    callbackContext.error(JSON.toJSONString(cityInfo));
                }
            });
        }
        return true;
    }

}
