/*
 * Wraps the NLS SDK's SpeechRecognizerWithRecorder so that connection setup, token loading and
 * recognizer calls all run in order on one background HandlerThread. Message 1 connects, 2 starts
 * a dialog (connecting first if needed), 3 stops it and 4 cancels it. The public start, stop and
 * cancel methods only set dialogActive and queue these codes. Connecting needs a token from
 * CustomBizParams or an unexpired cached one; without either, it requests a token over MTop,
 * caches it, and posts message 1 again if a dialog is still wanted. Recognizer callbacks are
 * handed to the listeners on the main thread.
 */
package com.taobao.trip.nlsclient;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nls.nlsclientsdk.requests.NlsSpeechClient;
import com.alibaba.idst.nls.nlsclientsdk.requests.recognizer.SpeechRecognizerWithRecorder;
import com.alibaba.idst.nls.nlsclientsdk.requests.recognizer.SpeechRecognizerWithRecorderCallback;
import com.taobao.trip.nlsclient.net.NlsTokenNet;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;

import java.util.Objects;

public class VoiceNlsClient implements IVoiceRecognizeClient {
    /**
     * Extra key/value pairs added to every recognizer request in startDialog and added to the
     * error dimensions. It is volatile because callers set it on their own thread while the
     * process and main threads read it.
     */
    private volatile JSONObject customParams;
    Context context;

    public enum AsrMode {
        STREAMING,
        NORMAL
    }

    /**
     * Read in startDialog on the process thread, so a change applies only to dialogs started after
     * it.
     */
    private volatile AsrMode asrMode = AsrMode.STREAMING;
    private ServiceType serviceType;
    VoiceNlsLisener listener;
    VoiceStageListener stageListener;

    private NlsSpeechClient speechClient;
    /**
     * When non-null, supplies the app key, token and endpoint, and connect skips both the
     * cached-token check and the network fetch.
     */
    @Nullable
    private final CustomBizParams bizParams;
    private SpeechRecognizerWithRecorder recognizer;
    /**
     * Set by connect only after speechClient and recognizer exist, and never reset, so later start
     * messages reuse the same recognizer.
     */
    private boolean started = false;
    /**
     * True from start() until stop(), cancel() or release(). After an asynchronous token fetch,
     * the process thread and the token callback read it to decide whether to go on and open a
     * dialog.
     */
    boolean dialogActive = false;
    /**
     * Once set by release(), start, stop and cancel queue nothing more.
     */
    private boolean released = false;

    private HandlerThread processThread;
    Handler processHandler;
    Handler mainHandler;

    static String sharedKey;
    static String sharedSecret;

