/*
 * Shows or hides a loading indicator for the open_loading_view and close_loading_view bridge
 * calls, which the annotation runs on the main thread. execute resolves a UIHelper once per plugin
 * instance: it takes the Activity's own helper when the Activity provides one, and otherwise
 * creates a new CustomLoadingHelper. The helper is kept in uiHelper, so a later close call acts on
 * the same helper that opened the indicator. A non-Activity context gets error -1.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.fliggydesign.loading.CustomLoadingHelper;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.interfaces.IUIHelperProvider;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = {"open_loading_view", "close_loading_view"}, runOnMainThread = true, securityLevel = 0)
public class LoadingView extends JsApiPlugin {

    // Set lazily on the first call that comes with an Activity context, and only assigned while
    // still null, so it is never replaced afterwards.
    private UIHelper uiHelper;

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        Context context = mContext;
        if (context instanceof Activity) {
            if (uiHelper == null) {
                if (context instanceof IUIHelperProvider) {
                    uiHelper = ((IUIHelperProvider) context).getUIHelper();
                } else {
                    uiHelper = new CustomLoadingHelper((Activity) context);
                }
            }
            if ("open_loading_view".equals(action)) {
                if (uiHelper != null) {
                    if (uiHelper instanceof CustomLoadingHelper) {

                        CustomLoadingHelper customLoadingHelper = (CustomLoadingHelper) uiHelper;

                        String cityCode = null;
                        int adCode = -1;

                        // city_code takes priority over ad_code. If parsing throws, the error is
                        // logged and any value already read is kept; for example, a valid
                        // city_code with a bad ad_code still shows the loading view by city.
                        if (null != params) {
                            try {
                                cityCode = params.getString("city_code");
                                adCode = params.getIntValue("ad_code");
                            } catch (Exception e) {
                                JsBridgeLogger.e("LoadingView", e.getMessage(),
                                        e);
                            }
                        }
                        if (!TextUtils.isEmpty(cityCode)) {
                            customLoadingHelper.showLoadingByCityCode(cityCode);
                        } else if (adCode > 0) {
                            customLoadingHelper.showLoadingByAdCode(adCode);
                        } else {
                            customLoadingHelper.showProgress();
                        }
                    } else {
                        uiHelper.showProgress();
                    }
                }
            } else if ("close_loading_view".equals(action)) {
                uiHelper.dismissProgress();
            }
            // Success is reported for any action, including one that matches neither name.
            callback.success();
        } else {
            callback.error("-1", "context不是Activity类型", true);
        }
        return true;
    }
}
