/*
 * Tells the page whether the device shows the system navigation bar (value 0) or uses gesture
 * navigation (value 2), by reading one system setting chosen by brand. Build.BRAND picks both the
 * settings table (Secure for two brand groups, Global otherwise) and the key. A setting that does
 * not exist reads as 0 and so counts as a visible bar.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Build;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "navbar_interaction_mode", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class NavBarInteractionMode extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject param, JsCallBackContext jsCallBackContext) {
        boolean isNavBarShow = true;//默认导航栏显示
        String brandName = Build.BRAND;//手机品牌
        // Brand matching ignores case, and any nonzero setting value, not just 1, counts as
        // hidden.
        if (brandName.equalsIgnoreCase("VIVO")) {
            int isHide = Settings.Secure.getInt(mContext.getContentResolver(), "navigation_gesture_on", 0);
            isNavBarShow = (isHide == 0) ? true : false;
        } else if (brandName.equalsIgnoreCase("OnePlus") || brandName.equalsIgnoreCase("OPPO")) {
            int isHide = Settings.Secure.getInt(mContext.getContentResolver(), "navigation_mode", 0);
            isNavBarShow = (isHide == 0) ? true : false;
        } else {
            // HUAWEI, HONOR and every unlisted brand read this default Global key. Only XIAOMI and
            // samsung read other keys; for example, a samsung device with its key at 1 reports
            // value 2.
            String name = "navigationbar_is_min";
            if (brandName.equalsIgnoreCase("HUAWEI")) {
                name = "navigationbar_is_min";
            } else if ("HONOR".equalsIgnoreCase(brandName)) {
                name = "navigationbar_is_min";
            } else if (brandName.equalsIgnoreCase("XIAOMI")) {
                name = "force_fsg_nav_bar";
            } else if (brandName.equalsIgnoreCase("samsung")) {
                name = "navigationbar_hide_bar_enabled";
            }
            int isHide = Settings.Global.getInt(mContext.getContentResolver(), name, 0);
            isNavBarShow = (isHide == 0) ? true : false;
        }
        int type = isNavBarShow ? 0 : 2;
        // 0:系统导航
        // 2:全面屏手势导航
        CallBackResult callBackResult = new CallBackResult();
        callBackResult.addData("value", type);
        jsCallBackContext.success(callBackResult);
        return true;
    }
}