    private VoiceNlsClient(final Context context, ServiceType serviceType, VoiceNlsLisener listener, VoiceStageListener stageListener,
                           @Nullable CustomBizParams bizParams) {
        this.serviceType = serviceType;
        this.context = context;
        this.listener = listener;
        this.stageListener = stageListener;
        this.bizParams = bizParams;

        // A single worker thread serialises connect, start, stop and cancel, so none of them
        // overlap and they run in the order they were queued.
        processThread = new HandlerThread("process_thread");
        processThread.start();

        processHandler = new Handler(processThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        connect();
                        // A token fetch leaves started false, so the dialog starts here only if
                        // the recognizer now exists and the caller still wants one. The
                        // hasMessages check stops a duplicate: if start() has already queued 2
                        // while this connect ran, no second 2 is added.
                        if (started && dialogActive && !processHandler.hasMessages(2)) {
                            processHandler.sendEmptyMessage(2);
                        }
                        break;
                    case 2:
                        // If an earlier connect only sent off a token request, try again. If this
                        // connect is also waiting on the network, the dialog begins later, when
                        // the token callback posts message 1.
                        if (started) {
                            startDialog();
                            Log.i("VoiceNlsClient", "start done with 0");
                        } else {
                            connect();
                            if (started) {
                                startDialog();
                            }
                        }
                        break;
                    case 3:
                        stopDialog();
                        Log.i("VoiceNlsClient", "stop dialog 0 end");
                        break;
                    case 4:
                        cancelDialog();
                        Log.i("VoiceNlsClient", "cancel dialog 0 end");
                        break;
                    default:
                        break;
                }
            }
        };

        // Every listener callback is posted here, so listeners always run on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        // Connects eagerly, so the recognizer or a token request is under way before the first
        // start().
        processHandler.sendEmptyMessage(1);
    }

    /**
     * Runs only on the process thread. It either dispatches a token request and returns early,
     * leaving started false, or builds speechClient and recognizer and sets started.
     */
    void connect() {
        // Token precedence: CustomBizParams first, then an unexpired cached token. With neither, a
        // GET token request is sent and no client is created on this call.
        if (bizParams != null || readCachedToken(context) != null) {
            //已经获取到了token
        } else {
            //连网获取token
            NlsTokenNet.NlsTokenRequest request = new NlsTokenNet.NlsTokenRequest();
            MTopNetTaskMessage<NlsTokenNet.NlsTokenRequest> task =
                    new MTopNetTaskMessage<NlsTokenNet.NlsTokenRequest>(request, NlsTokenNet.NlsTokenResponse.class) {
                        @Override
                        public Object convertToNeedObject(Object response) {
                            if (response instanceof NlsTokenNet.NlsTokenResponse) {
                                return ((NlsTokenNet.NlsTokenResponse) response).getData();
                            }
                            return null;
                        }
                    };
            task.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET);
            task.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onCancel() {
                    super.onCancel();
                }

                @Override
                public void onFailed(FusionMessage msg) {
                    super.onFailed(msg);
                }

                @Override
                public void onFinish(FusionMessage msg) {
                    if (msg != null) {
                        Object responseData = msg.getResponseData();
                        if (responseData instanceof JSONObject) {
                            JSONObject nlsTokenData = (JSONObject) responseData;

                            //缓存起来
                            context.getSharedPreferences("nls_token", Context.MODE_PRIVATE).
                                    edit().putString("nls_token", nlsTokenData.toString()).commit();

                            // Reconnects now only if a dialog is pending. Otherwise the next start
                            // message connects from the cache.
                            if (dialogActive) {
                                processHandler.sendEmptyMessage(1);
                            }
                        }
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                }
            });
            FusionBus.getInstance().dispatch(task);

            return;
        }

        // 创建实例、建立连接。
        if (bizParams != null) {
            String url = bizParams.url;
            if (!url.startsWith("ws://") && !url.startsWith("wss://")) {
                url = "wss://" + url + "/ws/v1";
            } else {
                int schemEnd = url.startsWith("wss://") ? "wss://".length() : "ws://".length();
                int urlEnd = url.indexOf("/", schemEnd);
                if (urlEnd == -1) {
                    url = url + "/ws/v1";
                }
            }
            speechClient = NlsSpeechClient.getInstance(url, bizParams.token);
        } else {
            speechClient = NlsSpeechClient.getInstance("wss://nls-gateway.cn-shanghai.aliyuncs.com/ws/v1", readCachedToken(context));
        }
        
        // The SDK invokes these callbacks on its own threads, so each one that touches a listener
        // posts to mainHandler first.
        recognizer = speechClient.createRecognizerWithRecorder(new SpeechRecognizerWithRecorderCallback() {
            @Override
            public void onChannelClosed(String msg, int code) {
                Log.i("VoiceNlsClient", "onChannelClosed " + msg + "  " + code);
            }

            @Override
            public void onRecognizedCompleted(final String result, int code) {
                // Only code 0 delivers a final result. Any other code produces no callback here,
                // and failures reach the listener through onTaskFailed.
                if (code == 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onRecognizingResult(0, VoiceNlsLisener.RecognizedResult.parseResult(result));
                            }
                        }
                    });
                }
            }

            @Override
            public void onRecognizedResultChanged(final String rawResult, int code) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        String result = null;
                        try {
                            JSONObject json = TextUtils.isEmpty(rawResult) ? null : JSON.parseObject(rawResult);
                            JSONObject payload = json == null ? null : json.getJSONObject("payload");
                            result = payload == null ? null : payload.getString("result");

                            Log.i("VoiceNlsClient", "onRecognizedResultChanged [succeed] result: " + result);
                        } catch (Throwable e) {
                            Log.e("VoiceNlsClient", "onRecognizedResultChanged [failed] error: " + Log.getStackTraceString(e));
                            Log.e("VoiceNlsClient", "onRecognizedResultChanged [failed] s: " + rawResult);
                            reportError("ASRSTTParsingError", "raw content: " + rawResult + ", error: " + Log.getStackTraceString(e));
                        }
                        
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        listener.onRecognizingProgress(result);
                    }
                });
                Log.i("VoiceNlsClient", "onRecognizedResultChanged " + rawResult + "  " + code);
            }

            @Override
            public void onRecognizedStarted() {
                Log.i("VoiceNlsClient", "onRecognizedStarted");
            }

            // Reports the failure, then gives the listener the SDK code mapped by VoiceErrorCode
            // together with a result object parsed from empty text.
            @Override
            public void onTaskFailed(final String msg, final int code) {
                Log.i("VoiceNlsClient", "onTaskFailed " + msg + "  " + code);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportError("ASRSTTFailed", msg);
                        if (listener != null) {
                            listener.onRecognizingResult(VoiceErrorCode.mapErrorCode(code),
                                    VoiceNlsLisener.RecognizedResult.parseResult(""));
                        }
                    }
                });
            }

            @Override
            public void onVoiceData(byte[] bytes, int size) {
            }

            // Forwards each volume level to the stage listener on the main thread.
            @Override
            public void onVoiceVolume(final int volume) {
                Log.i("VoiceNlsClient", "onVoiceVolume " + volume);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stageListener != null) {
                            stageListener.onVoiceVolume(volume);
                        }
                    }
                });
            }
        });

        started = true;
    }

    /**
     * Reconfigures the recognizer before every start, because asrMode and customParams can change
     * between dialogs. It sets 16 kHz opus, intermediate results only in STREAMING mode, and voice
     * detection disabled. Callers invoke it only once started is true, so recognizer is non-null.
     */
    void startDialog() {
        Log.i("VoiceNlsClient", "startDialog recognize");

        //配置ak和其他参数
        recognizer.setAppKey(bizParams != null ? bizParams.appKey : "YOUR_NLS_APP_KEY");
        recognizer.setSampleRate(16000);
        recognizer.enableIntermediateResult(asrMode == AsrMode.STREAMING);
        recognizer.setFormat("opus");
        recognizer.enableVoiceDetection(false);

        JSONObject params = customParams;
        if (params != null) {
            // Each custom entry is passed to the recognizer as its raw value, with no type
            // conversion.
            for (String key : params.keySet()) {
                Object param = params.get(key);
                recognizer.addCustomedParam(key, param);
            }
        }

        //开始识别
        recognizer.start();
    }

    /**
     * The null check covers a stop that arrives before connect has built the recognizer, for
     * example while a token fetch is still pending.
     */
    void stopDialog() {
        if (recognizer != null) {
            //开始关闭
            recognizer.stop();
        }
    }

    /**
     * Same null check as stopDialog; cancel() is used to abandon the dialog rather than end it.
     */
    void cancelDialog() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    /**
     * Runs on the main thread from the recognizer callbacks. It gathers serviceType and any
     * non-empty custom params into a JSON object of error dimensions.
     */
    void reportError(String errorName, String errorMessage) {
        JSONObject customDimensions = new JSONObject();

        String from = null;
        if (!TextUtils.isEmpty(from)) {
            customDimensions.put("from", from);
        }

        if (serviceType != null) {
            customDimensions.put("serviceType", serviceType.name());
        }

        if (customParams != null && !customParams.isEmpty()) {
            customDimensions.put("customParams", customParams);
        }

        if (!TextUtils.isEmpty(errorMessage)) {
        }

        if (!customDimensions.isEmpty()) {
            String params = customDimensions.toJSONString();
        }
    }

    /**
     * Returns the cached token only while now is before expireTime, which is stored in seconds and
     * so is multiplied by 1000. For example, expireTime 100 stays valid until 100000 ms. An empty
     * or unparseable cache yields null. A missing expireTime reads as 0 and so counts as expired.
     */
    private String readCachedToken(Context context) {
        String token = null;

        String cached = context.getSharedPreferences("nls_token", Context.MODE_PRIVATE).getString("nls_token", "");
        if (!TextUtils.isEmpty(cached)) {
            try {
                JSONObject nlsTokenData = JSON.parseObject(cached);
                long expireTime = nlsTokenData.getLongValue("expireTime");
                long now = System.currentTimeMillis();
                if (now < expireTime * 1000) {
                    token = nlsTokenData.getString("token");
                }
            } catch (Exception e) {
                //ignore
            }
        }

        return token;
    }

    /**
     * Runs the one-time config init before construction. The constructor then starts the process
     * thread and queues the first connect.
     */
    public static VoiceNlsClient create(Context context, ServiceType serviceType, final String appId,
                                        VoiceNlsLisener listener, VoiceStageListener vListener, final String appSecret,
                                        @Nullable CustomBizParams bizParams) {
        VoiceNlsClientConfig.init(context);
        return new VoiceNlsClient(context, serviceType, listener, vListener, bizParams);
    }

    /**
     * Marks the client released so later calls are ignored. quitSafely still lets messages already
     * due run before the thread ends, and then the SDK client is shut down.
     */
    public synchronized void release() {
        released = true;
        dialogActive = false;
        processThread.quitSafely();

        if (speechClient != null) {
            speechClient.shutdown();
        }
    }

    public void setCustomParams(JSONObject params) {
        this.customParams = params;
    }

    /**
     * Streaming delivers intermediate results while the user speaks; normal only the final one.
     * Takes effect from the next dialog.
     */
    public void setAsrMode(AsrMode asrMode) {
        this.asrMode = asrMode;
    }

    /**
     * Synchronised with stop, cancel and release, so the released check, dialogActive and the
     * queued message stay consistent with each other.
     */
    public synchronized void start() {
        if (!released) {
            dialogActive = true;
            processHandler.sendEmptyMessage(2);
        }
    }

    public synchronized void stop() {
        if (!released) {
            dialogActive = false;
            processHandler.sendEmptyMessage(3);
        }
    }

    public synchronized void cancel() {
        if (!released) {
            dialogActive = false;
            processHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Created only by Build.setBizParams, and only when all three values are non-empty.
     */
    public static class CustomBizParams {
        @NonNull
        public final String appKey;
        @NonNull
        public final String token;
        @NonNull
        public final String url;

        CustomBizParams(String appKey, String token, String url) {
            this.appKey = appKey;
            this.token = token;
            this.url = url;
        }
    }

    public static class Build {
        private Context context;

        private String appId;
        private String appSecret;
        private ServiceType serviceType;
        private VoiceNlsLisener listener;
        private VoiceStageListener stageListener;
        @Nullable
        private CustomBizParams bizParams;

        /**
         * Rejects a null context with IllegalArgumentException and a null serviceType with
         * NullPointerException. An empty appId is replaced by a fixed default before create is
         * called.
         */
        public VoiceNlsClient build() {
            if (context == null) {
                throw new IllegalArgumentException("context is null!");
            }
            if (sharedKey != null && sharedSecret != null) {
                sharedKey = sharedKey;
                sharedSecret = sharedSecret;
            }

            Objects.requireNonNull(serviceType, "serviceType is null!");

            String appIdParam = TextUtils.isEmpty(appId) ? "YOUR_APP_ID" : appId;

            return create(context, serviceType, appIdParam, listener, stageListener, appSecret, bizParams);
        }

        /**
         * If any value is empty, the call is ignored and any earlier bizParams is kept. With no
         * bizParams, the client uses the cached or fetched token and its built-in endpoint.
         */
        public Build setBizParams(@NonNull String appKey, @NonNull String token, @NonNull String url) {
            if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(url)) {
                this.bizParams = new CustomBizParams(appKey, token, url);
            }
            return this;
        }

        public Build setContext(Context context) {
            this.context = context;
            return this;
        }

        public Build setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Build setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Build setServiceType(ServiceType serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        public Build setListener(VoiceNlsLisener listener) {
            this.listener = listener;
            return this;
        }

        public Build setStageListener(VoiceStageListener stageListener) {
            this.stageListener = stageListener;
            return this;
        }
    }

}
