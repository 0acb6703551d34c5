/*
 * Handles a JS bridge call that switches real-time analytics debugging on or off in both
 * UTTeamWork and AppMonitor. execute reads the boolean turnUt: true copies utParams into a string
 * map and calls turnOnDebug, while false or absent calls turnOffDebug. The two static synchronized
 * methods share debugEnabled, so turning off reaches the libraries only after a turn-on.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.google.auto.service.AutoService;
import com.ut.mini.internal.UTTeamWork;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@JsApiMetaData(method = "ut_app_log_debug", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class UTDebugPlugin extends JsApiPlugin {


    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
        // A missing turnUt leaves null here, which skips both typed branches and reaches the final
        // else.
        Boolean turnUt = params.getBoolean("turnUt");
        if (turnUt != null && !turnUt) {
            turnOffDebug();
            callbackContext.success();
        } else if (turnUt != null && turnUt) {
            Map<String, String> utParams = new HashMap<>();
            JSONObject args = params.getJSONObject("utParams");
            if (args != null && args.size() > 0) {
                Iterator<String> iterator = args.keySet().iterator();
                while (iterator.hasNext()) {
                    String k = iterator.next();
                    Object value = args.get(k);
                    // Each value becomes its toString form and a null value becomes an empty
                    // string, so {"a":1,"b":null} yields a="1" and b="".
                    utParams.put(k, value == null? "" : value.toString());
                }
            }
            turnOnDebug(utParams);
            callbackContext.success("已开启埋点测试");

        } else {
            turnOffDebug();
            callbackContext.success("已关闭埋点测试");
        }
        return true;
    }


    /**
     * Shared guard that stops turnOffDebug from calling the libraries when debugging was never
     * turned on.
     */
    private static boolean debugEnabled = false;
    public synchronized static void turnOnDebug(Map<String, String> utParams) {
        UTTeamWork.getInstance().turnOnRealTimeDebug(utParams);
        AppMonitor.turnOnRealTimeDebug(utParams);
        AppMonitor.enableLog(true);
        debugEnabled = true;
    }

    public synchronized static void turnOffDebug() {
        if (debugEnabled) {
            UTTeamWork.getInstance().turnOffRealTimeDebug();
            AppMonitor.turnOffRealTimeDebug();
            AppMonitor.enableLog(false);
            debugEnabled = false;
        }
    }
}
