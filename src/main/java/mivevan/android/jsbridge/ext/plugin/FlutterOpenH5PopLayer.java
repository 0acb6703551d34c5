/*
 * Opens a web pop-up dialog for a JS caller and reports the dialog's events back through the same
 * callback. execute reads the nested method and page_params, builds a TripH5Dialog in a mode
 * chosen from popType, attaches a listener and shows the dialog. Results arrive later, as the
 * dialog raises close or page_update events.
 */
package mivevan.android.jsbridge.ext.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.widget.TripH5Dialog;

@JsApiMetaData(method = "open_h5_poplayer", securityLevel = 0)
@AutoService({JsApiPlugin.class})
public class FlutterOpenH5PopLayer extends JsApiPlugin {

    @Override
    protected boolean execute(String method, JSONObject param, final JsCallBackContext callBack) {
        // Always returns true. A null param, a nested "method" other than "open_h5_poplayer",
        // or missing page_params end without a callback; an exception is logged and answered
        // with an error.
        if (param != null) {
            try {
                String name = param.getString("method");
                JSONObject page_params = param.getJSONObject("page_params");

                if (TextUtils.equals(name, "open_h5_poplayer")) {
                    if (page_params != null) {
                        // A popType of "center" selects mode 1, and any other or missing value
                        // selects 2. page_params is passed as both the second and the third
                        // constructor argument.
                        boolean downgrade = TextUtils.equals(page_params.getString("popType"), "center") ? true : false;
                        final TripH5Dialog dialog = new TripH5Dialog(mContext, page_params, page_params, downgrade ? 1 : 2);
                        dialog.setEventListener(new TripH5Dialog.EventListener() {
                            @Override
                            public void onEvent(TripH5Dialog _dialog, String type, JSONObject object) {
                                if ("close".equals(type)) {
                                    try {
                                        callBack.success(JSON.toJSONString(object));
                                    } catch (Exception e) {
                                        UniApi.getLogger().e("onBenefitResult", e);
                                    }

                                    if (_dialog != null) {
                                        _dialog.dismiss();
                                    }
                                } else if ("page_update".equals(type)) {
                                    try {
                                        callBack.success(JSON.toJSONString(object));
                                    } catch (Exception e) {
                                        UniApi.getLogger().e("onBenefitResult", e);
                                    }
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            } catch (Exception e) {
                UniApi.getLogger().e("open_h5_poplayer", e);
                callBack.error();
            }
        }
        return true;
    }
}
