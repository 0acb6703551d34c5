/*
 * Answers whether an app is present on the device, reporting success or error through the JS
 * callback with no data payload. A non-empty scheme is checked by resolving an intent for it;
 * otherwise only the package name is checked.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.log.LogHelper;
import com.taobao.trip.h5container.util.H5Utils;

import java.util.List;

public class IsInstalledApp extends JsApiPlugin {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-842230702);
    }

    @Override
    public boolean execute(String action, JSONObject param, JsCallBackContext mJsCallBack) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("execute.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, param, mJsCallBack})).booleanValue();
        }
        try {
            if (param != null) {
                String scheme = param.getString("scheme");
                String packageName = param.getString("package_name");
                if (!TextUtils.isEmpty(scheme)) {
                    Intent it = new Intent();
                    // The scheme becomes the intent's data URI and the intent is limited to
                    // packageName. If packageName is null, Android applies no package limit, so
                    // any app handling the scheme counts.
                    it.setData(Uri.parse(scheme));
                    it.setPackage(packageName);
                    // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT,
                    // which are the ones an implicit intent could start.
                    List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
                    if (list == null || list.size() <= 0) {
                        mJsCallBack.error();
                    } else {
                        mJsCallBack.success();
                    }
                } else if (H5Utils.isAppInstalled(mContext, packageName)) {
                    mJsCallBack.success();
                } else {
                    mJsCallBack.error();
                }
            } else {
                mJsCallBack.error("缺少参数：packageName 或 scheme");
            }
        } catch (Exception e) {
            LogHelper.e("IsInstalledApp", e.getMessage(), e, new Object[0]);
        }
        return true;
    }
}
