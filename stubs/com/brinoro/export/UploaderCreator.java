// Replacement for the file uploader: a task's file is sent as a real HTTP POST to {mtop.baseUrl}/uploads/{file name}
// (the gateway's setting, default http://127.0.0.1:8090), where the stand-in gateway server keeps it and answers its
// address in the headers x-arup-file-id and x-arup-file-url. The listener hears start, then success, failure or cancel,
// on the given handler's thread when one is given.
package com.brinoro.export;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploaderCreator {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "uploader");
        t.setDaemon(true);
        return t;
    });

    /** Tasks started and not yet ended or cancelled. */
    private static final Set<IUploaderTask> RUNNING = ConcurrentHashMap.newKeySet();

    private static final IUploaderManager MANAGER = new IUploaderManager() {
        @Override
        public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, final Handler handler) {
            if (task == null || task.getFilePath() == null) {
                return false;
            }
            RUNNING.add(task);
            EXECUTOR.execute(() -> upload(task, listener, handler));
            return true;
        }

        /** The file may still reach the server; the listener hears onCancel in place of the outcome. */
        @Override
        public boolean cancelAsync(IUploaderTask task) {
            return task != null && RUNNING.remove(task);
        }
    };

    private UploaderCreator() {
    }

    public static IUploaderManager get() {
        return MANAGER;
    }

    private static void upload(IUploaderTask task, ITaskListener listener, Handler handler) {
        report(handler, listener, () -> listener.onStart(task));
        ITaskResult result = null;
        TaskError error = null;
        try {
            result = send(new File(task.getFilePath()));
        } catch (IOException e) {
            error = new TaskError("UPLOAD_FAILED", "", String.valueOf(e.getMessage()));
        }
        if (!RUNNING.remove(task)) {
            report(handler, listener, () -> listener.onCancel(task));
        } else if (error != null) {
            TaskError failure = error;
            report(handler, listener, () -> listener.onFailure(task, failure));
        } else {
            ITaskResult success = result;
            report(handler, listener, () -> listener.onSuccess(task, success));
        }
    }

    /** Sends one file and answers its kept address; the gateway client's upload service sends through it too. */
    public static ITaskResult send(File file) throws IOException {
        String base = System.getProperty("mtop.baseUrl", "http://127.0.0.1:8090");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/uploads/"
                + URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setFixedLengthStreamingMode(file.length());
            try (OutputStream out = connection.getOutputStream()) {
                Files.copy(file.toPath(), out);
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("upload answered " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                while (in.read() != -1) {
                    // the body is read and not used
                }
            }
            final Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue().get(0));
                }
            }
            if (headers.get("x-arup-file-url") == null) {
                throw new IOException("upload answered no file address");
            }
            return new ITaskResult() {
                @Override
                public String getFileUrl() {
                    return headers.get("x-arup-file-url");
                }

                @Override
                public Map<String, String> getResult() {
                    return headers;
                }

                /** The upload server keeps files only; it has no business answer. */
                @Override
                public String getBizResult() {
                    return null;
                }
            };
        } finally {
            connection.disconnect();
        }
    }

    private static void report(Handler handler, ITaskListener listener, Runnable call) {
        if (listener == null) {
            return;
        }
        if (handler != null) {
            handler.post(call);
        } else {
            call.run();
        }
    }
}
