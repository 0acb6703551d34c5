// Replacement for the network layer's file downloader: downloads with the network client on a background thread and saves the file.
package anetwork.channel.download;

import anetwork.channel.Response;
import anetwork.channel.aidl.adapter.NetworkProxy;
import anetwork.channel.entity.RequestImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fetches each queued URL with one synchronous request on a pool of two daemon threads, holds the
 * whole body in memory, writes it to the target file, and then fires a single progress callback
 * followed by success; a non-2xx status, missing body or exception produces a failure callback
 * instead.
 */
public class DownloadManager {
    public interface DownloadListener {
        void onSuccess(int taskId, String filePath);

        void onFail(int taskId, int errorCode, String msg);

        void onProgress(int taskId, long curSize, long totalSize);
    }

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final AtomicInteger ids = new AtomicInteger();
    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "anet-download");
        t.setDaemon(true);
        return t;
    });

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Downloads {@code url} into the folder {@code path} (or, when path is not a folder, into its parent folder) as
     * {@code fileName}.
     */
    public int enqueue(final String url, final String path, final String fileName, final DownloadListener listener) {
        final int id = ids.incrementAndGet();
        executor.execute(() -> {
            try {
                RequestImpl request = new RequestImpl(url);
                request.setFollowRedirects(true);
                request.setRetryTime(1);
                Response response = new NetworkProxy(null, 0).syncSend(request, null);
                int code = response.getStatusCode();
                byte[] data = response.getBytedata();
                if (code < 200 || code >= 300 || data == null) {
                    if (listener != null) {
                        listener.onFail(id, code, response.getDesc());
                    }
                    return;
                }
                File folder = new File(path);
                if (!folder.isDirectory()) {
                    folder = folder.getParentFile();
                    if (folder != null && !folder.exists()) {
                        folder.mkdirs();
                    }
                }
                File target = new File(folder, fileName);
                try (FileOutputStream out = new FileOutputStream(target)) {
                    out.write(data);
                }
                if (listener != null) {
                    listener.onProgress(id, data.length, data.length);
                    listener.onSuccess(id, target.getAbsolutePath());
                }
            } catch (IOException | RuntimeException e) {
                if (listener != null) {
                    listener.onFail(id, -1, String.valueOf(e.getMessage()));
                }
            }
        });
        return id;
    }
}
