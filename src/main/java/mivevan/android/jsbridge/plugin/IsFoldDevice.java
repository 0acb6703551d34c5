/*
 * Tells the web page whether the device folds, and for folding devices whether the current
 * activity sits in a wide window. The answer uses "fold_status" 1 for wide and 2 otherwise.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.FoldDeviceUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = {"is_fold_device"}, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class IsFoldDevice extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject param, JsCallBackContext callbackContext) {
        boolean isFold = FoldDeviceUtils.isFoldDevice(mContext);
        CallBackResult result = new CallBackResult();
        result.addData("is_fold", isFold);
        if (isFold) {
            // The activity checked is mContext when it is an Activity, and otherwise the top
            // activity of the running page stack.
            Context context = mContext;
            result.addData("fold_status", FoldDeviceUtils.isActivityInWideWindow(context instanceof Activity ? (Activity) context : RunningPageStack.getTopActivity()) ? 1 : 2);
        }
        callbackContext.success(result);
        return true;
    }

}
