/*
 * Opens the shared photo browser page from a web request. The mode, start index, spm value and the
 * photo array are copied into a bundle. The array is passed as one JSON string under "mDatas", and
 * the transition is chosen with GotoPlugin.parseAnim, which defaults to slide.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = {"image_browse"}, securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class ImageBrowse extends JsApiPlugin {
    @Override
    public boolean execute(String methodName, JSONObject data, JsCallBackContext callbackContext) {
        if (data != null) {
            // photoDataModelType
            final int mode = data.getIntValue("type");
            // position
            final int selectIndex = data.getIntValue("index");
            final String spm = data.getString("spm");
            JSON array = data.getJSONArray("photos");
            // A missing photos array is sent as an empty string rather than null.
            String mDatas = array != null ? array.toJSONString() : "";
            // 动画参数
            Anim anim = Anim.slide;
            if (data.containsKey("anime_type")) {
                anim = GotoPlugin.parseAnim(data.getIntValue("anime_type"));
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", mode);
            bundle.putInt("index", selectIndex);
            bundle.putString("mDatas", mDatas);
            bundle.putString("spm", spm);
            UniApi.getNavigator().openPage(mContext, "page://zenvelix_commonui_photobrowser", bundle, anim);
            // Success is reported as soon as the page is asked to open, not when the browser
            // closes.
            callbackContext.success();
        }
        return true;
    }
}
