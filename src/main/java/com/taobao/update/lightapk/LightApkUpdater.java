/*
 * Hooks into the update lifecycle to run silent bundle installs. startSilentInstall runs on create
 * and on each foreground, but starts at most one run per process: it uses a new HandlerThread
 * after a 10-second delay, guarded by the static running flag, which nothing here resets. When
 * installAfterDownload is off, downloaded bundle names are queued through DownloadBundleListener.
 * The next foreground or background event then installs them through installPendingBundles, one
 * per second.
 */
package com.taobao.update.lightapk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.tao.ClassNotFoundInterceptor;
import com.taobao.update.framework.UpdateLifeCycle;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.lightapk.manager.BundleInstallManager;
import com.taobao.update.utils.UpdateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LightApkUpdater extends UpdateLifeCycle {
    private Handler handler;
    private HandlerThread handlerThread = null;
    /**
     * Static, so it is shared by all instances, and set before the thread starts; because this
     * class never clears it, later foreground calls start nothing.
     */
    private static volatile boolean running = false;
    private List<String> pendingBundles = new ArrayList<>();
    /**
     * Holds the last context the listener reported, and installPendingBundles uses its context and
     * messages for every queued bundle.
     */
    private BundleInstallContext installContext;

    private void startSilentInstall() {
        if (UpdateUtils.canSilentInstall() && !running) {
            running = true;
            final BundleInstallContext context = new BundleInstallContext();
            // With installAfterDownload set, no listener is attached and nothing is queued here.
            if (!UpdateRuntime.installAfterDownload) {
                // Defer installation: remember downloaded bundles and install them later
                context.downloadListener = new DownloadBundleListener() {
                    @Override
                    public void onBundleDownloaded(String bundleName, BundleInstallContext context) {
                        // Locks the same monitor as installPendingBundles, because this callback
                        // runs off the lifecycle thread while the list is drained from lifecycle
                        // callbacks.
                        synchronized (LightApkUpdater.this) {
                            pendingBundles.add(bundleName);
                            installContext = context;
                        }
                    }
                };
            }
            handlerThread = new HandlerThread("lightApk");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            // 1000 * 10 ms delays the first silent run by 10 seconds.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        BundleSilentInstallFlowController bundleSilentInstallFlowController = new BundleSilentInstallFlowController();
                        bundleSilentInstallFlowController.runSilentInstall(context);
                    } catch (Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }, 1000 * 10);
        }
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        startSilentInstall();
    }

    @Override
    public void onForeground() {
        ClassNotFoundInterceptor.reset();
        startSilentInstall();
        installPendingBundles();
    }

    /**
     * Runs on the lifecycle caller's thread and holds the lock through the sleeps; three queued
     * bundles keep it for at least 3 seconds, and a download callback waits until then.
     */
    private synchronized void installPendingBundles() {
        Iterator iterator = pendingBundles.listIterator();
        while(iterator.hasNext()) {
            String bundleName = (String)iterator.next();
            // installContext cannot be null here while the list has entries, since the listener
            // sets both together.
            int installType = BundleInstallManager.installBundle(bundleName, this.installContext.context);
            // The name is removed before reporting, so a failed install is not retried from this
            // queue.
            iterator.remove();
            // installType 40 counts as success, and the message stored for this bundle in the
            // context goes with the report.
            LightApkMonitor.report(installType == 40, this.installContext.messages.get(bundleName), installType, "install failed");

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

    }
    @Override
    public void onBackground() {
        super.onBackground();
        installPendingBundles();
    }

    public interface DownloadBundleListener {
        void onBundleDownloaded(String bundleName, BundleInstallContext context);
    }
}
