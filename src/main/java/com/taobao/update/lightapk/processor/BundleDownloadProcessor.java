/*
 * Downloads the files of the context's candidate bundles into a lightapk folder under the app's
 * files directory and blocks the caller until the downloader reports completion. Candidate names
 * are first turned into download items, skipping bundles that are already present, unknown or
 * internal. Free space is then checked, and one request is submitted. Its listener writes results,
 * errors and the final success flag back into the shared context and releases a latch on finish.
 * Subclasses change behaviour by overriding configureParam and createDownloadListener.
 */
package com.taobao.update.lightapk.processor;

import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.bundleInfo.BundleListing;
import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.framework.Framework;
import android.util.Pair;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.trip.merchant.R;
import com.taobao.update.framework.Processor;
import com.taobao.update.lightapk.BundleInstallContext;
import com.taobao.update.lightapk.BundleInstallFlowController;
import com.taobao.update.utils.UpdateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class BundleDownloadProcessor implements Processor<BundleInstallContext> {
    /**
     * Static and public, so one value is shared by every instance. The default 50 becomes a
     * 52,428,800-byte free-space threshold.
     */
    public static int maxSpaceMb = 50;
    /**
     * May be null, and every callback checks for that before use.
     */
    private BundleInstallFlowController.ProgressListener progressListener;

    public void setProgressListener(BundleInstallFlowController.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void execute(BundleInstallContext context) {
        downloadBundles(context);
    }


    /**
     * Holds the id the downloader returned for the most recent request. It stays 0 when the space
     * check fails before any request is made.
     */
    int downloadTaskId = 0;

    protected void downloadBundles(final BundleInstallContext context) {
        final List<String> bundlesName = context.candidateNames;
        // Resolves to <filesDir>/lightapk/. mkdirs runs only when the folder is missing.
        File storeDir = new File(context.context.getFilesDir().toString(), File.separator + "lightapk" + File.separator);
        if (!storeDir.exists()) {
            storeDir.mkdirs();
        }
        // storePath and items are set before the space check, so they are present on the context
        // even when that check fails.
        context.storePath = storeDir.getAbsolutePath();
        context.items = buildDownloadItems(bundlesName);


        // The threshold is the fixed maxSpaceMb amount, not the sum of the items' sizes.
        if (!UpdateUtils.hasEnoughSpace(storeDir.getAbsolutePath(), maxSpaceBytes())) {
            context.success = false;
            context.errorCode = -21;
            context.errorMessage = UpdateUtils.getString(R.string.update_no_sdcard_space);
        } else {
            DownloadRequest request = new DownloadRequest();
            request.downloadList = context.items;

            Param param = new Param();
            param.fileStorePath = context.storePath;
            param.bizId = "lightapk";
            configureParam(param);
            request.downloadParam = param;

            // blocks until the downloader reports that all items are finished
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            // The latch has count 1 and only onFinish counts it down, so this thread waits until
            // the downloader delivers onFinish.
            downloadTaskId = Downloader.getInstance().download(request, createDownloadListener(context, countDownLatch));
            try {
                // On interruption the stack trace is printed and the method returns without
                // waiting further. context.success keeps whatever value it had.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Default request settings. The silent subclass replaces network, callbackCondition and
     * foreground without calling this, so its priority stays at Param's default.
     */
    protected void configureParam(Param param) {
        param.network = 7;
        param.callbackCondition = 0;
        param.foreground = true;
        param.priority = 20;
    }

    protected DownloadListener createDownloadListener(final BundleInstallContext context, final CountDownLatch countDownLatch) {
        return  new DownloadListener() {
            @Override
            public void onDownloadStateChange(String url, boolean succ) {

            }

            @Override
            public void onNetworkLimit(int network, Param param, NetworkLimitCallback networkLimitCallback) {

            }

            @Override
            public void onDownloadProgress(int progress) {
                if (progressListener != null) {
                    progressListener.onProgress(progress);
                }
            }

            @Override
            public void onFinish(boolean allSuccess) {
                // Reports 100 even when allSuccess is false, so callers cannot infer success from
                // progress.
                if (progressListener != null) {
                    progressListener.onProgress(100);
                }
                // Overwrites success with the downloader's overall result. Codes and messages from
                // onDownloadError stay. success is set before countDown so the released thread
                // sees it.
                context.success = allSuccess;
                countDownLatch.countDown();
            }

            @Override
            public void onDownloadError(String url, int errorCode, String errorMsg) {
                // Each error overwrites code and message, so with several failing items the last
                // reported error is the one the context keeps.
                context.success = false;
                context.errorCode = errorCode;
                context.errorMessage = errorMsg;
            }

            @Override
            public void onDownloadFinish(String url, String fileString) {
                // Keyed by URL, with the pair holding the downloaded file path first and the URL
                // second.
                context.downloadResults.put(url, new Pair<>(fileString, url));
            }
        };

    }

    /**
     * Reads the Atlas listing without a null check. In the controller's flow the info check stage
     * has already failed the run when the listing is null.
     */
    protected List<Item> buildDownloadItems(List<String> bundlesName) {
        BundleListing bundleInfo = AtlasBundleInfoManager.instance().getBundleInfo();
        List<Item> items = new ArrayList<Item>();
        for (String pkgName : bundlesName) {
            BundleListing.BundleInfo info = bundleInfo.getBundles().get(pkgName);
            // Skips bundles that can be restored from existing files, are already loaded in Atlas,
            // have no listing entry, or are internal. Skipped names produce no item.
            if (Framework.restoreFromExistedBundle(pkgName) != null
                    || Atlas.getInstance().getBundle(pkgName) != null
                    || info == null
                    || info.isInternal()) {
                continue;
            }
            Item item = new Item();
            item.url = info.getUrl();
            // A package name like com.a.b yields the file name com_a_b.so.
            item.name = info.getPkgName().replace(".", "_") + ".so";
            item.md5 = info.getMd5();
            item.size = info.getSize();
            items.add(item);
        }
        return items;
    }

    private int maxSpaceBytes() {
        // Computed in int arithmetic, so the result stays correct only while maxSpaceMb is below
        // 2048.
        return maxSpaceMb * 1024 * 1024;
    }
}
