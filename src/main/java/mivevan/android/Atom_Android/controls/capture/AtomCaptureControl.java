/*
 * Connects a network interceptor to a Flutter method channel named "atom_packet_capture_channel".
 * attachCapture reuses the instance registered in the engine's plugin registry, or creates a new
 * one, and setup wires the channel, the interceptor callbacks and a broadcast receiver. While
 * captureOpen is set, finished requests are queued in eventQueue. A poll on the main looper runs
 * every pollIntervalMs and hands a non-empty queue to CaptureDrainTask. Mock decisions are asked
 * of the Dart side through "judgeNeedMock", and the interceptor gets back a Future that spins
 * until the reply sets a done flag.
 */
package mivevan.android.Atom_Android.controls.capture;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;

import mivevan.android.Atom_Android.AtomKit;
import mivevan.android.Atom_Android.utils.AtomUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

@AutoService(ZenvelixFlutterPlugin.class)
public class AtomCaptureControl implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {
    private Context context;
    MethodChannel channel;

    /**
     * Concurrent queue so callbacks can offer events from any thread while the main-looper poll
     * reads them; it has no size bound.
     */
    final ConcurrentLinkedQueue<Map<String, Object>> eventQueue = new ConcurrentLinkedQueue<>();
    private Handler pollHandler;
    private Runnable pollRunnable;
    /**
     * Guards against a second poll chain, since startPolling returns at once while this is true.
     */
    private boolean polling = false;
    private BroadcastReceiver captureReceiver;
    static final String TAG = "AtomCaptureControl";
    private long pollIntervalMs = 1000;
    /**
     * Set by a poll tick just before it posts CaptureDrainTask and cleared in judgeMock's finally
     * block; while it is true, ticks skip the queue.
     */
    boolean processing = false;

    /**
     * Looks the instance up in the engine's plugin registry first, so repeated attaches
     * reconfigure that same object instead of creating a duplicate.
     */
    public static void attachCapture(@NonNull FlutterEngine flutterEngine, @NonNull Context context, @NonNull String engineName) {
        FlutterPlugin plugin = flutterEngine.getPlugins().get(AtomCaptureControl.class);
        if (plugin != null) {
            ((AtomCaptureControl) plugin).setup(flutterEngine, context, engineName);
        } else {
            new AtomCaptureControl().setup(flutterEngine, context, engineName);
        }
    }

