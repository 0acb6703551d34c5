/*
 * Runs the one-time privacy consent step during app start. requestPrivacy blocks its calling
 * thread twice: first until onLauncherActivityCreated opens a shared latch, then until a
 * PrivacyRequestHelper shown on the top activity counts down a second latch. If consent is refused
 * the process is killed. If it is granted, a stored flag is cleared so later checks skip the
 * request, and the listener runs on the main thread.
 */
package mivevan.android.launcher.privacy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.ExitApp;

import java.util.concurrent.CountDownLatch;

/**
 * 客户端隐私权限统一申请处理
 * <p>
 * 步骤：
 * 1. 判断当前是否第一次进入发版本
 * 2. 如果是第一次进入，等待LauncherActivity#Create后的信号
 * 3. 进行后面的授权工作
 * 4. 如果用户不同意授权，则直接退出App
 * 5. 如果用户同意授权，通知App继续初始化工作
 */
public class InitRequestPrivacyApprovalWork {

    /**
     * Count of one and never reset: once opened, every later await in the process returns at once.
     */
    private static CountDownLatch launcherCreatedLatch = new CountDownLatch(1);

    /**
     * Optional; read on the main thread after consent is granted.
     */
    OnEmpowerPrivacyListener listener;

    /**
     * 检测是否需要执行统一授权逻辑
     *
     * @param context
     * @return boolean
     */
    public static boolean needsPrivacyRequest(Context context) {

        // When VersionUtils reports an upgrade, the flag is cleared at once, so this and every
        // later check return false.
        boolean isUpgrade = VersionUtils.isUpgraded(context);
        if (isUpgrade) {
            markPrivacyHandled(context);
            return false;
        }

        // Defaults to true when never written, so the request is needed until markPrivacyHandled
        // stores false.
        boolean need = context.getSharedPreferences("privacy_request", Context.MODE_PRIVATE).getBoolean("need_request", true);
        return need;
    }

    /**
     * LauncherActivityCreated
     *
     */
    public static void onLauncherActivityCreated() {
        Log.d("InitRequestPrivacyApprovalWork", "LauncherActivityOnCreated");
        // The latch is opened only when a request is needed; otherwise requestPrivacy also returns
        // early, so nothing waits on it.
        if (! needsPrivacyRequest(StaticContext.getApplication())) {
            Log.d("InitRequestPrivacyApprovalWork", "don't need privacy request, just return");
            return;
        }
        Log.d("InitRequestPrivacyApprovalWork", "handle privacy request things");
        launcherCreatedLatch.countDown();
    }

    /**
     * commit writes synchronously, so the flag is stored before this returns.
     */
    private static void markPrivacyHandled(Context context) {
        context.getSharedPreferences("privacy_request", Context.MODE_PRIVATE)
                .edit().putBoolean("need_request", false).commit();
    }

    public  void requestPrivacy() {
        if (! needsPrivacyRequest(StaticContext.getApplication())) {
            Log.d("InitRequestPrivacyApprovalWork", "don't need privacy");

            return;
        }
        Log.d("InitRequestPrivacyApprovalWork", "need privacy");
        Log.d("InitRequestPrivacyApprovalWork", "waitingForLauncherActivityOnCreate");
        try {
            // An interrupt is printed and execution continues, so the dialog can proceed without
            // the launcher signal.
            launcherCreatedLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The dialog is hosted by whatever activity is on top of RunningPageStack at this point.
        Activity currentActivity = RunningPageStack.getTopActivity();
        CountDownLatch countDownLatch = new CountDownLatch(1);

        PrivacyRequestHelper helper = PrivacyRequestHelper.create(currentActivity, countDownLatch);
        helper.postShowDialog();

        try {
            // Blocks until the helper counts this latch down, after which isGranted gives the
            // user's choice.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!helper.isGranted()) {
            ExitApp.getInstance();
            try {
                Log.d("OnLineMonitor", "exitting app");
                // killProcess normally ends the process here; System.exit runs only if it returns.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } catch (Exception e) {
                // ignored
            }
        } else {
            // Stored first so a later needsPrivacyRequest returns false.
            markPrivacyHandled(currentActivity);
            // Posted to the main looper because this thread may be a blocked background thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onEmpowered();
                    }
                }
            });
        }
    }

    /**
     * Returns this so it can be chained before requestPrivacy.
     */
    public InitRequestPrivacyApprovalWork setListener(OnEmpowerPrivacyListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnEmpowerPrivacyListener {
        void onEmpowered();
    }
}
