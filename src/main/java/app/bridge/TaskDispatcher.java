/*
 * Packs one deferred call into a Runnable. Each constructor records a receiver, an argument, and a
 * kind number fixed by the constructor's parameter types; run later switches on that number, casts
 * both objects back and makes the matching call. The twenty constructors cover kinds 0 through 19,
 * one each, so the casts in run always match what was stored. Most kinds just forward to a static
 * helper. Kind 14 keeps callback exceptions from escaping, and kind 15 handles a logging broadcast
 * from another process inline.
 */
package app.bridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ImageReader;
import android.util.Log;
import android.util.Pair;

import androidx.window.embedding.ExtensionEmbeddingBackend;
import androidx.window.layout.SidecarWindowBackend;
import androidx.window.layout.WindowLayoutInfo;

import com.alibaba.alitrip.ffperformance.SafeResult;
import com.alibaba.ut.abtest.bucketing.decision.DecisionServiceImpl;
import com.alipay.android.app.template.FBContext;
import com.alipay.birdnest.util.InvokeThreadPoolTask;
import com.efs.tracing.AndroidSpanProcessor;
import com.efs.tracing.Span;
import com.braletro.FBDocument;
import com.braletro.worker.FBTimer;
import com.braletro.worker.FBWorkerContext;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.d;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.taobao.android.tcrash.TCrashAdapter;
import com.taobao.android.tcrash.config.TCrashEnv;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogController;
import com.taobao.tao.log.TLogNative;
import com.taobao.tao.log.TLogUtils;
import com.taobao.tao.log.interceptor.ISpanLogCallback;
import com.taobao.tao.log.interceptor.RealTimeLogMtopUploader;
import com.taobao.tao.log.interceptor.TLogInterceptorManager;
import com.taobao.tao.log.utils.TLogMultiProcessReceiver;
import com.taobao.trip.scancode.ui.ScanHelperFragment;

