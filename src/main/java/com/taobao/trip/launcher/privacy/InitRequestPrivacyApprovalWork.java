/*
 * Holds app launch until the user has given a one-time privacy consent. execute reads a
 * SharedPreferences flag and waits on a static latch until onLauncherActivityCreated opens it. It
 * then shows PrivacyApprovalDialog on the top activity and blocks again until that dialog's own
 * latch is released. Approval writes the flag to false so later launches skip the request, refusal
 * calls ExitApp, and an upgrade install counts as already consented.
 */
package com.taobao.trip.launcher.privacy;

import android.app.Activity;
import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.VersionUtils;
import com.taobao.trip.launcher.ExitApp;

import java.util.concurrent.CountDownLatch;

public class InitRequestPrivacyApprovalWork extends AppLaunchedCallback {
    /**
     * When non-null, each method in this class passes its arguments to ipc$dispatch under a
     * descriptor string and skips its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Shared by every instance, with a count of one. Once onLauncherActivityCreated counts it down
     * it stays open, so later awaits return at once and extra countDown calls change nothing.
     */
    private static CountDownLatch launcherCreatedLatch;

    static {
        ReportUtil.a(-503599268);
        launcherCreatedLatch = new CountDownLatch(1);
    }

    @Override
    public void execute(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("execute.(Landroid/content/Context;)V", new Object[]{this, context});
        } else if (isNeedPrivacyRequest(StaticContext.application())) {
            awaitLauncherCreated();
            requestPrivacyApproval();
        }
    }

    private void requestPrivacyApproval() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        // The dialog attaches to whichever activity is on top when the launch latch opens, and the
        // same activity is later the Context used to write the flag.
        Activity currentActivity = RunningPageStack.getTopActivity();
        // A fresh latch for this one dialog, handed to it so the wait below ends only when that
        // latch is counted down.
        CountDownLatch dialogCountDown = new CountDownLatch(1);
        PrivacyApprovalDialog approvalDialog = PrivacyApprovalDialog.create(currentActivity, dialogCountDown);
        approvalDialog.show();
        // Blocks until the user has answered the privacy dialog
        try {
            dialogCountDown.await();
        } catch (InterruptedException e) {
            ThrowableExtension.a(e);
        }
        // A refusal exits without writing the flag, so need_request stays true and the request is
        // made again on the next launch.
        if (!approvalDialog.isApproved()) {
            exitApp();
        } else {
            markPrivacyRequestDone(currentActivity);
        }
    }

    private void awaitLauncherCreated() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
        } else {
            try {
                launcherCreatedLatch.await();
            } catch (InterruptedException e) {
                ThrowableExtension.a(e);
            }
        }
    }

    /**
     * Opens the launch latch only while a request is still needed; otherwise execute never waits
     * on it, so opening it would have no effect.
     */
    public static void onLauncherActivityCreated() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onLauncherActivityCreated.()V", new Object[0]);
        } else if (isNeedPrivacyRequest(StaticContext.application())) {
            launcherCreatedLatch.countDown();
        }
    }

    /**
     * Has a side effect: for an upgrade install it persists need_request=false before returning
     * false. Otherwise it reads need_request, which is true when the key has never been written.
     */
    public static boolean isNeedPrivacyRequest(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("isNeedPrivacyRequest.(Landroid/content/Context;)Z", new Object[]{context})).booleanValue();
        } else if (VersionUtils.isUpgradeInstall(context)) {
            markPrivacyRequestDone(context);
            return false;
        } else {
            return context.getSharedPreferences("privacy_request", Context.MODE_PRIVATE).getBoolean("need_request", true);
        }
    }

    /**
     * commit writes synchronously, so any isNeedPrivacyRequest call made after this returns sees
     * false.
     */
    private static void markPrivacyRequestDone(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{context});
        } else {
            context.getSharedPreferences("privacy_request", Context.MODE_PRIVATE).edit().putBoolean("need_request", false).commit();
        }
    }

    private void exitApp() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            ExitApp.getInstance().exitApp();
        } else {
            ipChange.ipc$dispatch("c.()V", new Object[]{this});
        }
    }
}
