/*
 * Asks a remote scene-restore service, over the MTop network bus, where the app should land after
 * being woken by a deep link, a launcher return, a push, a password, a restore code or another
 * link, and then routes there. Each public request method fills a Request with its awake type and
 * inputs. sendRequest then adds the launch and device fields and dispatches the request off the
 * calling thread. The deep-link path reads a restoreUrl from the answer and opens its url
 * parameter, possibly after an ad splash. Any failure falls back to the caller's jump URL, and if
 * navigation itself fails a fixed home screen is opened.
 */
package com.zenvelix.android.datagateway.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.openid.OpenDeviceId;
import com.zenvelix.android.datagateway.DataGateway;
import com.zenvelix.android.datagateway.utils.GatewayTrackUtils;
import com.zenvelix.android.datagateway.utils.IntentParserUtils;
import com.zenvelix.android.zenvelix_3ad_sdk_base.Zenvelix3AdSDKManager;
import com.zenvelix.android.zenvelix_3ad_sdk_base.IShowAdSplashCallback;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class SceneRestoreNet {
    /**
     * Shared, mutable timeout applied to each dispatched request message; changing it affects
     * every later request.
     */
    public static int TIME_OUT = 500;

    /**
     * Tries the navigator first with the top activity. Only when openPage reports failure does it
     * start the home activity directly with a fixed home URI; if no activity is on top, even that
     * fallback is skipped and nothing opens.
     */
    private static void redirectJump(String url, Bundle bundle) {
        if (!UniApi.getNavigator().openPage(RunningPageStack.getTopActivity(), url, bundle)) {
            UniApi.getLogger().e("SceneRestoreNet", "Redirect jump failed");
            Context context = RunningPageStack.getTopActivity();
            if (context != null) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("zenvelix://home_main"));
                intent.setClassName(context.getPackageName(), "com.taobao.trip.home.HomeActivity");
                context.startActivity(intent);
            }
        }
    }

    /**
     * Records the failure message, then jumps to url exactly as redirectWithSplash does; the
     * tracking call is the only difference.
     */
    static void trackFailAndRedirect(String url, String msg, Bundle bundle) {
        GatewayTrackUtils.trackRemoteRouterFail(msg);
        // When the gateway wants a splash ad, the jump waits until the ad SDK reports either a
        // shown ad or a failure, and both callbacks end in the same redirectJump.
        if (DataGateway.getInstance().isNeedTakuSplash()) {
            Zenvelix3AdSDKManager.getInstance().showAdSplash(new IShowAdSplashCallback() {
                @Override
                public void onAdFailed(String reason) {
                    redirectJump(url, bundle);
                }

                @Override
                public void onAdShow() {
                    // A shown splash is tracked with the login user id and the environment id
                    // before the jump.
                    Map<String, String> map = new HashMap<>(8);
                    map.put("userid", UniApi.getLogin().getUserId());
                    map.put("utdid", UniApi.getEnvironment().getUtdid());
                    UniApi.getUserTracker().trackCommitEvent("datagateway_taku_splash_show", null, map);
                    redirectJump(url, bundle);
                }
            });
        } else {
            redirectJump(url, bundle);
        }
    }

    /**
     * Success-path counterpart of trackFailAndRedirect, using the same splash-then-jump logic
     * without recording a failure.
     */
    static void redirectWithSplash(String url, Bundle bundle) {
        if (DataGateway.getInstance().isNeedTakuSplash()) {
            Zenvelix3AdSDKManager.getInstance().showAdSplash(new IShowAdSplashCallback() {
                @Override
                public void onAdFailed(String reason) {
                    redirectJump(url, bundle);
                }

                @Override
                public void onAdShow() {
                    Map<String, String> map = new HashMap<>(8);
                    map.put("userid", UniApi.getLogin().getUserId());
                    map.put("utdid", UniApi.getEnvironment().getUtdid());
                    UniApi.getUserTracker().trackCommitEvent("datagateway_taku_splash_show", null, map);
                    redirectJump(url, bundle);
                }
            });
        } else {
            redirectJump(url, bundle);
        }
    }

    /**
     * Fills the fields every awake type shares, overwriting any the caller set, then builds and
     * dispatches the message on the global executor; callBack receives the outcome from the fusion
     * bus.
     */
    private static void sendRequest(final Request request, FusionCallBack callBack) {
        UniApi.getLogger().d("SceneRestoreNet", "SceneRestoreNet request");
        final Context context = StaticContext.getContext();
        request.channelId = UniApi.getEnvironment().getTtid();
        // A warm launch maps to 2 and a cold launch to 1; firstStartup uses the same 2/1 scheme
        // for a first launch.
        request.startupType = DataGateway.getInstance().isWarmLaunch() ? 2 : 1;
        request.firstStartup = DataGateway.getInstance().isFirstAppLaunch() ? 2 : 1;//1非首开，2首开
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The OAID is read inside the executor task rather than on the caller's thread,
                // just before the message is built.
                request.oaid = OpenDeviceId.getOAID(context);
                MTopNetTaskMessage<Request> message = new MTopNetTaskMessage<Request>(request, Response.class) {
                    private static final long serialVersionUID = -2920859012709364639L;

                    // Unwraps a typed Response into its data JSONObject, which the callbacks in
                    // this file read back through getResponseData; any other object goes through
                    // the default conversion.
                    @Override
                    public Object convertToNeedObject(Object response) {
                        if (response instanceof Response) {
                            return ((Response) response).getData();
                        }
                        return super.convertToNeedObject(response);
                    }
                };
                message.setFusionCallBack(callBack);
                message.setTimeouts(TIME_OUT);
                FusionBus.getInstance().dispatch(message);
            }
        });
    }

    /**
     * Used for request types whose answer is not acted on here: only a failure is recorded, and
     * onFinish adds nothing to the base behaviour.
     */
    private static void sendRequestTracked(final Request request) {
        sendRequest(request, new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
                GatewayTrackUtils.trackRemoteRouterFail(msg.getErrorMsg());
            }

            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
            }
        });
    }

    public static void requestByDpLink(final String inJumpUrl, final String inAwakeUrl, final Bundle bundle) {
        if (TextUtils.isEmpty(inJumpUrl)) {
            return;
        }
        Request request = new Request();
        Map<String, String> params;
        try {
            String awakeUrl = IntentParserUtils.addHonorParams(bundle, inAwakeUrl);
            // The raw awake URL is sent unless addHonorParams yields a non-empty one, which then
            // replaces it.
            request.awakeUrl = inAwakeUrl;
            request.awakeType = 1;//DP唤端
            String jumpUrl;
            if (!TextUtils.isEmpty(awakeUrl)) {
                request.awakeUrl = awakeUrl;
                params = IntentParserUtils.parseQuery(awakeUrl);
                jumpUrl = params.get("url");
            } else {
                jumpUrl = inJumpUrl;
            }
            final String finalJumpUrl = jumpUrl;
            sendRequest(request, new FusionCallBack() {
                @Override
                public void onFailed(FusionMessage msg) {
                    super.onFailed(msg);
                    String errorMsg;
                    // Reading the error message is guarded, so a failure there still leads to the
                    // fallback jump, with a generic message.
                    try {
                        errorMsg = msg.getErrorMsg();
                    } catch (Exception e) {
                        UniApi.getLogger().e("SceneRestoreNet", e);
                        errorMsg = "SceneRestoreNet failed";
                    }
                    trackFailAndRedirect(finalJumpUrl, errorMsg, bundle);
                }

                @Override
                public void onFinish(FusionMessage msg) {
                    super.onFinish(msg);
                    try {
                        Object dataObject = msg.getResponseData();
                        // A response that is not a JSONObject ends here with neither a jump nor a
                        // fallback. A missing data object makes the next lines throw, and the
                        // catch below treats that as a failure.
                        if (dataObject instanceof JSONObject) {
                            JSONObject dataJson = ((JSONObject) msg.getResponseData()).getJSONObject("data");
                            String restoreUrl = dataJson.getString("restoreUrl");
                            Map<String, String> restoreUrlParam = IntentParserUtils.parseQuery(restoreUrl);
                            // The restore answer is only usable if it carries a url parameter;
                            // without one, the caller's jump URL is used instead.
                            if (!restoreUrlParam.containsKey("url")) {
                                trackFailAndRedirect(finalJumpUrl, "SceneRestoreNet return invalid url", bundle);
                                return;
                            }
                            GatewayTrackUtils.trackRemoteRouter(request.awakeUrl, restoreUrl);
                            // Opens the url parameter of restoreUrl, not restoreUrl itself.
                            redirectWithSplash(restoreUrlParam.get("url"), bundle);
                        }
                    } catch (Exception e) {
                        UniApi.getLogger().e("SceneRestoreNet", e);
                        trackFailAndRedirect(finalJumpUrl, "Exception: " + e, bundle);
                    }
                }
            });
        } catch (Exception e) {
            // Errors while preparing the request are only logged, so no request is sent and no
            // jump happens.
            UniApi.getLogger().e("SceneRestoreNet", e);
        }
    }

    /**
     * Leaves handling of the outcome to the caller, as SceneRestoreRedirectTask does; no failure
     * is tracked here.
     */
    public static void requestByLauncher(FusionCallBack callBack) {
        Request request = new Request();
        request.awakeType = 3;//回到Launcher页面
        sendRequest(request, callBack);
    }

    /**
     * Push and unlink share awake type 0, and password and restore code share 2; within each pair
     * they differ only in which input field is filled.
     */
    public static void requestByPush() {
        Request request = new Request();
        request.awakeType = 0;
        sendRequestTracked(request);
    }

    public static void requestByPwd(String pwdContent) {
        Request request = new Request();
        request.pwdContent = pwdContent;
        request.awakeType = 2;
        sendRequestTracked(request);
    }

    public static void requestByRestoreCode(String restoreCode) {
        Request request = new Request();
        request.restoreCode = restoreCode;
        request.awakeType = 2;
        sendRequestTracked(request);
    }

    public static void requestByUnLink(String unLinkAwakeUrl) {
        Request request = new Request();
        request.awakeUrlOther = unLinkAwakeUrl;
        request.awakeType = 0;
        sendRequestTracked(request);
    }

    /**
     * Query key that holds the target page inside a restoreUrl; SceneRestoreRedirectTask reads it
     * as well.
     */
    public static final String URL_KEY = "url";

    /**
     * Request body for the scene-restore MTop API. The upper-case fields give the API name, its
     * version and two request flags, and the remaining fields are the parameters sent.
     */
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.tripcrm.scene.restore";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = false;
        public boolean NEED_ECODE = false;

        public String awakeUrl;//拉活URL
        public String awakeUrlOther;//拉活URL
        public String pwdContent;//口令内容
        public String restoreCode;//拉活code
        /**
         * oaid and idfa default to empty strings while imei stays null; only oaid is filled, in
         * sendRequest.
         */
        public String oaid = "";
        public String idfa = "";
        public String imei;
        public int awakeType;//拉活类型
        public String channelId;//渠道
        public int startupType;//开机类型
        public int firstStartup;//1非首开，2首开
    }

    /**
     * Typed wrapper the network layer parses into; its data is what convertToNeedObject passes on.
     */
    public static class Response extends BaseOutDo {
        private JSONObject data;

        public void setData(JSONObject data) {
            this.data = data;
        }

        @Override
        public JSONObject getData() {
            return this.data;
        }
    }
}
