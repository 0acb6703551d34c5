/*
 * Handles a page's request to open the photo browser. It copies the request's type, index, spm and
 * photo list into a Bundle and navigates to the photo browser page with it. The JS callback
 * reports success as soon as navigation starts, not when the browser closes.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.nav.Nav;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

public class ImageBrowse extends JsApiPlugin {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1154348636);
    }

    @Override
    public boolean execute(String action, JSONObject param, JsCallBackContext mJsCallBack) {
        IpChange ipChange = $ipChange;
        // When a replacement is installed in $ipChange, the whole call is forwarded to it and its
        // result is returned; otherwise the body below runs.
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("execute.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, param, mJsCallBack})).booleanValue();
        } else if (param == null) {
            // A null param returns true without calling the callback.
            return true;
        } else {
            // getIntValue gives 0 for a missing key, so both type and index default to 0.
            int type = param.getIntValue("type");
            int index = param.getIntValue("index");
            String spm = param.getString("spm");
            JSONArray photos = param.getJSONArray("photos");
            String mDatas = "";
            if (photos != null) {
                // The photo list travels as one JSON string; it stays an empty string when photos
                // is absent.
                mDatas = photos.toJSONString();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putInt("index", index);
            bundle.putString("mDatas", mDatas);
            bundle.putString("spm", spm);
            Nav.from(mContext).withExtras(bundle).toUri("page://zenvelix_commonui_photobrowser");
            mJsCallBack.success();
            return true;
        }
    }
}
