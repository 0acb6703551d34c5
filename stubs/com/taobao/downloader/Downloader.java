// Replacement for the downloader SDK's entry point: downloads each item of a request over HTTP into the request's store path, verifying md5 and size when given, and reports to the listener.
package com.taobao.downloader;

import android.text.TextUtils;

import com.taobao.downloader.download.protocol.DLConfig;
import com.taobao.downloader.download.protocol.DLConnection;
import com.taobao.downloader.download.protocol.DLInputStream;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.downloader.request.task.SingleTask;
import com.taobao.downloader.util.Dlog;
import com.taobao.downloader.util.Md5Util;
import com.taobao.downloader.util.Switcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Downloader {

    private static final Downloader INSTANCE = new Downloader();

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, Job> jobs = new ConcurrentHashMap<>();
    private ExecutorService executor;

    public static Downloader getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the request in the background and returns its task id, or -1 for an empty request.
     */
    public int download(DownloadRequest request, DownloadListener listener) {
        if (request == null || request.downloadList == null || request.downloadList.isEmpty()) {
            if (listener != null) {
                listener.onFinish(false);
            }
            return -1;
        }
        Job job = new Job(nextId.getAndIncrement(), request, listener);
        jobs.put(job.id, job);
        start(job);
        return job.id;
    }

    /** stops the task before its next read; resume starts it again */
    public void suspend(int id) {
        Job job = jobs.get(id);
        if (job != null) {
            job.suspended = true;
            if (job.listener != null) {
                job.listener.onDownloadStateChange(job.currentUrl, false);
            }
        }
    }

    public void resume(int id) {
        Job job = jobs.get(id);
        if (job != null && job.suspended) {
            job.suspended = false;
            if (job.listener != null) {
                job.listener.onDownloadStateChange(job.currentUrl, true);
            }
            start(job);
        }
    }

    private void start(final Job job) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                job.run();
            }
        };
        if (Configuration.threadExecutor != null) {
            Configuration.threadExecutor.execute(runnable, false);
        } else {
            synchronized (this) {
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(3);
                }
            }
            executor.execute(runnable);
        }
    }

    private final class Job {
        final int id;
        final DownloadRequest request;
        final DownloadListener listener;
        volatile boolean suspended;
        volatile String currentUrl;
        private int index;
        private boolean allSuccess = true;

        Job(int id, DownloadRequest request, DownloadListener listener) {
            this.id = id;
            this.request = request;
            this.listener = listener;
        }

        synchronized void run() {
            Param param = request.downloadParam != null ? request.downloadParam : new Param();
            while (index < request.downloadList.size()) {
                if (suspended) {
                    return;
                }
                Item item = request.downloadList.get(index);
                currentUrl = item.url;
                Result result = null;
                int tries = Math.max(0, param.retryTimes) + 1;
                for (int i = 0; i < tries && !suspended; i++) {
                    result = downloadItem(item, param);
                    if (result.path != null) {
                        break;
                    }
                }
                if (suspended) {
                    return;
                }
                if (result != null && result.path != null) {
                    if (listener != null) {
                        listener.onDownloadFinish(item.url, result.path);
                    }
                } else {
                    allSuccess = false;
                    if (listener != null) {
                        listener.onDownloadError(item.url, result != null ? result.code : -1, result != null ? result.msg : "cancel");
                    }
                }
                index++;
            }
            jobs.remove(id);
            if (listener != null) {
                listener.onFinish(allSuccess);
            }
        }

        private Result downloadItem(Item item, Param param) {
            if (TextUtils.isEmpty(item.url)) {
                return Result.error(-100, "empty url");
            }
            if (TextUtils.isEmpty(param.fileStorePath) && Configuration.sContext == null) {
                return Result.error(-20, "no store path and no context");
            }
            File dir = !TextUtils.isEmpty(param.fileStorePath) ? new File(param.fileStorePath)
                    : new File(Configuration.sContext.getCacheDir(), "downloader");
            if (!dir.exists() && !dir.mkdirs()) {
                return Result.error(-21, "can not create " + dir);
            }
            String name = !TextUtils.isEmpty(item.name) ? item.name : Md5Util.getTextMd5(item.url);
            File dest = new File(dir, name);
            if (dest.exists() && isValid(item, dest)) {
                if (listener != null) {
                    listener.onDownloadProgress(100);
                }
                return Result.ok(dest.getAbsolutePath());
            }
            File tmp = new File(dir, name + ".download");
            SingleTask task = new SingleTask();
            task.item = item;
            task.param = param;
            DLConfig config = new DLConfig(task);
            DLConnection conn = Switcher.getConnection(item, config);
            DLInputStream input = null;
            FileOutputStream out = null;
            try {
                conn.openConnection(new URL(item.url), config);
                conn.connect();
                int status = conn.getStatusCode();
                if (status < 200 || status >= 300) {
                    return Result.error(-15, "http status " + status);
                }
                long total = item.size > 0 ? item.size : conn.getContentLength();
                input = conn.getInputStream();
                out = new FileOutputStream(tmp);
                byte[] buffer = new byte[Switcher.getDLReadBufferSize()];
                long written = 0;
                int lastPercent = -1;
                int n;
                while ((n = input.read(buffer)) != -1) {
                    if (suspended) {
                        return Result.error(-16, "suspended");
                    }
                    out.write(buffer, 0, n);
                    written += n;
                    if (total > 0 && listener != null) {
                        int percent = (int) Math.min(100, written * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            listener.onDownloadProgress(percent);
                        }
                    }
                }
                out.close();
                out = null;
                if (!isValid(item, tmp)) {
                    tmp.delete();
                    return Result.error(-14, "md5 or size mismatch");
                }
                if (dest.exists()) {
                    dest.delete();
                }
                if (!tmp.renameTo(dest)) {
                    return Result.error(-22, "can not move to " + dest);
                }
                return Result.ok(dest.getAbsolutePath());
            } catch (IOException e) {
                Dlog.e("Downloader", "do download exception", e);
                return Result.error(-11, String.valueOf(e.getMessage()));
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
                conn.disConnect();
            }
        }

        private boolean isValid(Item item, File file) {
            if (item.size > 0 && file.length() != item.size) {
                return false;
            }
            return TextUtils.isEmpty(item.md5) || item.md5.equalsIgnoreCase(Md5Util.getFileMd5(file));
        }
    }

    private static final class Result {
        final String path;
        final int code;
        final String msg;

        private Result(String path, int code, String msg) {
            this.path = path;
            this.code = code;
            this.msg = msg;
        }

        static Result ok(String path) {
            return new Result(path, 0, null);
        }

        static Result error(int code, String msg) {
            return new Result(null, code, msg);
        }
    }
}
