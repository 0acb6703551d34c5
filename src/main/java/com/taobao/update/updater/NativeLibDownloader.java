/*
 * Downloads the native libraries listed in a NativeLibUpdateContext into its libDir and records
 * the results back on that context. download2 first keeps existing files whose MD5 matches and
 * deletes files that fail the check, then queues only the libraries that still have no local file.
 * The Downloader callbacks forward events to the context's listener, set localFile for each
 * finished URL, and set success. Meanwhile the calling thread waits on a latch until onFinish
 * fires. After a successful download, each library's file is checked against its MD5 once more.
 */
package com.taobao.update.updater;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.update.NativeLibUpdateContext;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.model.NativeLibInfo;
import com.taobao.update.utils.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class NativeLibDownloader {

    public void download2(final NativeLibUpdateContext context) {

        //如果下载目录有有效的文件就保存起来
        removeInvalidFiles(context);

        // When nothing is left to fetch, the context is marked successful with error code -44 and
        // no download is started.
        List<Item> itemList = buildDownloadItems(context.libInfos);
        if (itemList == null || itemList.isEmpty()) {
            context.success = true;
            context.errorCode = -44;
            return;
        }

        // Only onFinish counts this down, so download2 blocks until the downloader reports the
        // whole request finished.
        final CountDownLatch latch = new CountDownLatch(1);

        DownloadListener downloadListener = new DownloadListener() {

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                if (context.listener != null && context.listener.getDownloadCallback() != null) {
                    context.listener.getDownloadCallback().onDownloadFinish(url, filePath);
                }

                //下载完成后将本地的文件保存
                for (NativeLibInfo info : context.libInfos) {
                    // Matching is by URL string, so every library with this URL gets the same
                    // file.
                    if (info.url.equals(url)) {
                        File tempFile = new File(filePath);
                        if (tempFile.exists()) {
                            info.localFile = new File(filePath);

                        }
                    }
                }
            }

            @Override
            public void onFinish(boolean isSuccessed) {
                if (context.listener != null && context.listener.getDownloadCallback() != null) {
                    context.listener.getDownloadCallback().onFinish(isSuccessed);
                }


                // This replaces any false set by onDownloadError, so the final flag is whatever
                // the downloader reports here, while an errorCode set there remains.
                context.success = isSuccessed;
                latch.countDown();
            }

            @Override
            public void onDownloadError(String url, int errorCode, String errorMsg) {
                if (context.listener != null && context.listener.getDownloadCallback() != null) {
                    context.listener.getDownloadCallback().onDownloadError(url, errorCode, errorMsg);
                }
                context.success = false;
                context.errorCode = errorCode;
            }

            @Override
            public void onDownloadStateChange(String url, boolean isDownloading) {

            }

            @Override
            public void onNetworkLimit(int netType, Param param, DownloadListener.NetworkLimitCallback callback) {

            }

        };
        DownloadRequest request = new DownloadRequest();
        request.downloadList = itemList;

        Param params = new Param();
        // These values go straight to the downloader. fileStorePath makes files land in libDir,
        // where removeInvalidFiles and the check below look for them.
        params.network = 7;
        params.fileStorePath = context.libDir;
        params.callbackCondition = 0;
        params.foreground = false;
        request.downloadParam = params;
        params.priority = 20;
        params.bizId = "nativeLibDownload";
        Downloader.getInstance().download(request, downloadListener);

        try {
            latch.await();
            //校验
            if (context.success) {
                File tempFile = new File(context.libDir);
                // If libDir cannot be listed, the MD5 check is skipped and success stays true.
                if (tempFile.listFiles() == null) {
                    return;
                }
                for (NativeLibInfo info : context.libInfos) {
                    // A library with no local file or a wrong hash fails the whole update with
                    // code -150. The loop keeps going, but each failure writes the same values.
                    if (info.localFile == null || !Md5Util.verify(info.md5,info.localFile.getAbsolutePath())) {
                        UpdateRuntime.log("check md5 file error");
                            context.success = false;
                            context.errorMessage = "md5校验失败";
                            context.errorCode = -150;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            context.success = false;
        }
    }

    private void removeInvalidFiles(NativeLibUpdateContext context) {
        File tempFile = new File(context.libDir);
        File[] files = tempFile.listFiles();
        for (NativeLibInfo lib : context.libInfos) {
            if (files == null || files.length == 0) {
                // An empty or unlistable directory ends the scan at once and leaves every
                // localFile as it was.
                break;
            }
            for (File file : files) {
                // Matching is by substring: a file belongs to a library when its name appears
                // anywhere in the library's path. Files that match no library are left untouched.
                if (lib.path.contains(file.getName())) {
                    if (Md5Util.verify(lib.md5, file.getAbsolutePath())) {
                        lib.localFile = file;
                    } else {
                        file.delete();
                    }
                }
            }
        }
    }

    private List<Item> buildDownloadItems(List<NativeLibInfo> nativeLibInfos) {
        List<Item> itemList = null;
        // Null input yields an empty list, which download2 treats as nothing to fetch.
        if (nativeLibInfos == null) {
            return new ArrayList<>(0);
        }

        itemList = new ArrayList<>(nativeLibInfos.size());
        for (NativeLibInfo nativeLibInfo : nativeLibInfos) {
            // Libraries kept by removeInvalidFiles are skipped, so only missing or deleted files
            // are requested.
            if (nativeLibInfo.localFile != null && nativeLibInfo.localFile.exists()) {
                continue;
            }
            Item item = new Item();
            item.url = nativeLibInfo.url;
            item.md5 = nativeLibInfo.md5;
            itemList.add(item);
        }

        return itemList;
    }

}
