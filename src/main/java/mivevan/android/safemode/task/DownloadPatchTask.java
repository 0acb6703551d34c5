/*
 * Safe-mode repair task that wipes the stored instant patch and then asks the update SDK for a
 * fresh one. execute clears the old patch, fills a Config, registers a patch listener and an mtop
 * listener, and starts the update calls. It then blocks its pool thread on a latch until the patch
 * listener reports success or failure or timeoutMs passes, and finally calls the task callback.
 */
package mivevan.android.safemode.task;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.server.InstantPatcher;
import com.taobao.update.Config;
import com.taobao.update.adapter.UpdateAdapter;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.UpdateListener;
import com.taobao.update.datasource.mtop.MtopUpdater;
import com.taobao.update.instantpatch.InstantPatchUpdater;
import com.taobao.update.wrapper.AppInfoHelper;

import mivevan.android.context.StaticContext;
import mivevan.android.safemode.task.clear.FullClear;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.bridge.LogHelper;

public class DownloadPatchTask implements SafeModeTask {

    /**
     * Upper bound for the latch wait in execute. The int constructor replaces it; for example,
     * 5000 waits at most 5 s.
     */
    private int timeoutMs = 10 * 1000; // 超时时间,默认 10 s

    public DownloadPatchTask() {
    }

    public DownloadPatchTask(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * Removes patch state in two independent try blocks. A failing InstantPatcher purge still lets
     * the file deletions run, but a failure inside the second block skips every deletion after it.
     */
    public static void clearInstantPatch(@NonNull Context context) {
        try {
            InstantPatcher instantPatch = InstantPatcher.create(context);
            instantPatch.purge();
        } catch (Exception ignore) {

        }
        try {
            File filesDir = context.getFilesDir();
            // The files directory's parent is the app's data directory, so spDir is its
            // shared_prefs folder and instant_patch.xml is the preferences file of that name.
            File dataDir = filesDir.getParentFile();
            File spDir = new File(dataDir, "shared_prefs");

            File shared_prefs = new File(spDir, "instant_patch.xml");
            FullClear.deleteFile(shared_prefs);

            File temp = new File(context.getExternalCacheDir(), "instantpatch");
            // deleteDirectory empties the folder but leaves the folder itself in place.
            if (temp.exists())
                deleteDirectory(temp);

            File patchDir = new File(context.getFilesDir(), "instant-patch");
            if (patchDir.exists()) {
                deleteDirectory(patchDir);
            }

        } catch (Exception ignore) {
        }
    }

    /**
     * Recursively empties dir: files go through FullClear.deleteFile, subfolders are emptied first
     * and then removed, and dir itself is kept. A missing path, a plain file or a null listing
     * returns without deleting anything.
     */
    public static void deleteDirectory(final File dir) {
        // exit early for nothing
        if (!dir.exists() || dir.isFile()) {
            return;
        }

        final File[] files = dir.listFiles();
        if (null == files) return;

        // we need first delete all the files in the given directory
        for (final File file : files) {
            if (true == file.isFile()) {
                FullClear.deleteFile(file);
                Log.d("safemode.downpatch", "delete1:" + file.toString());
            } else {
                deleteDirectory(file);
                // then we can delete the directory directly
                file.delete();
                Log.d("safemode.downpatch", "delete2:" + file.toString());
            }
        }
    }

    @Override
    public void execute(Context context, TaskCallback callback) {
        try {
            clearInstantPatch(context);

            // Count of 1: whichever of the fail or success callbacks fires first releases the
            // wait, and a later countDown has no effect.
            final CountDownLatch latch = new CountDownLatch(1);
            Application application = (Application) context.getApplicationContext();
            Config.h = Arrays.asList("com.alipay.mobile.quinox.LauncherActivity", "com.taobao.trip.splash.scheme.SchemeActivity",
                    "com.taobao.trip.splash.ui.ImageSplashActivity", "com.taobao.trip.splash.ui.VideoSplashActivity",
                    "mivevan.android.safemode.SafeModeActivity");

            Config config = new Config(application);
            config.b = AppInfoHelper.a(application);
            config.c = "alitrip_android";
            try {
                // The label is nonLocalizedLabel when set, otherwise the labelRes string. A
                // non-String label or a missing resource throws, and the code falls back to the
                // fixed name.
                ApplicationInfo ai = application.getApplicationInfo();
                String label = (String) ai.nonLocalizedLabel;
                config.d = label == null ? application.getString(ai.labelRes) : label;
            } catch (Exception e) {
                config.d = "旅行助手";
            }
            config.e = true;
            final int dialogImage = StaticContext.getContext().getApplicationInfo().icon;
            config.f = true;
            config.g = new AppInfoHelper.ThreadExecutorImpl();

            UpdateDataSource.j().n(application, config.c, config.b, false, new UpdateAdapter());

            InstantPatchUpdater.k().d(context);
            UpdateDataSource.j().p("instantpatch", InstantPatchUpdater.k());
            // Both outcome callbacks release the latch: failure sends a first-level alarm, and
            // success goes through reportError. c only logs.
            InstantPatchUpdater.k().c(new UpdateListener.PatchListener() {
                @Override
                public void a(String reason) {
                    SafeModeMonitor.reportFirstLevel(context, "SafeModePagePatchFail");
                    int monitorCode = SafeModeMonitor.DEFAULT_CODE;
                    LogHelper.log("Fix Fail, reason:", reason, "safemode.downpatch");
                    latch.countDown();
                }

                @Override
                public void b() {
                    SafeModeMonitor.reportError(context, "SafeModePagePatchSuccess");
                    int monitorCode = SafeModeMonitor.DEFAULT_CODE;
                    Log.e("safemode.downpatch", "Fix Success");
                    latch.countDown();
                }

                @Override
                public void c() {
                    Log.e("safemode.downpatch", "patch Start");
                }
            });

            UpdateDataSource.j().r(false, true);

            MtopUpdater updater = (MtopUpdater) UpdateDataSource.j().l("mtop");

            // These listeners only log and report and never touch the latch, so whether an update
            // exists does not end the wait.
            updater.c(new MtopUpdater.MtopDataListener() {
                @Override
                public void a() {
                    Log.e("safemode.downpatch", "NO update");
                    int monitorCode = SafeModeMonitor.DEFAULT_CODE;
                    SafeModeMonitor.reportError(context, "SafeModePageNoUpdate");

                }

                @Override
                public void b(String updateInfo) {
                    LogHelper.log("has update ", updateInfo, "safemode.downpatch");
                    int monitorCode = SafeModeMonitor.DEFAULT_CODE;
                    SafeModeMonitor.reportError(context, "SafeModePageHasUpdate");
                }
            });
            updater.d(true);
            try {
                // The await result is ignored, so after a timeout or an interrupt the task still
                // reports completion. For example, with no patch callback within 10,000 ms, the
                // task finishes after 10 s.
                latch.await(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            callback.onFinish();
        }catch (Throwable e){
            e.printStackTrace();
        }

    }



}
