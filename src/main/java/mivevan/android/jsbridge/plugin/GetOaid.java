/*
 * Answers get_oaid off the calling thread. execute queues a task on the global executor and
 * returns true at once; the task later sends {"oaid": value} or an error.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.openid.OpenDeviceId;
import com.google.auto.service.AutoService;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "get_oaid", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class GetOaid extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, final JsCallBackContext callBackContext) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The callback is invoked from the executor thread, not from the thread that
                    // called execute. An exception from the id lookup becomes the "-1" error.
                    String oaid = OpenDeviceId.a(mContext);
                    CallBackResult callBackResult = new CallBackResult();
                    callBackResult.addData("oaid", oaid);
                    callBackContext.success(callBackResult);
                } catch (Exception e) {
                    callBackContext.error("-1", "oaid获取失败", true);
                }
            }
        });
        return true;

    }
}
