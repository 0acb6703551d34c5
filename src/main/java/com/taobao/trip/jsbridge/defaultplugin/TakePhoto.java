/*
 * Opens a photo picker page for a web page and returns the chosen photos to it. execute reads
 * upload_type (default "1") and max_select from params, keeps the callback in a field and
 * navigates for a result with request code 9. onActivityResult matches that code and answers
 * through the stored callback. The callback field is the only state the two calls share, so a
 * second execute before a result arrives replaces the pending callback.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.nav.Nav;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

import java.util.ArrayList;

public class TakePhoto extends JsApiPlugin {
    public static transient volatile IpChange $ipChange;
    /**
     * Written by execute and read by onActivityResult. It stays null until a picker has been
     * opened with non-null params.
     */
    private JsCallBackContext callback;

    static {
        ReportUtil.a(1151156106);
    }

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            String pictureType = "1";
            // With null params no page is opened and the callback is never called, yet execute
            // still returns true.
            if (params != null) {
                if (params.containsKey("upload_type")) {
                    pictureType = params.getString("upload_type");
                }
                Bundle bundle = new Bundle();
                bundle.putString("fromType", "1");
                bundle.putString("pictureType", pictureType);
                if (params.containsKey("max_select")) {
                    // max_select is added as an int extra only when the key is present, so the
                    // picker's own default applies otherwise.
                    bundle.putInt("max_select", params.getIntValue("max_select"));
                }
                this.callback = callbackContext;
                // request code 9 is matched in onActivityResult
                Nav.from(this.mContext).withExtras(bundle).forResult(9).toUri("page://zenvelix_commonui_photopicker");
            }
            return true;
        }
        return ((Boolean) ipChange.ipc$dispatch("execute.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, params, callbackContext})).booleanValue();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (intent == null) {
                return;
            }
            if (requestCode == 9) {
                if (intent.hasExtra("photos")) {
                    // The photos are joined into a JavaScript-style literal with single-quoted
                    // entries. For example, entries a and b give {success: true,imgUrls :
                    // ['a','b']}. The closing ]} is written with the last entry, which is why the
                    // size check above skips an empty list.
                    ArrayList photos = (ArrayList) intent.getSerializableExtra("photos");
                    if (photos != null && photos.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("{success: true,");
                        sb.append("imgUrls : [");
                        for (int index = 0; index < photos.size(); index++) {
                            if (index == photos.size() - 1) {
                                sb.append("'" + photos.get(index) + "']}");
                            } else {
                                sb.append("'" + photos.get(index) + "',");
                            }
                        }
                        JsCallBackContext callbackContext = this.callback;
                        if (callbackContext != null) {
                            callbackContext.success(sb.toString());
                        }
                    }
                } else if (intent.hasExtra("ossResult") && this.callback != null) {
                    this.callback.success(intent.getStringExtra("ossResult"));
                }
            }
        } else {
            ipChange.ipc$dispatch("onActivityResult.(IILandroid/content/Intent;)V", new Object[]{this, Integer.valueOf(requestCode), Integer.valueOf(resultCode), intent});
        }
    }
}
