/*
 * Shows or hides a progress dialog for the page: open_loading_view shows one with an empty message
 * and close_loading_view dismisses it. A TripBaseActivity context handles the dialog itself. Any
 * other Activity gets a UIHelper that this plugin creates once and keeps. An unknown action still
 * reports success without touching the dialog.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

public class LoadingView extends JsApiPlugin {

    public static transient volatile IpChange $ipChange;
    /**
     * Created lazily on the first call with a plain Activity and then reused, so a close request
     * reaches the same helper that opened the dialog.
     */
    private UIHelper uiHelper;

    static {
        ReportUtil.a(1222053856);
    }

    @Override
    public boolean execute(String action, JSONObject param, JsCallBackContext mJsCallBack) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("execute.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, param, mJsCallBack})).booleanValue();
        } else if (this.mContext instanceof TripBaseActivity) {
            TripBaseActivity mTripBaseActivity = (TripBaseActivity) this.mContext;
            if ("open_loading_view".equals(action)) {
                mTripBaseActivity.showProgressDialog("");
            } else if ("close_loading_view".equals(action)) {
                mTripBaseActivity.dismissProgressDialog();
            }
            mJsCallBack.success();
            return true;
        } else if (this.mContext instanceof Activity) {
            if (this.uiHelper == null) {
                this.uiHelper = new UIHelper((Activity) this.mContext);
            }
            if ("open_loading_view".equals(action)) {
                this.uiHelper.showProgressDialog("");
            } else if ("close_loading_view".equals(action)) {
                this.uiHelper.dismissProgressDialog();
            }
            mJsCallBack.success();
            return true;
        } else {
            // A context that is not an Activity cannot host the dialog, so the page gets an error,
            // though execute still returns true.
            mJsCallBack.error("context不是Activity类型");
            return true;
        }
    }
}
