/*
 * Returns theme configuration to JS. Every successful reply includes the navbar value, and a
 * caller-chosen extra key is added when custom_key is non-empty; each value is parsed from its
 * stored text with JSON.parse.
 */
package mivevan.android.jsbridge.ext.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.thememanager.ThemeManager;

@JsApiMetaData(method = "get_theme_conf", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class GetThemeConf extends JsApiPlugin {
    @Override
    public boolean execute(String method, JSONObject param, JsCallBackContext callBack) {
        try {
            IZenvelixTheme iZenvelixTheme = ThemeManager.getInstance().getTheme(StaticContext.getContext());
            JSONObject result = new JSONObject();
            String confValue = iZenvelixTheme.getThemeValue("navbar");
            result.put("navbar", JSON.parse(confValue));

            String customType = param.getString("custom_key");
            if (!TextUtils.isEmpty(customType)) {
                String temp = iZenvelixTheme.getThemeValue(customType);
                result.put(customType, JSON.parse(temp));
            }
            callBack.success(result.toJSONString());
        } catch (Exception e) {
            JSONObject errorResult = new JSONObject();
            errorResult.put("result", e.getMessage());
            callBack.success(errorResult.toJSONString());
        }
        return true;
    }
}
