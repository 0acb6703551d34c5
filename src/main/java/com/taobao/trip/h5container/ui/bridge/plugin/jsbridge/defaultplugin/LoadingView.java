/*
 * Shows or hides a progress dialog for the page, choosing the dialog owner by the runtime type of
 * mContext. A TripBaseActivity uses its own dialog methods, any other Activity goes through a
 * lazily created UIHelper, and a non-Activity context gets an error.
 */
package com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.defaultplugin;

import android.app.Activity;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.api.JsApiPlugin;

public class LoadingView extends JsApiPlugin {

    /**
     * Created on first use for a plain Activity and then reused, so the open and close calls act
     * on the same helper.
     */
    private UIHelper uiHelper;

    @Override
    public boolean execute(String action, String data, JsCallBackContext context) {
        if (mContext instanceof TripBaseActivity) {
            TripBaseActivity activity = (TripBaseActivity) mContext;
            if ("open_loading_view".equals(action)) {
                activity.showProgressDialog("");
            } else if ("close_loading_view".equals(action)) {
                activity.dismissProgressDialog();
            }
            // Success is reported for any action, including one that matches neither name.
            context.success();
        } else if (mContext instanceof Activity) {
            if (uiHelper == null) {
                uiHelper = new UIHelper((Activity) mContext);
            }
            if ("open_loading_view".equals(action)) {
                uiHelper.showProgressDialog("");
            } else if ("close_loading_view".equals(action)) {
                uiHelper.dismissProgressDialog();
            }
            context.success();
        } else {
            context.error("context不是Activity类型");
        }
        return true;
    }
}
