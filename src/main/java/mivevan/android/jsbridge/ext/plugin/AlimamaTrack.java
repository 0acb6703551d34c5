/*
 * Serves the bridge method "alimama" by dispatching on the "action" string to one of three
 * ad-tracking operations. Each operation reads its inputs from the nested "params" object. Each
 * handled action reports to the callback context once, either success or an error message. Other
 * method names fall through with true and no callback.
 */
package mivevan.android.jsbridge.ext.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.common.app.ad.AliMaMaADTrack;
import com.taobao.trip.commonbusiness.alimama.AlimamaTrackUtils;
import com.taobao.trip.commonbusiness.alimama.model.AlimamaTrackingBean;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.List;
import java.util.Map;
import java.util.Objects;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "alimama", securityLevel = 0)
public class AlimamaTrack extends JsApiPlugin {

    @Override
    protected boolean execute(String method, JSONObject params, JsCallBackContext callBackContext) {
        if ("alimama".equals(method)) {
            final String action = params.getString("action");
            final JSONObject paramsObj = params.getJSONObject("params");

            // A missing action is reported through the error callback.
            if (action == null) {
                callBackContext.error("action == null");
                return true;
            }
            Objects.requireNonNull(action);

            switch (action) {
                // trackData holds a JSON array string that is parsed into tracking beans. A
                // missing params object, an absent or empty list, and any exception thrown while
                // parsing or sending all report the same "params == null" error. Exceptions are
                // logged only at debug level.
                case "sendTracking": {
                    try {
                        if (paramsObj != null) {
                            String bizType = paramsObj.getString("bizType");
                            List<AlimamaTrackingBean> alimamaTrackingBeans =
                                    JSON.parseArray(paramsObj.getString("trackData"), AlimamaTrackingBean.class);
                            if (alimamaTrackingBeans != null && alimamaTrackingBeans.size() > 0) {
                                AlimamaTrackUtils.sendTracking(mContext, alimamaTrackingBeans, bizType);
                                callBackContext.success();
                            } else {
                                callBackContext.error("params == null");
                            }
                        } else {
                            callBackContext.error("params == null");
                        }
                    } catch (Exception e) {
                        JsBridgeLogger.debug("sendTracking", e.getMessage());
                        callBackContext.error("params == null");
                    }

                    break;
                }
                case "handleADUrl": {
                    if (paramsObj != null) {
                        final String url = paramsObj.getString("url");
                        // getBooleanValue yields false when isOpenPage is absent.
                        final boolean isOpenPage = paramsObj.getBooleanValue("isOpenPage");
                        AliMaMaADTrack.getInstance().handleADUrl(url, isOpenPage);
                        callBackContext.success();
                    } else {
                        callBackContext.error("params == null");
                    }
                    break;
                }
                case "trackShowWithIfs": {
                    if (paramsObj != null) {
                        final String ifsUrl = paramsObj.getString("ifsUrl");
                        final String nameSpace = paramsObj.getString("nameSpace");
                        final String pid = paramsObj.getString("pid");
                        // Besides the three named fields, the whole params object is passed on
                        // through ConvertUtils.stringifyMapValues as the extra parameter map.
                        final Map<String, String> stringParams = ConvertUtils.stringifyMapValues(paramsObj);
                        AliMaMaADTrack.getInstance().trackShowWithIfs(ifsUrl, nameSpace, pid, stringParams);
                        callBackContext.success();
                    } else {
                        callBackContext.error("params == null");
                    }
                    break;
                }
                default:
                    // Unknown actions get an error callback rather than being ignored.
                    callBackContext.error("The action does not match");
                    break;
            }
        }
        // True is returned for every method name, including ones this plugin does not handle, for
        // which no callback is made.
        return true;
    }
}
