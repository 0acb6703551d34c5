/*
 * Speech recognition client that keeps an access token fresh and drives a recorder-backed
 * recognizer through a background message thread. setup() must run first: it creates the process
 * thread, whose handler runs MSG_INIT/START/STOP/CANCEL one at a time, and the main-thread handler
 * that delivers every listener callback. startRecognition() checks the token, and if it is missing
 * or near expiry, it sets pendingStart and fetches a new one. finishPendingStart() later either
 * resumes the start or reports failure. Partial recognition segments build up in latestResults,
 * which is only touched inside main-thread posts. On completion they are joined into the final
 * result and cleared.
 */
package com.taobao.trip.nlsclient.fliggyasr;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nls.nlsclientsdk.requests.recognizer.SpeechRecognizerWithRecorderCallback;
import com.taobao.trip.nlsclient.IVoiceRecognizeClient;
import com.taobao.trip.nlsclient.VoiceErrorCode;
import com.taobao.trip.nlsclient.VoiceNlsLisener;
import com.taobao.trip.nlsclient.VoiceStageListener;
import com.taobao.trip.nlsclient.net.BaiLianTokenNet;

import app.bridge.ErrorLogAppender;
import app.bridge.ErrorLogReporter;
import app.bridge.ExceptionMessages;
import app.bridge.PrefixedBuilderFactory;
import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class ZenvelixAsrClient implements IVoiceRecognizeClient {

    /**
     * Message codes for processHandler. Because one HandlerThread handles them in queue order,
     * init, start, stop and cancel never run at the same time.
     */
    private static final int MSG_INIT = 1;
    private static final int MSG_START = 2;
    private static final int MSG_STOP = 3;
    private static final int MSG_CANCEL = 4;

    /**
     * Created by initRecognizer on the process thread. Other methods copy it to a local before the
     * null check, so a concurrent reassignment cannot slip in between the check and the call.
     */
    protected ZenvelixAsrRecognizerWithRecorder recognizer;
    protected String token;
    protected String scene = "ebk";
    /**
     * Default credential key, replaced by the value from a successful token response and by the
     * value restored from preferences.
     */
    protected String accessKey = "app_ai_agent";
    protected String netType = "pubNet";
    VoiceNlsLisener listener;
    VoiceStageListener stageListener;
    protected Handler mainHandler;
    private HandlerThread processThread;
    private Handler processHandler;
    /**
     * Absolute expiry in epoch milliseconds. Zero means no token was restored or fetched.
     */
    protected long tokenExpireAt;
    private boolean initialized = false;

    /**
     * startRecognition() 已被业务方主动调用（后续可通过 cancel() 取消）
     */
    private volatile boolean started = false;

    /**
     * 标记：start() 时 token 无效而触发了 updateToken()，等待拿到 token 后再自动 startVaRec()。
     * - token 请求成功 → 自动 startVaRec()
     * - token 请求失败 → 不 startVaRec，并回调 listener 上报错误
     * - cancel() → 清除该标记，不 startVaRec
     */
    protected volatile boolean pendingStart = false;


    /**
     * Recognized segments indexed by segment number. All reads and writes happen in runnables
     * posted to mainHandler, so no locking is needed.
     */
    final List<String> latestResults = new ArrayList<>();

    // region TokenEvent
    public void updateToken() {
        // A still-valid token counts as success, so a start waiting in pendingStart resumes
        // without a network round trip.
        if (isTokenValid()) {
            Log.i("ebk_log", "[ZenvelixAsr] updateToken: token still VALID, skip request");
            finishPendingStart(true, "local token valid");
            return;
        }
        Log.i("ebk_log", PrefixedBuilderFactory.newBuilder("[ZenvelixAsr] updateToken: requesting BaiLian token, scene=")
                .append(scene).toString());
        // The response callback sets token fields itself, but all pending-start state changes go
        // through finishPendingStart on the process thread.
        BaiLianTokenNet.requestToken(scene, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                boolean ok = false;
                String reason;
                if (fusionMessage.getResponseData() instanceof JSONObject) {
                    JSONObject data = (JSONObject) fusionMessage.getResponseData();
                    try {
                        token = data.getString("token");
                        // The response gives expiry in seconds. For example, expireTime 1700000000
                        // becomes 1700000000000 ms, the same unit as System.currentTimeMillis().
                        tokenExpireAt = data.getLongValue("expireTime") * 1000L;
                        accessKey = data.getString("accessKey");
                        // The recognizer may not exist yet, for example when this runs from the
                        // constructor. In that case initRecognizer picks up the stored token
                        // later.
                        ZenvelixAsrRecognizerWithRecorder r = recognizer;
                        if (r != null) {
                            r.setToken(token, accessKey);
                        }
                        saveToken();
                        ok = true;
                        reason = "BaiLian success, expireAt=" + tokenExpireAt;
                        Log.i("ebk_log", "[ZenvelixAsr] updateToken: SUCCESS, " + reason);
                    } catch (Exception exception) {
                        reason = PrefixedBuilderFactory.newBuilder("parse exception: ")
                                .append(exception.getMessage()).toString();
                        Log.e("ebk_log", "[ZenvelixAsr] updateToken: parse FAILED", exception);
                        UniApi.getLogger().e("ZenvelixAsr", exception);
                    }
                } else {
                    reason = PrefixedBuilderFactory.newBuilder("network failed, response=")
                            .append(fusionMessage.getResponseData()).toString();
                    ErrorLogReporter.report("[ZenvelixAsr] updateToken: ", reason, "ebk_log");
                }
                // Runs on every path: success, parse failure and non-JSON response. A waiting
                // start is always resolved one way or the other.
                finishPendingStart(ok, reason);
            }
        });
    }

    /**
     * 恢复 pending start 状态：token 请求完成后调用。
     *
     * @param success token 是否获取成功
     * @param reason  状态描述（用于日志）
     */
    protected void finishPendingStart(final boolean success, final String reason) {
        // processHandler is null until setup() runs. A token fetched from the constructor
        // therefore only updates the fields and resumes nothing.
        Handler h = processHandler;
        if (h == null) {
            return;
        }
        // Posting to the process thread orders this check after any MSG_START or MSG_CANCEL
        // already queued, so the flags it reads are current.
        h.post(new Runnable() {
            @Override
            public void run() {
                if (!pendingStart) {
                    return; // 无 pending，或已被 cancel() 取消
                }
                // The flag is cleared before branching, so each pending start is resolved at most
                // once.
                pendingStart = false;
                if (!started) {
                    Log.i("ebk_log",
                            PrefixedBuilderFactory.newBuilder(
                                    "[ZenvelixAsr] pending start CANCELLED (not started anymore), reason=")
                                    .append(reason).toString());
                    return;
                }
                if (success) {
                    Log.i("ebk_log", PrefixedBuilderFactory.newBuilder("[ZenvelixAsr] pending start RESUMED, reason=")
                            .append(reason).toString());
                    // Sends MSG_START again instead of starting directly, so the token validity
                    // check and the clearing of stale results run again.
                    processHandler.sendEmptyMessage(MSG_START);
                } else {
                    ErrorLogAppender.appendAndLogError(
                            PrefixedBuilderFactory.newBuilder("[ZenvelixAsr] pending start ABORTED, reason="),
                            reason, "ebk_log");
                    Handler mh = mainHandler;
                    if (mh != null) {
                        mh.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    // Error code -11 with an empty result tells the listener the
                                    // start was dropped because no token could be obtained.
                                    listener.onRecognizingResult(-11,
                                            VoiceNlsLisener.RecognizedResult.parseResult(""));
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Loads the persisted token, access key and expiry. If the stored accessKey is absent, the
     * constructor-supplied value stays.
     */
    private void restoreToken() {
        SharedPreferences sharedPreferences = FSharedPreferences.getPreferences("com.zenvelix.android.voice.recognition");
        token = sharedPreferences.getString("zenvelix_asr_token_key", "");
        tokenExpireAt = sharedPreferences.getLong("zenvelix_asr_token_expire_key", 0L);
        accessKey = sharedPreferences.getString("zenvelix_asr_access_key", accessKey);
        // Runs from the constructor, so in a subclass the overridden isTokenValid and updateToken
        // are used.
        if (!isTokenValid()) updateToken();
    }

    protected boolean isTokenValid() {
        // Keeps a five-minute margin. For example, a token expiring 200 s from now is already
        // invalid because 200000 ms is not greater than 300000 ms.
        return !TextUtils.isEmpty(token) && tokenExpireAt > System.currentTimeMillis() + 300 * 1000L;
    }

    protected void saveToken() {
        SharedPreferences sharedPreferences = FSharedPreferences.getPreferences("com.zenvelix.android.voice.recognition");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("zenvelix_asr_token_key", token);
        editor.putString("zenvelix_asr_access_key", accessKey);
        editor.putLong("zenvelix_asr_token_expire_key", tokenExpireAt);
        // apply() writes asynchronously. The in-memory fields remain the source of truth for this
        // instance.
        editor.apply();
    }
    // endregion

    // region AsrEvent
    public void setup(VoiceNlsLisener nlsListener, VoiceStageListener stageListener) {
        // Call this once before startRecognition, stopRecognition or cancelRecognition. Each of
        // those dereferences processHandler, which is only created here.
        listener = nlsListener;
        this.stageListener = stageListener;
        processThread = new HandlerThread("process_thread");
        processThread.start();
        processHandler = new Handler(processThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_INIT:
                        initRecognizer(ZenvelixAsrClient.this);
                        // If a start request was already handled or is queued, this avoids queuing
                        // a second MSG_START.
                        if (initialized && started && !processHandler.hasMessages(MSG_START)) {
                            processHandler.sendEmptyMessage(MSG_START);
                        }
                        break;
                    case MSG_START:
                        // MSG_START can build the recognizer itself, so starting does not depend
                        // on MSG_INIT having run.
                        if (!initialized) {
                            Log.i("ebk_log", "[ZenvelixAsr] MSG_START: not init yet, doInit first");
                            initRecognizer(ZenvelixAsrClient.this);
                        }
                        // 清理残留识别结果
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!latestResults.isEmpty()) {
                                    Log.i("ebk_log",
                                            PrefixedBuilderFactory.newBuilder(
                                                    "[ZenvelixAsr] MSG_START: clearing stale mLatestResult, size=")
                                                    .append(latestResults.size()).toString());
                                    latestResults.clear();
                                }
                            }
                        });
                        // token 未就绪（无效或即将过期）时，先触发 updateToken，
                        // 等本地/远端返回新 token 后再自动 startVaRec（见 pendingStart 机制）。
                        if (isTokenValid()) {
                            Log.i("ebk_log",
                                    PrefixedBuilderFactory.newBuilder("[ZenvelixAsr] MSG_START: token VALID, expireAt=")
                                            .append(tokenExpireAt).append(", now=").append(System.currentTimeMillis())
                                            .append(" → startVaRec").toString());
                            ZenvelixAsrRecognizerWithRecorder recognizerToStart = recognizer;
                            if (recognizerToStart != null) {
                                recognizerToStart.start();
                            }
                        } else {
                            Log.w("ebk_log",
                                    PrefixedBuilderFactory.newBuilder("[ZenvelixAsr] MSG_START: token INVALID (tokenEmpty=")
                                            .append(TextUtils.isEmpty(token)).append(", expireAt=")
                                            .append(tokenExpireAt).append(", now=").append(System.currentTimeMillis())
                                            .append(") → refresh token first, then start").toString());
                            // The flag is set on the process thread just before the fetch, so
                            // finishPendingStart, which also runs there, sees it.
                            pendingStart = true;
                            updateToken();
                        }
                        break;
                    case MSG_STOP:
                        ZenvelixAsrRecognizerWithRecorder recognizerToStop = recognizer;
                        if (recognizerToStop != null) {
                            recognizerToStop.stop();
                        }
                        break;
                    case MSG_CANCEL:
                        ZenvelixAsrRecognizerWithRecorder recognizerToCancel = recognizer;
                        if (recognizerToCancel != null) {
                            recognizerToCancel.cancel();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        mainHandler = new Handler(Looper.getMainLooper());
        processHandler.sendEmptyMessage(MSG_INIT);
    }

    public void startRecognition() {
        started = true;
        Log.i("ebk_log", "[ZenvelixAsr] start() invoked, sending MSG_START");
        processHandler.sendEmptyMessage(MSG_START);
    }

    public void stopRecognition() {
        // A stop without a matching start is ignored, so the recognizer's stop() is not called
        // while idle.
        if (!started) {
            return;
        }
        started = false;
        pendingStart = false;
        Log.i("ebk_log", "[ZenvelixAsr] stop() invoked, sending MSG_STOP");
        processHandler.sendEmptyMessage(MSG_STOP);
    }

    public void cancelRecognition() {
        // Unlike stop, cancel always sends MSG_CANCEL, even when nothing was started. Clearing
        // pendingStart stops a token response still in flight from restarting recognition.
        started = false;
        pendingStart = false;
        Log.i("ebk_log", "[ZenvelixAsr] cancel() invoked, sending MSG_CANCEL");
        processHandler.sendEmptyMessage(MSG_CANCEL);
    }
    // endregion

    public ZenvelixAsrClient() {
        restoreToken();
    }

    /**
     * Empty or null arguments keep the defaults for scene, netType and accessKey.
     */
    public ZenvelixAsrClient(String scene, String netType, String accessKey) {
        if (!TextUtils.isEmpty(scene)) {
            this.scene = scene;
        }
        if (!TextUtils.isEmpty(netType)) {
            this.netType = netType;
        }
        if (!TextUtils.isEmpty(accessKey)) {
            this.accessKey = accessKey;
        }
        restoreToken();
    }

    /**
     * Builds the recognizer with the token held at this moment. It is static and takes the client
     * explicitly. Every callback posts to mainHandler before touching listeners or latestResults.
     */
    static void initRecognizer(final ZenvelixAsrClient self) {
        self.recognizer = new ZenvelixAsrRecognizerWithRecorder(null, self.token, new SpeechRecognizerWithRecorderCallback() {
            @Override
            public void onRecognizedStarted() {
                // ignore
            }

            @Override
            public void onVoiceData(byte[] bytes, int size) {
            }

            @Override
            public void onVoiceVolume(final int volume) {
                self.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (self.stageListener != null) {
                            self.stageListener.onVoiceVolume(volume);
                        }
                    }
                });
            }

            @Override
            public void onRecognizedResultChanged(final String result, int ms) {
                self.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (self.listener == null) {
                            return;
                        }
                        try {
                            // Segment indexes in the payload start at 1. They map to list slots by
                            // subtracting one, and a missing or zero index maps to slot 0.
                            JSONObject json = JSON.parseObject(result).getJSONObject("asr_result");
                            int index = Math.max(json.getIntValue("index") - 1, 0);
                            // Index 1 with an empty list appends at slot 0. Index 1 again
                            // overwrites slot 0 as that segment is revised. Index 2 appends slot
                            // 1. A gap such as index 3 with size 1 still appends at slot 1.
                            if (self.latestResults.size() <= index) {
                                self.latestResults.add(json.getString("result"));
                            } else {
                                self.latestResults.set(index, json.getString("result"));
                            }
                        } catch (Throwable throwable) {
                            UniApi.getLogger().e("ZenvelixAsr", throwable);
                            reportError(self, ExceptionMessages.describe(throwable, PrefixedBuilderFactory.newBuilder("error: ")));
                        }
                        // Progress is still reported after a parse error if earlier segments
                        // exist. Nothing is reported while the list is empty.
                        if (self.latestResults.isEmpty()) {
                            return;
                        }
                        // Progress is the whole utterance so far: all segments joined in order,
                        // not just the changed one.
                        String progress = joinResults(self);
                        self.listener.onRecognizingProgress(progress);
                    }
                });
            }

            @Override
            public void onRecognizedCompleted(final String result, int ms) {
                // Only a zero status delivers a final result. Other values are dropped here.
                if (ms == 0) {
                    self.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (self.listener != null) {
                                String resultStr = joinResults(self);
                                // Cleared after joining, so the next utterance starts with no
                                // leftover segments.
                                self.latestResults.clear();
                                VoiceNlsLisener.RecognizedResult recognizedResult =
                                        VoiceNlsLisener.RecognizedResult.parseFunAsrResult(result, resultStr);
                                self.listener.onRecognizingResult(0, recognizedResult);
                            }
                        }
                    });
                }
            }

            @Override
            public void onChannelClosed(String msg, int ms) {
                // ignore
            }

            @Override
            public void onTaskFailed(final String result, final int ms) {
                self.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (self.listener != null) {
                            // The recognizer's numeric failure status is turned into the
                            // listener's error code space before delivery.
                            int mapErrorCode = VoiceErrorCode.mapErrorCode(ms);
                            self.listener.onRecognizingResult(mapErrorCode,
                                    VoiceNlsLisener.RecognizedResult.parseResult(""));
                        }
                    }
                });
                reportError(self, "raw content: " + result + ", error: " + ms);
            }
        });
        // Marked initialized before setNetType, because the recognizer object already exists at
        // this point.
        self.initialized = true;
        ZenvelixAsrRecognizerWithRecorder r = self.recognizer;
        r.setNetType(self.netType);
        UniApi.getLogger().d("ZenvelixAsr", "ZenvelixAsrClient init completed");
    }

    static void reportError(ZenvelixAsrClient self, String error) {
        JSONObject report = new JSONObject();
        if (!TextUtils.isEmpty(self.scene)) {
            report.put("scene", self.scene);
        }
        TextUtils.isEmpty(error);
        if (!report.isEmpty()) {
            // The report payload is assembled but not delivered anywhere
            report.toJSONString();
        }
    }

    /**
     * Concatenates segments with no separator in slot order. An empty list yields an empty string.
     */
    static String joinResults(ZenvelixAsrClient self) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : self.latestResults) {
            stringBuilder.append(str);
        }
        return stringBuilder.toString();
    }
}