import io.flutter.embedding.android.FlutterImageView;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class TaskDispatcher implements Runnable {

    /**
     * Selects the branch in run; it is set once per constructor, so one instance always performs
     * the same call however often it runs.
     */
    public final int kind;
    /**
     * Receiver or callback object for the call, stored as Object and cast back in run according to
     * kind.
     */
    public final Object first;
    /**
     * Argument for the call; for kinds 2 and 10 it is passed on without a cast.
     */
    public final Object second;

    @Override
    public final void run() {
        // Kinds 0 through 18 have their own cases. The default branch is reached only by kind 19,
        // set by the FlutterView constructor, because no constructor sets any other value.
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 pass the wrapper itself plus a split list or a layout info to the
                // static a of that wrapper's class.
                ExtensionEmbeddingBackend.SplitListenerWrapper.a((ExtensionEmbeddingBackend.SplitListenerWrapper) this.first, (List) this.second);
                break;
            case 1:
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a((SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) this.first, (WindowLayoutInfo) this.second);
                break;
            case 2:
                // Kind 2 hands the stored value to the result's success method; a null value is
                // passed on as is.
                SafeResult result = (SafeResult) this.first;
                Object value = this.second;
                int i = SafeResult.c;
                result.success(value);
                break;
            case 3:
                // Kinds 3 through 13 follow the same shape. The first object is cast to its
                // receiver type and the second to the type its constructor accepted, then both go
                // to a static helper. There is no local error handling, so exceptions propagate
                // out of run.
                DecisionServiceImpl.u((DecisionServiceImpl) this.first, (String) this.second);
                break;
            case 4:
                InvokeThreadPoolTask.a((InvokeThreadPoolTask) this.first, (InvokeThreadPoolTask.TaskResult) this.second);
                break;
            case 5:
                AndroidSpanProcessor.f((AndroidSpanProcessor) this.first, (Span) this.second);
                break;
            case 6:
                FBDocument.a((FBContext.JsExecCallback) this.first, (Pair) this.second);
                break;
            case 7:
                FBWorkerContext.d((FBWorkerContext) this.first, (FBTimer.Tick) this.second);
                break;
            case 8:
                FBWorkerContext.c((FBWorkerContext) this.first, (List) this.second);
                break;
            case 9:
                d.b((d) this.first, (com.hihonor.push.sdk.f) this.second);
                break;
            case 10:
                com.hihonor.push.sdk.e.b((HonorPushCallback) this.first, this.second);
                break;
            case 11:
                // Kind 11 hands a Runnable to a static of the Flutter container fragment; the
                // Runnable is not run here.
                FlutterBoostFragment.e((FlutterBoostFragment) this.first, (Runnable) this.second);
                break;
            case 12:
                TCrashAdapter.j((TCrashAdapter) this.first, (TCrashEnv) this.second);
                break;
            case 13:
                RealTimeLogMtopUploader.d((RealTimeLogMtopUploader) this.first, (String) this.second);
                break;
            case 14:
                // Kind 14 invokes the span-log callback and catches any Exception, logging it with
                // its stack trace, so a failing callback cannot end this Runnable; Errors still
                // propagate.
                ISpanLogCallback iSpanLogCallback = (ISpanLogCallback) this.first;
                com.taobao.opentracing.api.Span span = (com.taobao.opentracing.api.Span) this.second;
                int interceptorValue = TLogInterceptorManager.e;
                try {
                    iSpanLogCallback.a(span);
                } catch (Exception e) {
                    Log.e("TLogInterceptorManager", "interceptSpanLog exception", e);
                }
                break;
            case 15: {
                TLogMultiProcessReceiver receiver = (TLogMultiProcessReceiver) this.first;
                Intent intent = (Intent) this.second;
                int receiverValue = TLogMultiProcessReceiver.a;
                // Throws NullPointerException before the try if no receiver was stored.
                Objects.requireNonNull(receiver);
                // The outer try also catches the NullPointerException from a null intent, or from
                // switching on a null action; such a broadcast only prints a stack trace.
                try {
                    Log.d("TLogProcessReceiver", "Receive action: " + intent.getAction());
                    // A missing pid extra yields -1, which never matches a real process id, so
                    // such broadcasts are handled.
                    int senderPid = intent.getIntExtra("tlog_pid", -1);
                    // Broadcasts carrying this process's own pid are skipped, so a process ignores
                    // broadcasts it sent itself.
                    if (android.os.Process.myPid() == senderPid) {
                        Log.d("TLogProcessReceiver", "The sender is current process!");
                    } else {
                        // Three actions are recognized: flush, log-level change and module-level
                        // change; anything else falls to default and does nothing. Each branch
                        // catches its own exceptions, so a bad extra stops only that branch.
                        switch (intent.getAction()) {
                            case "com.taobao.tao.log.flush":
                                try {
                                    Log.e("TLogProcessReceiver", "TLog MultiProcess flushLog");
                                    // Calls the native appenderFlushData with false; an exception
                                    // from it is printed, not rethrown.
                                    TLogNative.appenderFlushData(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "com.taobao.tao.log.change.loglevel":
                                Log.e("TLogProcessReceiver", "TLog MultiProcess changeLogLevel");
                                try {
                                    // The extra is cast to LogLevel; a value of another type
                                    // throws ClassCastException, which the surrounding catch
                                    // prints. A missing extra gives null, which is passed on to
                                    // the controller's g.
                                    LogLevel logLevel = (LogLevel) intent.getSerializableExtra("tlog_log_level");
                                    TLogController.e().g(logLevel);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "com.taobao.tao.log.change.modulelevel":
                                Log.e("TLogProcessReceiver", "TLog MultiProcess changeModuleLevel");
                                try {
                                    String moduleLevel = intent.getStringExtra("tlog_module_level");
                                    // The literal off is the receiver of equals, so a null extra
                                    // cannot throw at this comparison. The value off calls the
                                    // controller's c; any other value goes through the log
                                    // utilities' j, and only a non-null, non-empty map is applied
                                    // with b.
                                    if ("off".equals(moduleLevel)) {
                                        TLogController.e().c();
                                    } else {
                                        Map<String, LogLevel> moduleLevels = TLogUtils.j(moduleLevel);
                                        if (moduleLevels != null && moduleLevels.size() > 0) {
                                            TLogController.e().b(moduleLevels);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 16:
                // Kinds 16 and 17 share the scan fragment receiver; the constructor picked by the
                // second argument's static type, String or Bitmap, decides which method runs.
                ScanHelperFragment.updateScanResult((ScanHelperFragment) this.first, (String) this.second);
                break;
            case 17:
                ScanHelperFragment.recognizeBitmap((ScanHelperFragment) this.first, (Bitmap) this.second);
                break;
            case 18:
                // Kinds 18 and 19 forward an ImageReader or a FlutterRenderer to static helpers of
                // the Flutter view classes.
                FlutterImageView.a((FlutterImageView) this.first, (ImageReader) this.second);
                break;
            default:
                FlutterView.b((FlutterView) this.first, (FlutterRenderer) this.second);
                break;
        }
    }

    /**
     * Constructors accept null for either object without checking; only kind 15's branch in run
     * checks the receiver itself.
     */
    public TaskDispatcher(ExtensionEmbeddingBackend.SplitListenerWrapper splitListenerWrapper, List list) {
        this.kind = 0;
        this.first = splitListenerWrapper;
        this.second = list;
    }

    public TaskDispatcher(SidecarWindowBackend.WindowLayoutChangeCallbackWrapper windowLayoutChangeCallbackWrapper, WindowLayoutInfo windowLayoutInfo) {
        this.kind = 1;
        this.first = windowLayoutChangeCallbackWrapper;
        this.second = windowLayoutInfo;
    }

    /**
     * The value is taken as any Object, so this overload matches a SafeResult paired with a second
     * argument of any type.
     */
    public TaskDispatcher(SafeResult safeResult, Object value) {
        this.kind = 2;
        this.first = safeResult;
        this.second = value;
    }

    public TaskDispatcher(DecisionServiceImpl decisionServiceImpl, String data) {
        this.kind = 3;
        this.first = decisionServiceImpl;
        this.second = data;
    }

    /**
     * Constructors appear out of numeric order: this one sets kind 6, and the next two set 4 and
     * 5. The kind value, not the position, decides the branch in run.
     */
    public TaskDispatcher(FBContext.JsExecCallback jsExecCallback, Pair pair) {
        this.kind = 6;
        this.first = jsExecCallback;
        this.second = pair;
    }

    public TaskDispatcher(InvokeThreadPoolTask invokeThreadPoolTask, InvokeThreadPoolTask.TaskResult taskResult) {
        this.kind = 4;
        this.first = invokeThreadPoolTask;
        this.second = taskResult;
    }

    public TaskDispatcher(AndroidSpanProcessor androidSpanProcessor, Span span) {
        this.kind = 5;
        this.first = androidSpanProcessor;
        this.second = span;
    }

    public TaskDispatcher(FBWorkerContext fBWorkerContext, FBTimer.Tick tick) {
        this.kind = 7;
        this.first = fBWorkerContext;
        this.second = tick;
    }

    /**
     * The overload is chosen by the second argument's static type: a Tick picks kind 7 and a List
     * kind 8. A bare null would be ambiguous and needs a cast.
     */
    public TaskDispatcher(FBWorkerContext fBWorkerContext, List list) {
        this.kind = 8;
        this.first = fBWorkerContext;
        this.second = list;
    }

    public TaskDispatcher(HonorPushCallback honorPushCallback, Object result) {
        this.kind = 10;
        this.first = honorPushCallback;
        this.second = result;
    }

    public TaskDispatcher(d pushDispatcher, com.hihonor.push.sdk.f pushTask) {
        this.kind = 9;
        this.first = pushDispatcher;
        this.second = pushTask;
    }

    public TaskDispatcher(FlutterBoostFragment flutterBoostFragment, Runnable runnable) {
        this.kind = 11;
        this.first = flutterBoostFragment;
        this.second = runnable;
    }

    public TaskDispatcher(TCrashAdapter tCrashAdapter, TCrashEnv tCrashEnv) {
        this.kind = 12;
        this.first = tCrashAdapter;
        this.second = tCrashEnv;
    }

    public TaskDispatcher(ISpanLogCallback iSpanLogCallback, com.taobao.opentracing.api.Span span) {
        this.kind = 14;
        this.first = iSpanLogCallback;
        this.second = span;
    }

    public TaskDispatcher(RealTimeLogMtopUploader realTimeLogMtopUploader, String content) {
        this.kind = 13;
        this.first = realTimeLogMtopUploader;
        this.second = content;
    }

    public TaskDispatcher(TLogMultiProcessReceiver tLogMultiProcessReceiver, Intent intent) {
        this.kind = 15;
        this.first = tLogMultiProcessReceiver;
        this.second = intent;
    }

    /**
     * A Bitmap gives kind 17 and a String kind 16; a null argument must be cast to the intended
     * type to pick the branch.
     */
    public TaskDispatcher(ScanHelperFragment scanHelperFragment, Bitmap bitmap) {
        this.kind = 17;
        this.first = scanHelperFragment;
        this.second = bitmap;
    }

    public TaskDispatcher(ScanHelperFragment scanHelperFragment, String recognitionResult) {
        this.kind = 16;
        this.first = scanHelperFragment;
        this.second = recognitionResult;
    }

    public TaskDispatcher(FlutterImageView flutterImageView, ImageReader imageReader) {
        this.kind = 18;
        this.first = flutterImageView;
        this.second = imageReader;
    }

    /**
     * Sets kind 19, the only value that reaches the default branch of run.
     */
    public TaskDispatcher(FlutterView flutterView, FlutterRenderer flutterRenderer) {
        this.kind = 19;
        this.first = flutterView;
        this.second = flutterRenderer;
    }
}