    /**
     * Can run more than once on one instance, so the old channel handler is detached here and the
     * old receiver below, and calls are not delivered twice.
     */
    private void setup(@NonNull FlutterEngine flutterEngine, @NonNull Context context, @NonNull String engineName) {
        if (channel != null) {
            channel.setMethodCallHandler(null);
        }

        channel = new MethodChannel(flutterEngine.getDartExecutor(), "atom_packet_capture_channel");
        channel.setMethodCallHandler(this);
        this.context = context;


        AtomNetworkInterceptor interceptor = AtomNetworkInterceptor.getInstance();
        // The cast requires that the given context's application context is an Application.
        interceptor.init((Application) this.context.getApplicationContext());
        interceptor.setCallback(new AtomNetworkInterceptor.NetworkInterceptorCallback() {
            @Override
            public Future<Map<String, Object>> requestMock(String handleId, AtomNetworkInterceptor.RequestInfo request) {

                // 通过轮询式 Future 等待 Flutter 端返回 mock 判断结果
                AtomicReference<Map<String, Object>> resultRef =
                        new AtomicReference<>(new HashMap<>());
                // Flipped to true by judgeMock once a result is stored; both get variants check it
                // every 10 ms.
                AtomicReference<Boolean> done = new AtomicReference<>(false);
                Future mockFuture =
                        new Future() {
                            // Waits with no limit until done is set; cancel always returns false,
                            // so a caller cannot end the wait that way.
                            @Override
                            public Object get() throws ExecutionException, InterruptedException {
                                // 简单阻塞等待完成
                                while (!done.get()) {
                                    Thread.sleep(10);
                                }
                                return resultRef.get();
                            }

                            @Override
                            public boolean cancel(boolean mayInterruptIfRunning) {
                                return false;
                            }

                            @Override
                            public boolean isCancelled() {
                                return false;
                            }

                            @Override
                            public boolean isDone() {
                                return done.get();
                            }

                            @Override
                            public Object get(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
                                // For example, get(2, SECONDS) called at 1000 ms keeps checking
                                // every 10 ms until 3000 ms, then throws TimeoutException if no
                                // reply has arrived.
                                long deadline =
                                        System.currentTimeMillis() + unit.toMillis(timeout);
                                while (!done.get() && System.currentTimeMillis() < deadline) {
                                    Thread.sleep(10);
                                }
                                if (!done.get()) {
                                    throw new TimeoutException();
                                }
                                return resultRef.get();
                            }
                        };

                // The zero delay posts judgeMock to the main thread, where Flutter expects method
                // channel calls to be made, rather than running it on the calling thread.
                AtomUtil.runOnMainDelayed(
                        () -> judgeMock(AtomCaptureControl.this, request, resultRef,
                                done), 0);

                return mockFuture;
            }

            @Override
            @SuppressLint("LongLogTag")
            public void onRequestFinished(String handleId, AtomNetworkInterceptor.RequestInfo request, AtomNetworkInterceptor.Response response, long startTimeMillis) {
                // Requests that finish while capture is off are dropped rather than queued.
                if (!AtomKit.getInstance().captureOpen) {
                    return;
                }
                Map<String, Object> result = new HashMap<>();
                result.put("request", request.toFlutter());
                result.put("response", response.toFlutter());

                // 直接存入队列，不限制数量
                eventQueue.offer(result);
                Log.d(TAG, "数据已存入队列，当前队列大小: " + eventQueue.size() + ", requestId: " + handleId);
            }

            @Override
            public void onResponseReady(String handlerId,
                                         AtomNetworkInterceptor.Response response) {

            }

            @Override
            public void onError(String handlerId, String error) {

            }

        });
        // Interception is switched on whatever captureOpen holds; only queuing and polling follow
        // that flag.
        AtomNetworkInterceptor.setEnabled(true);
        if (AtomKit.getInstance().captureOpen) {
            startPolling();
        }

        Application application = StaticContext.getApplication();
        IntentFilter actionFilter = new IntentFilter(
                "post_package_open_changed");
        // Re-reads captureOpen on each broadcast to start or stop polling. Each setup call
        // replaces the previously registered receiver.
        if (captureReceiver != null) {
            application.unregisterReceiver(captureReceiver);
        }
        captureReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setPolling(AtomKit.getInstance().captureOpen);
            }
        };
        // Registered on the StaticContext application, which is the same object
        // onDetachedFromEngine unregisters from.
        application.registerReceiver(captureReceiver, actionFilter);
        Log.d(TAG, "Successfully attached to custom engine: " + flutterEngine);
    }

    @SuppressLint("LongLogTag")
    private void startPolling() {
        if (polling) return;
        polling = true;
        pollHandler = new Handler(Looper.getMainLooper());
        pollRunnable = new Runnable() {
            @Override
            @SuppressLint("LongLogTag")
            public void run() {
                if (!processing && !eventQueue.isEmpty()) {
                    processing = true;
                    Log.d(TAG, new StringBuilder(
                                    "开始批量处理队列数据，队列大小: ")
                            .append(eventQueue.size()).toString());
                    AtomUtil.runOnMainDelayed(new CaptureDrainTask(AtomCaptureControl.this), 0);
                } else if (processing) {
                    Log.d(TAG, "正在处理数据，跳过本次轮询");
                } else if (eventQueue.isEmpty()) {
                    Log.d(TAG, "队列为空，跳过本次轮询");
                }

                // A tick that finds polling false does not post again, so setPolling(false) ends
                // the chain even if removeCallbacks runs after the tick has started.
                if (polling) {
                    pollHandler.postDelayed(this, pollIntervalMs);
                }
            }
        };
        pollHandler.post(pollRunnable);
        Log.d(TAG, "轮询计时器已启动，间隔: " + pollIntervalMs + "ms");
    }

    /**
     * Starting while already polling, or stopping while stopped, does nothing. Stopping only
     * removes pending ticks and leaves queued events in place.
     */
    public void setPolling(boolean polling) {
        if (polling) {
            if (!this.polling) {
                startPolling();
            }
        } else {
            if (this.polling && pollHandler != null && pollRunnable != null) {
                pollHandler.removeCallbacks(pollRunnable);
                this.polling = false;
            }
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // 默认实现为空，主要通过attachCapture方法附加到引擎
    }

    /**
     * Sends the request to Dart and fills resultRef from the reply. Success, error, notImplemented
     * and a thrown exception all end with done set to true, so any waiting get returns.
     */
    public static void judgeMock(
            AtomCaptureControl atomCaptureControl,
            AtomNetworkInterceptor.RequestInfo request,
            AtomicReference<Map<String, Object>> resultRef,
            AtomicReference<Boolean> done) {
        try {
            Map<String, Object> args = new HashMap<>();
            args.put("request", request.toFlutter());
            atomCaptureControl.channel.invokeMethod("judgeNeedMock", args,
                    new MethodChannel.Result() {
                        @Override
                        @SuppressLint("LongLogTag")
                        public void success(Object result) {
                            try {
                                // A reply that is not a Map throws ClassCastException here; for
                                // example, a String reply is stored as an empty map.
                                Map<String, Object> mockResult =
                                        (Map<String, Object>) result;
                                resultRef.set(mockResult);
                            } catch (Exception e) {
                                Log.d(TAG, "解析mock结果失败", e);
                                resultRef.set(new HashMap<>());
                            } finally {
                                done.set(true);
                            }
                        }

                        @Override
                        public void error(String code, String message, Object details) {
                            Log.d(TAG, "judgeNeedMock error: " + message);
                            resultRef.set(new HashMap<>());
                            done.set(true);
                        }

                        @Override
                        public void notImplemented() {
                            Log.d(TAG, "judgeNeedMock notImplemented");
                            resultRef.set(new HashMap<>());
                            done.set(true);
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "isNeedMock 失败", e);
            resultRef.set(new HashMap<>());
            done.set(true);
        } finally {
            // invokeMethod only dispatches the call, so this runs before the Dart reply arrives.
            atomCaptureControl.processing = false;
        }
    }

    /**
     * Tears down the channel, the receiver and the poll chain. Events still in eventQueue stay
     * there.
     */
    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        if (channel != null) {
            channel.setMethodCallHandler(null);
            channel = null;
        }
        if (captureReceiver != null) {
            StaticContext.getApplication().unregisterReceiver(captureReceiver);
            captureReceiver = null;
        }
        
        // 停止轮询
        if (pollHandler != null && pollRunnable != null) {
            pollHandler.removeCallbacks(pollRunnable);
            polling = false;
        }
    }

    /**
     * Logs every incoming call. The switch has only a default branch, so each call is answered
     * with notImplemented, and any exception becomes error code "-3".
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            UniApi.getLogger().d("FBridgePlugin", String.format("fbridge.call(%s, %s)", call.method,
                    call.arguments));
            Map<String, Object> map = new HashMap<>();
            switch (call.method) {
                default:
                    result.notImplemented();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.error("-3", "AtomCaptureControl error", null);

        }

    }

}
