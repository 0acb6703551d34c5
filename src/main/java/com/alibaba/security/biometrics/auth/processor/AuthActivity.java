/*
 * Base activity for an authentication step started by AuthActivityProcessor. On creation it
 * records the screen size in FaceContext, takes the AuthContext the processor stored under this
 * class's name, and reads the action to answer on from the K_PROCESSOR_NAME extra. sendResponse
 * builds a result bundle from FaceContext, reports it and hands it to sendResult. sendResult
 * broadcasts the bundle from a private HandlerThread to the processor's receiver. A non-zero
 * result type also closes the activity and calls the auth callback's onFinish.
 */
package com.alibaba.security.biometrics.auth.processor;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.broadcast.LocalBroadcaster;
import com.alibaba.security.biometrics.face.auth.FaceContext;
import com.alibaba.security.biometrics.face.auth.report.FaceReporter;
import com.alibaba.security.biometrics.util.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AuthActivity extends Activity implements AuthResponseSender {

    private static final String TAG = "AuthActivity";

    static {
        ReportUtil.a(158765237);
        ReportUtil.a(-926598299);
    }

    /**
     * The processor's receiver action, taken from the launching intent; sendResult uses it as the
     * broadcast action.
     */
    protected String processorName;
    /**
     * Removed from the processor's static map in onCreate, so an instance created without a fresh
     * doProcess receives null.
     */
    protected AuthContext authContext;
    protected LocalBroadcaster localBroadcaster;

    /**
     * Both are created in onCreate; sendResult posts to handler, so it must not run before
     * onCreate.
     */
    protected HandlerThread workerThread;
    protected Handler handler;

    public AuthContext getAuthContext() {
        return this.authContext;
    }

    /**
     * Null when no AuthContext was handed over.
     */
    protected Bundle getAuthParams() {
        return this.authContext != null ? this.authContext.getAuthParams() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //宽高计算
        Display display = ((WindowManager) getApplicationContext().getSystemService("window")).getDefaultDisplay();
        // The default display's size in pixels is stored on the FaceContext singleton.
        int width = display.getWidth();
        int height = display.getHeight();
        FaceContext.getInstance().setScreenWidth(width);
        FaceContext.getInstance().setScreenHeight(height);

        //绑定音量键
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (getIntent() != null && getIntent().getExtras() != null) {
            this.processorName = getIntent().getExtras().getString("K_PROCESSOR_NAME");
        }
        // The runtime class name matches the activityClassName the processor used as key, so a
        // subclass finds the context stored under its own name.
        this.authContext = AuthActivityProcessor.removeAuthContext(this.getClass().getName());

        workerThread = new HandlerThread(TAG);
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (workerThread != null) {
            // Quits after results already posted have been sent.
            workerThread.quitSafely();
        }
    }

    @Override
    public void sendResult(final Bundle result) {
        // Without an AuthContext nothing is posted, and the processor receives no broadcast.
        if (this.authContext != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The action is the processor's receiverAction, which its IntentFilter was
                        // built from.
                        Intent intent = new Intent(AuthActivity.this.processorName);
                        if (result != null) {
                            intent.putExtra("K_CALLBACK_RESULTDATA", result);
                        }
                        // The local broadcaster is fetched lazily on the worker thread and then
                        // reused.
                        if (AuthActivity.this.localBroadcaster == null) {
                            AuthActivity.this.localBroadcaster = LocalBroadcaster.getInstance(AuthActivity.this.getApplicationContext());
                        }
                        // When the local sendBroadcast returns false, the same intent goes out as
                        // a normal broadcast through the AuthContext's context.
                        if (!AuthActivity.this.localBroadcaster.sendBroadcast(intent)) {
                            AuthActivity.this.authContext.getContext().sendBroadcast(intent);
                        }
                    } catch (Throwable e) {
                        // Errors are logged and reported but not rethrown, so a failed send ends
                        // quietly on the worker thread.
                        LogUtil.error(TAG, e);
                        FaceReporter.getInstance().reportError(e);
                    }

                }
            });
        }
    }

    /**
     * resultType 0 means success and any other value is an error code, so sendResponse(159) gives
     * callback type 2 with error code 159 and closes the activity.
     */
    @Override
    public void sendResponse(int resultType) {
        LogUtil.debug(TAG, "[sendResponse] start ... --resultType: " + resultType);

        try {
            //统一回调参数
            Bundle data = new Bundle();
            // Extra params are added here and again after the result fields, so an extra param
            // with the same key, such as K_RESULT_RETRYTIMES, replaces the value set in between.
            if (FaceContext.getInstance().getExtraParams() != null) {
                data.putAll(FaceContext.getInstance().getExtraParams());
            }

            if (resultType == 0) {
                // The processor's receiver maps callback type 1 to onSuccess and type 2, with
                // K_CALLBACK_ERRORCODE, to onError.
                data.putInt("K_CALLBACK_TYPE", 1);
                Bundle args = new Bundle();
                // Event 10031 carries succ, reason, retry count, the liveness JSON if present, and
                // STEP_NAV (default false) and KEY_STEP_ADJUST (default true) as 1 or 0.
                args.putInt("succ", 1);
                args.putInt("reason", resultType);
                args.putInt("retry_tt", FaceContext.getInstance().getRetryTimes());
                if (FaceContext.getInstance().getLivenessResult() != null) {
                    args.putString("r_json", FaceContext.getInstance().getLivenessResult().toJson());
                }
                if (authContext != null && authContext.getAuthParams() != null) {
                    args.putInt("time_show_nav", authContext.getAuthParams().getBoolean("STEP_NAV", false) ? 1 : 0);
                    args.putInt("time_adj_enable", authContext.getAuthParams().getBoolean("KEY_STEP_ADJUST", true) ? 1 : 0);
                }
                FaceReporter.getInstance().reportEvent("10031", args);

            } else {
                // The error branch reports the same fields as the success branch, except that succ
                // is 0.
                data.putInt("K_CALLBACK_TYPE", 2);
                data.putInt("K_CALLBACK_ERRORCODE", resultType);

                Bundle args = new Bundle();
                args.putInt("succ", 0);
                args.putInt("reason", resultType);
                args.putInt("retry_tt", FaceContext.getInstance().getRetryTimes());
                if (FaceContext.getInstance().getLivenessResult() != null) {
                    args.putString("r_json", FaceContext.getInstance().getLivenessResult().toJson());
                }
                if (authContext != null && authContext.getAuthParams() != null) {
                    args.putInt("time_show_nav", authContext.getAuthParams().getBoolean("STEP_NAV", false) ? 1 : 0);
                    args.putInt("time_adj_enable", authContext.getAuthParams().getBoolean("KEY_STEP_ADJUST", true) ? 1 : 0);
                }
                FaceReporter.getInstance().reportEvent("10031", args);
            }

            // A single timestamp keeps the end times of the liveness and action results equal.
            long now = System.currentTimeMillis();

            // The action result is only updated when a liveness result exists; otherwise the
            // bundle carries no K_RESULT_DATA or retry count.
            if (FaceContext.getInstance().getLivenessResult() != null) {
                FaceContext.getInstance().getLivenessResult().setEt(now);
                FaceContext.getInstance().getLivenessResult().setR(resultType);
                FaceContext.getInstance().getLivenessResult().setRt(FaceContext.getInstance().getRetryTimes());
                if (FaceContext.getInstance().getActionResult() != null) {
                    FaceContext.getInstance().getActionResult().setEt(now);
                    FaceContext.getInstance().getActionResult().setR(resultType);
                }
                data.putSerializable("K_RESULT_DATA", FaceContext.getInstance().getLivenessResult());
                // 尝试次数
                data.putInt("K_RESULT_RETRYTIMES", FaceContext.getInstance().getRetryTimes());
            } else
            {
                LogUtil.e("sendResponse FaceContext.i().getLivenessResult() is null");
            }

            if (FaceContext.getInstance().getExtraParams() != null) {
                data.putAll(FaceContext.getInstance().getExtraParams());
            }

            // FaceContext's message sender receives 10000 before the result is broadcast.
            FaceContext.getInstance().getMessageSender().sendMessage(10000);

            // Result type 159 also reports event 10030.
            if (resultType == 159) {
                FaceReporter.getInstance().reportEvent("10030", null);
            }

            sendResult(data);

        } catch (Throwable e) {
            FaceReporter.getInstance().reportError(e);
            LogUtil.e("sendResponse error" + e.getMessage());
        } finally {
            //关闭自身
            if (resultType != 0) {
                // This runs even when building the response threw, so an error result always
                // finishes the activity and calls onFinish, while success (0) leaves it open.
                finish();
                if (authContext != null && authContext.getAuthCallback() != null) {
                    authContext.getAuthCallback().onFinish(new Bundle());
                }
            }
        }
        LogUtil.debug(TAG, "[sendResponse] ... end");
    }

    /**
     * overridePendingTransition(0, 0) suppresses the exit animation; a failure there is printed
     * and ignored.
     */
    @Override
    public void finish() {
        super.finish();

        try {
            this.overridePendingTransition(0, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
