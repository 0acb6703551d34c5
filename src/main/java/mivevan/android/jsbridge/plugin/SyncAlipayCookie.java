/*
 * Fetches a list of cookie strings from an mtop login API and writes them into the WebView cookie
 * store. The result is reported back to the page. The request is sent as a FusionMessage on
 * FusionBus. Its convertToNeedObject unwraps the response's data field, and onFinish reads that
 * back as a GetAlipayCookiesBean. JsBridgeUtils.syncCookies returns one future per cookie. A
 * background task waits for all of them, then reports success, or error "-2" with the failed
 * cookie strings. execute returns true at once, so the callback always fires later from the
 * network or async path.
 */
package mivevan.android.jsbridge.plugin;

import androidx.core.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

import java.util.ArrayList;
import java.util.List;

import java9.util.concurrent.CompletableFuture;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 请求 cookie 并同步到 WebView
 */
@JsApiMetaData(method = "sync_alipay_cookie",
        securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class SyncAlipayCookie extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {

        GetAlipayCookiesRequest request = new GetAlipayCookiesRequest();
        // The anonymous subclass unwraps the response body, so the callback sees the bean rather
        // than the outer response object. Any other type yields null, which onFinish reports as
        // error "-1".
        final FusionMessage typicalMessage =
                new MTopNetTaskMessage<GetAlipayCookiesRequest>(request, GetAlipayCookiesResponse.class) {
                    @Override
                    public Object convertToNeedObject(Object baseOutDo) {
                        if (baseOutDo instanceof GetAlipayCookiesResponse) {
                            return ((GetAlipayCookiesResponse) baseOutDo).getData();
                        } else {
                            return null;
                        }
                    }
                };
        typicalMessage.setFusionCallBack(
                new FusionCallBack() {
                    @Override
                    public void onFinish(FusionMessage fusionMessage) {
                        // Relies on convertToNeedObject above having produced a
                        // GetAlipayCookiesBean.
                        GetAlipayCookiesBean response = (GetAlipayCookiesBean) fusionMessage.getResponseData();
                        JsBridgeLogger.d("GetAlipayCookiesResponse","SyncAlipayCookie.onFinish:"+(response == null ? null : response.code));
                        if (response != null && response.returnValue != null) {
                            List<String> forceHttpsProtocol = null;
                            // An optional JSON array in the page params, passed through unchanged
                            // to syncCookies. It stays null when the key is absent.
                            if (params.containsKey("force_https_protocol")) {
                                forceHttpsProtocol = params.getJSONArray("force_https_protocol").toJavaList(String.class);
                            }
                            List<CompletableFuture<Pair<Boolean,String>>> futures = JsBridgeUtils.syncCookies(response.returnValue, forceHttpsProtocol);


                            // Waiting on the futures happens off the callback thread, so the
                            // network callback is not blocked by the join calls.
                            CompletableFuture.runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<String> failedCookies = new ArrayList<>();

                                    // Waits for every cookie write before any result is read. The
                                    // join calls below then return immediately.
                                    CompletableFuture.allOf(futures.toArray(new CompletableFuture[futures.size()])).join();
                                    boolean isSuccess = true;
                                    for (CompletableFuture<Pair<Boolean,String>> future : futures) {
                                        Pair<Boolean,String> result = future.join();
                                        // Non-short-circuit AND over every result. With three
                                        // cookies where the second fails as "a=1", isSuccess ends
                                        // false and the error payload is ["a=1"].
                                        isSuccess = isSuccess & result.first;
                                        if (!result.first) {
                                            failedCookies.add(result.second);
                                        }
                                    }
                                    if (isSuccess) {
                                        callback.success();
                                    } else {
                                        callback.error("-2", JSON.toJSONString(failedCookies), true);
                                    }
                                }
                            });

                        } else {
                            callback.error("-1", "response == null", true);
                        }
                    }

                    @Override
                    public void onFailed(FusionMessage fusionMessage) {
                        JsBridgeLogger.d("GetAlipayCookiesResponse","SyncAlipayCookie.onFailed:"+ fusionMessage.getResponseData());

                        // Network failures pass the fusion error code and message straight to the
                        // page.
                        callback.error(String.valueOf(fusionMessage.getErrorCode()), fusionMessage.getErrorMsg(), true);
                    }
                });
        // Dispatch is asynchronous, so the callback fires after execute has already returned true.
        FusionBus.getInstance().dispatch(typicalMessage);
        return true;
    }

    /**
     * Field values describe the request: the API name, the version, and the session and ecode
     * flags carried with it.
     */
    public static class GetAlipayCookiesRequest implements IMTOPDataObject {
        public String API_NAME = "com.taobao.mtop.login.getAlipayCookies";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = true;
    }

    /**
     * Outer mtop response. Its data field holds the bean that convertToNeedObject passes on.
     */
    public static class GetAlipayCookiesResponse extends BaseOutDo {
        private GetAlipayCookiesBean data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(GetAlipayCookiesBean data) {
            this.data = data;
        }
    }

    public static class GetAlipayCookiesBean {
        public String actionType;
        /**
         * The cookie strings handed to JsBridgeUtils.syncCookies. When it is null, onFinish
         * reports error "-1".
         */
        public String[] returnValue;
        public String code;
        public String message;
        public String codeGroup;
    }
}
