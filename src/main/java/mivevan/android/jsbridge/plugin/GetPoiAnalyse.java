/*
 * Reads the first plain-text item on the system clipboard and sends it to a remote query through
 * the fusion bus. The query result is reshaped into a JSON answer for the web page. execute checks
 * the clipboard and starts the request. requestPoiAnalyse builds a Request and wraps it in a
 * network message whose converter unwraps Response so the callback receives the inner JSONObject.
 * Each way out reports through the callback context with its own code: -1 for an empty or
 * unreadable clipboard, -2 for a non-text format, -3 for a network failure and -4 for an unusable
 * reply.
 */
package mivevan.android.jsbridge.plugin;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

@JsApiMetaData(method = {"get_poi_analyse"}, securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class GetPoiAnalyse extends JsApiPlugin {

    @Override
    protected boolean execute(String method, JSONObject params, JsCallBackContext callbackContext) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service and an empty clipboard are both reported as -1, and the call
        // still returns true, so the bridge treats the call as handled.
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            callbackContext.error("-1", "没有任何剪贴板内容");
            return true;
        }
        ClipDescription description = clipboard.getPrimaryClipDescription();
        // Only clips that declare plain text are accepted; any other MIME type is rejected with -2
        // before the clip data is read.
        if (!description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            callbackContext.error("-2", "不支持的剪贴板格式");
            return true;
        }
        ClipData data = clipboard.getPrimaryClip();
        // The try block covers reading the clip and starting the request, so an exception from
        // either is logged and reported as -1, the same as an empty clipboard.
        try {
            if (data.getItemCount() > 0) {
                // Only the first item is used; coerceToText turns non-text items into text as
                // well.
                final CharSequence text = data.getItemAt(0).coerceToText(mContext);
                requestPoiAnalyse(text.toString(), new FusionCallBack() {
                    @Override
                    public void onFinish(FusionMessage fusionMessage) {
                        super.onFinish(fusionMessage);

                        // The converter in requestPoiAnalyse hands over the Response's inner
                        // JSONObject; any other reply type, or an exception while mapping it,
                        // falls through to -4.
                        if (fusionMessage.getResponseData() instanceof JSONObject) {
                            try {
                                JSONObject data = (JSONObject) fusionMessage.getResponseData();

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("clipboardData", text.toString());
                                // fastjson's getBooleanValue yields false when isJumpResult is
                                // absent, so jumpResult is never null.
                                jsonObject.put("jumpResult", Boolean.valueOf(data.getBooleanValue("isJumpResult")));
                                jsonObject.put("linkTitle", data.getString("title"));
                                jsonObject.put("linkImage", data.getString("img"));
                                callbackContext.success(jsonObject.toJSONString());
                                return;
                            } catch (Exception e) {
                                UniApi.getLogger().e("GetPoiAnalyse", e);
                            }
                        }
                        callbackContext.error("-4", "返回数据解析失败", true);
                    }

                    @Override
                    public void onFailed(FusionMessage fusionMessage) {
                        super.onFailed(fusionMessage);
                        callbackContext.error("-3", "网络错误", true);
                    }
                });
            } else {
                callbackContext.error("-1", "没有任何剪贴板内容");
            }
        } catch (Exception e) {
            UniApi.getLogger().e("GetPoiAnalyse", e);
            callbackContext.error("-1", "没有任何剪贴板内容");
        }
        return true;
    }

    // Builds the request from the clipboard text, attaches the caller's callback and dispatches
    // the message; the reply arrives later through that callback.
    public void requestPoiAnalyse(String text, FusionCallBack fusionCallBack) {
        Request request = new Request();
        request.text = text;
        MTopNetTaskMessage msg = new MTopNetTaskMessage<Request>(request, Response.class) {
            private static final long serialVersionUID = -1291525783951437706L;

            @Override
            public Object convertToNeedObject(Object _response) {
                // Unwrapping to getData() here is what lets onFinish cast the response data to
                // JSONObject.
                if (_response instanceof Response) {
                    return ((Response) _response).getData();
                } else {
                    return super.convertToNeedObject(_response);
                }
            }
        };
        msg.setFusionCallBack(fusionCallBack);
        // Caps how long the request may take before it counts as failed.
        msg.setTimeouts(2000);
        FusionBus.getInstance().dispatch(msg);
    }

    public static class Response extends BaseOutDo {

        private JSONObject data;

        public void setData(JSONObject data) {
            this.data = data;
        }

        @Override
        public JSONObject getData() {
            return data;
        }
    }

    // The request is described entirely by its public fields: API name, version, the pasted text
    // and an identify flag that is always sent as true.
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.alitrip.tripwjourprod.jourplannew.paste.query";
        public String VERSION = "1.0";
        public String text;
        public boolean isJudgeUrlIdentify = true;
    }
}
