/*
 * Handles the almm_ad_exp bridge call: reads ifsUrl, nameSpace, pid and an optional args object,
 * copies args into a string map and hands all four to AliMaMaADTrack.trackExposure. Any exception
 * is logged and returned as an error.
 */
package mivevan.android.tracker.ad.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.logger.Logger;
import mivevan.android.tracker.ad.AliMaMaADTrack;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@JsApiMetaData(method = "almm_ad_exp", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class AlimamaIfsPlugin extends JsApiPlugin {

  @Override
  protected boolean execute(
      String action, JSONObject params, final JsCallBackContext callContext) {
    try {
      String url = params.getString("ifsUrl");
      String nameSpace = params.getString("nameSpace");
      String pid = params.getString("pid");
      JSONObject args = params.getJSONObject("args");
      // Always non-null, even when args is absent, because trackExposure calls isEmpty on it.
      Map<String, String> instanceMap = new HashMap<>();
      if (args != null && !args.isEmpty()) {
        Set<String> keys = args.keySet();
        for (String key : keys) {
          // Each value is turned into a string, so {"n":1} becomes n mapped to "1".
          String value = args.getString(key);
          instanceMap.put(key, value);
        }
      }
      AliMaMaADTrack.getInstance().trackExposure(url, nameSpace, pid, instanceMap);
      // Reported as success even when trackExposure sent nothing for lack of an application or
      // URL.
      callContext.success();
      return true;
    } catch (Exception e) {
      GetIt.getService(Logger.class).e("AlimamaIfsPlugin", e.getMessage());
      callContext.error(e.getMessage());
      return false;
    }
  }
}
