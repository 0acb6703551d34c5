/*
 * Handles the almm_ad_click bridge call: reads url and is_open_page, makes sure the SDK singleton
 * exists, and passes the URL to the SDK's handleAdUrl, returning its result through the success
 * callback.
 */
package mivevan.android.tracker.ad.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.alimama.AlimamaAdvertising;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.tracker.ad.AliMaMaADTrack;

import java.util.Objects;

@JsApiMetaData(method = "almm_ad_click", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class AlimamaAddUrlPlugin extends JsApiPlugin {

  @Override
  protected boolean execute(
      String action, JSONObject params, final JsCallBackContext callContext) {
    try {

      String url = params.getString("url");
      // getBoolean yields a Boolean, so a missing is_open_page unboxes null and ends in the outer
      // catch as an error.
      boolean isOpenPage = params.getBoolean("is_open_page");
      // makes sure the Alimama SDK has been initialized
      Objects.requireNonNull(AliMaMaADTrack.getInstance());

      String ifsUrl = null;

      try {
        if (!TextUtils.isEmpty(url)) {
          ifsUrl = AlimamaAdvertising.instance().handleAdUrl(url, isOpenPage);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Succeeds with null when url is empty or the SDK call throws.
      callContext.success(ifsUrl);
      return true;
    } catch (Exception e) {
      callContext.error("AlimamaAdUrlPlugin", e.getMessage());
      return false;
    }
  }
}
