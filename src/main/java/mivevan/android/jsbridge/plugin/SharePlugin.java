/*
 * Opens a share page with the parameters sent from JavaScript. It takes one of two routes, chosen
 * by a remote config switch and the share_type value. The parameters are first normalised so that
 * a nested "data" object can stand in for top-level keys. They are then converted to a Bundle and
 * passed as page arguments. Null params give error "-1". Every other path reports success as soon
 * as the page is opened.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

/**
 * 分享
 */
@JsApiMetaData(method = "share",
        securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class SharePlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject param, JsCallBackContext context) {
        boolean isForFS = false;
        if (null != param) {
            // When "url" is missing, the contents of a nested "data" object are lifted to the top
            // level. For example {"data":{"url":"u"}} becomes {"url":"u"}.
            if (!param.containsKey("url")) {
                if (param.containsKey("data")) {
                    JSONObject data = param.getJSONObject("data");
                    if (data != null) {
                        param.remove("data");
                        param.putAll(data);
                    }
                }
            }
            Bundle args = ConvertUtils.mapToBundle(param);
            // The "trip-share"/"H5FlutterShareEnable" config switch defaults to true. When it is
            // off, the share always goes to shareV2.
            if (UniApi.getConfigService().getBoolean("trip-share", "H5FlutterShareEnable", true)) {
                // 信息不完整不跳转
                if (!args.containsKey("ext") || !args.containsKey("share_type")) {
                    isForFS = false;
                } else if (args.getInt("share_type") == 1) {
                    isForFS = true;
                }
            }
            if(isForFS) {
                // These extra arguments are added only for the alternative route, and they come
                // before the navigator call that reads them.
                args.putBoolean("un_flutter",true);
                args.putString("flutter_path","/fshare/home");
                args.putBoolean("_fli_background_transparent",true );
                UniApi.getNavigator().openPage(mContext, "page://flutter_view/fshare/home", args, Anim.none);
                context.success();
            }else {
                // 调用share V2 界面
                UniApi.getNavigator().openPage(mContext, "shareV2", args, Anim.none);
                context.success();
            }
        } else {
            context.error("-1", "no params", true);
        }
        return true;
    }
}
