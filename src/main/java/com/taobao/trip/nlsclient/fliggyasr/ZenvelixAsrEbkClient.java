/*
 * Variant of the token-managed recognition client that fetches its token from a different
 * endpoint. It keys that request by accessKey and netType instead of scene, and computes expiry
 * from a lifetime in minutes. Results still go through the inherited finishPendingStart, so
 * waiting starts resume or fail in the same way.
 */
package com.taobao.trip.nlsclient.fliggyasr;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.nlsclient.net.WsTokenNet;

import app.bridge.ErrorLogReporter;
import app.bridge.PrefixedBuilderFactory;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

/**
 * WS ASR 子类：使用 {@link WsTokenNet} 请求 token，
 * 响应为 {@code {data: {token, accessKey, expireMinutes}}}，过期时间单位为分钟，需 *60*1000 转毫秒。
 *
 * <p>init / start / stop / cancel / setup 的 MSG 状态机完全复用父类 {@link ZenvelixAsrClient}。
 */
public class ZenvelixAsrEbkClient extends ZenvelixAsrClient {

    public ZenvelixAsrEbkClient() {
        super();
    }

    public ZenvelixAsrEbkClient(String scene) {
        // Null netType and accessKey make the parent keep its defaults for those two values.
        super(scene, null, null);
    }

    public ZenvelixAsrEbkClient(String scene, String netType, String accessKey) {
        super(scene, netType, accessKey);
    }

    @Override
    protected boolean isTokenValid() {
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        // Zero means no expiry was ever stored or received, so such a token is rejected even when
        // the token text is present.
        if (tokenExpireAt == 0L) {
            return false;
        }
        // 与父类保持一致：提前 5 分钟视为已过期，提前刷新
        return tokenExpireAt > System.currentTimeMillis() + 300 * 1000L;
    }

    @Override
    public void updateToken() {
        // When the token is valid this returns without calling finishPendingStart, so any
        // pendingStart already set is not resolved here.
        if (isTokenValid()) {
            return;
        }
        WsTokenNet.requestAsrToken(accessKey, netType, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                boolean ok = false;
                String reason;
                if (fusionMessage.getResponseData() instanceof JSONObject) {
                    try {
                        JSONObject body = (JSONObject) fusionMessage.getResponseData();
                        // A JSON body without data leaves ok false, and the caller is told the
                        // fetch failed.
                        if (!body.containsKey("data")) {
                            reason = "Ws response missing 'data' field, raw=" + body;
                            Log.e("ebk_log", "[ZenvelixAsrEbkClient] updateToken: " + reason);
                        } else {
                            JSONObject data = body.getJSONObject("data");
                            token = data.getString("token");
                            accessKey = data.getString("accessKey");
                            int expireMinutes = data.getIntValue("expireMinutes");
                            // Expiry is relative to the local clock at response time. For example,
                            // expireMinutes 30 gives now + 1800000 ms, which the five-minute
                            // margin makes usable for 25 minutes. A missing field reads as 0 and
                            // gives an already-invalid token.
                            tokenExpireAt = System.currentTimeMillis() + expireMinutes * 60L * 1000L;
                            ZenvelixAsrRecognizerWithRecorder r = recognizer;
                            if (r != null) {
                                r.setToken(token, accessKey);
                            }
                            saveToken();
                            ok = true;
                            reason = "Ws success, expireAt=" + tokenExpireAt + " (in " + expireMinutes + "min)";
                            Log.i("ebk_log", "[ZenvelixAsrEbkClient] updateToken: SUCCESS, " + reason);
                        }
                    } catch (Exception exception) {
                        reason = PrefixedBuilderFactory.newBuilder("parse exception: ")
                                .append(exception.getMessage()).toString();
                        Log.e("ebk_log", "[ZenvelixAsrEbkClient] updateToken: parse FAILED", exception);
                        UniApi.getLogger().e("ZenvelixAsrEbkClient", exception);
                    }
                } else {
                    reason = PrefixedBuilderFactory.newBuilder("network failed, response=")
                            .append(fusionMessage.getResponseData()).toString();
                    ErrorLogReporter.report("[ZenvelixAsrEbkClient] updateToken: ", reason, "ebk_log");
                }
                // Called on every branch, including the missing-data and exception cases.
                finishPendingStart(ok, reason);
            }
        });
    }
}
