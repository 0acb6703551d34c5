/*
 * Sends an mtop request that needs the user to be logged in. Both entry points build an
 * MtopBusiness through MtopCreator and hand it to sendWithLogin. When the global "loginEnable"
 * value is "true", sendWithLogin registers a one-shot login listener, starts a login and, once
 * logged in, replays the request synchronously on the global executor. Otherwise the message fails
 * at once with code 9. sendPost's replay decodes raw bytes and headers, while sendByType's
 * converts the response into the message's output class.
 */
package mivevan.android.mtop.actor;

import android.content.Context;

import com.taobao.tao.remotebusiness.MtopBusiness;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.GlobalStore;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

public class MtopErrorHandler {
    /**
     * Always POST. The response is handled as raw bytes plus headers through
     * MtopNomalSignActor.decodeResponse.
     */
    public static void sendPost(final Context context, final MtopBuilder builder, final FusionMessage fusionMessage, Map<String, String> header) {
        // A null custom ttid makes MtopCreator use the environment's ttid.
        MtopBusiness mtopBusiness = MtopCreator.createBusiness(context, builder.request, fusionMessage, NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST, header,null);
        sendWithLogin(mtopBusiness, fusionMessage, true);
    }

    public static void sendByType(final Context context, final MtopRequest request, final NetTaskMessage fusionMessage, final HashMap<String, String> headers) {
        // The HTTP method comes from the message, so a null type leaves the business's default
        // method.
        MtopBusiness mtopBusiness = MtopCreator.createBusiness(context, request, fusionMessage, fusionMessage.getHttpType(), headers,null);
        sendWithLogin(mtopBusiness, fusionMessage, false);
    }

    private static void sendWithLogin(final MtopBuilder builder, final FusionMessage msg, final boolean resend) {
        // String.valueOf turns a missing entry into "null", and a stored Boolean.TRUE into "true",
        // so only a value reading exactly "true" enables login.
        String mIsLoginRequired = String.valueOf(GlobalStore.getInstance().get("loginEnable"));
        if ("true".equals(mIsLoginRequired)) {
            final Login login = UniApi.getLogin();
            login.addLoginListener(new LoginListener() {
                @Override
                public void onLogin() {
                    // The replayed request is marked with a resend=true query parameter.
                    builder.addHttpQueryParameter("resend", "true");
                    GlobalExecutorService.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            final MtopResponse response = builder.syncRequest();
                            // Cancellation is checked only after the request returns, so a
                            // cancelled message gets neither data nor an error.
                            if (msg.isCancel()) {
                                return;
                            }

                            if (!resend) {
                                if (msg instanceof MTopNetTaskMessage) {
                                    MTopNetTaskMessage mtopMsg = (MTopNetTaskMessage) msg;
                                    // The output class comes from the message, and the converted
                                    // object is passed through convertToNeedObject before it is
                                    // stored.
                                    BaseOutDo outDo = MtopConvert.mtopResponseToOutputDO(response, mtopMsg.getOutputClassType());
                                    // A null conversion gives the message the response's error.
                                    if (outDo != null) {
                                        msg.setResponseData(mtopMsg.convertToNeedObject(outDo));
                                    } else {
                                        msg.setError(response.getResponseCode(), response.getRetCode(), response.getRetMsg());
                                    }
                                }
                                return;
                            }

                            if (resend) {
                                Map<String, List<String>> headers = response.getHeaderFields();
                                byte[] data = response.getBytedata();
                                String sign = StringUtils.headerFieldsToString(headers);
                                final Object param = MtopNomalSignActor.decodeResponse(data, sign);
                                msg.setResponseData(param);
                            }
                        }
                    });
                    // The listener removes itself in each of its three callbacks, so it reacts to
                    // one login outcome only; here that happens right after the request is queued,
                    // before it runs.
                    login.removeLoginListener(this);
                }

                @Override
                public void onError(String s) {
                    msg.setError(9, "sso invalid", "sso invalid");
                    login.removeLoginListener(this);
                }

                @Override
                public void onLogout() {
                    // A logout only unregisters the listener; the message receives no data and no
                    // error.
                    login.removeLoginListener(this);
                }
            });

            // The listener is registered before login starts, so an outcome reported immediately
            // is still caught.
            login.login(true);
        } else if (msg != null) {
            if (builder.request != null) {
                UniApi.getLogger().e("CannotLogin", msg.getPageName() + "-" + builder.request.getApiName());
            }
            msg.setError(9, "sso invalid", "sso invalid");
        }
    }
}
