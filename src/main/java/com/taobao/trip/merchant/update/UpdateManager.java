/*
 * Drives one app update, set up through chained setters that return this. check starts a worker
 * thread whose Agent asks the checker for the raw answer, parses it and skips updates that are
 * absent or ignored by md5. It then posts to the main thread to prompt, or to start the download
 * at once. The download runs on a second thread, shows progress as an ongoing notification under
 * mNotifyId, and on success launches the package installer. Failures at the check or download
 * stage reach the failure listener on the main thread.
 */
package com.taobao.trip.merchant.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one update: check (off the main thread), parse, prompt (on the main thread), then download
 * with a progress notification and hand the package to the installer.
 */
public class UpdateManager {

    private static final String CHANNEL_ID = "merchant_update";

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mUrl;
    /**
     * Used unless setChecker replaces it; the parser and prompter have no default.
     */
    private IUpdateChecker mChecker = new DefaultUpdateChecker();
    private IUpdateParser mParser;
    private IUpdatePrompter mPrompter;
    private OnFailureListener mOnFailureListener;
    /**
     * One id for the whole download, so each progress update replaces the same notification and
     * onFinish can cancel it.
     */
    private int mNotifyId = 0;

    private UpdateManager(Context context) {
        mContext = context;
    }

    public static UpdateManager create(Context context) {
        return new UpdateManager(context);
    }

    public UpdateManager setUrl(String url) {
        mUrl = url;
        return this;
    }

    public UpdateManager setChecker(IUpdateChecker checker) {
        mChecker = checker;
        return this;
    }

    public UpdateManager setParser(IUpdateParser parser) {
        mParser = parser;
        return this;
    }

    public UpdateManager setPrompter(IUpdatePrompter prompter) {
        mPrompter = prompter;
        return this;
    }

    public UpdateManager setOnFailureListener(OnFailureListener listener) {
        mOnFailureListener = listener;
        return this;
    }

    public UpdateManager setNotifyId(int notifyId) {
        mNotifyId = notifyId;
        return this;
    }

    public void check() {
        // A new Agent per check keeps source, error and info from mixing across checks.
        final Agent agent = new Agent();
        new Thread(new Runnable() {
            @Override
            public void run() {
                agent.check();
            }
        }, "merchant-update").start();
    }

    /**
     * One object plays all three roles, so the checker, the prompter and the downloader all read
     * and write the same mSource, mError and mInfo.
     */
    private class Agent implements ICheckAgent, IUpdateAgent, IDownloadAgent {
        private String mSource;
        private UpdateError mError;
        private UpdateInfo mInfo;

        void check() {
            mChecker.check(this, mUrl);
            // The result is read right after check returns, so a checker's answer only counts if
            // it calls setInfo or setError before returning.
            if (mError != null) {
                postFailure(mError);
                return;
            }
            try {
                mInfo = mParser.parse(mSource);
            } catch (Exception e) {
                e.printStackTrace();
                postFailure(new UpdateError(UpdateError.CHECK_PARSE, e.getMessage()));
                return;
            }
            // No info, or info without an update, ends quietly with no listener call.
            if (mInfo == null || !mInfo.hasUpdate) {
                return;
            }
            // A version the user ignored, matched by md5, is skipped only while its info is
            // ignorable; info with isIgnorable false is shown again even if its md5 was ignored.
            if (mInfo.isIgnorable && UpdateUtil.isIgnore(mContext, mInfo.md5)) {
                return;
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread so the prompter can show UI; with no prompter the
                    // download starts without asking.
                    if (mPrompter != null) {
                        mPrompter.prompt(Agent.this);
                    } else {
                        update();
                    }
                }
            });
        }

        @Override
        public void setInfo(String info) {
            mSource = info;
        }

        @Override
        public void setError(UpdateError error) {
            mError = error;
        }

        @Override
        public UpdateInfo getInfo() {
            return mInfo;
        }

        @Override
        public void update() {
            final File file = UpdateUtil.getApkFile(mContext);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // download returns only after onFinish has run; mError, which only the
                    // downloader sets at this stage, then chooses between install and the failure
                    // listener.
                    new Downloader().download(Agent.this, mInfo.url, file);
                    if (mError == null) {
                        install(file);
                    } else {
                        postFailure(mError);
                    }
                }
            }, "merchant-update-download").start();
        }

        @Override
        public void ignore() {
            // Remembers this package's md5 so later checks skip it while it stays ignorable.
            UpdateUtil.setIgnore(mContext, mInfo.md5);
        }

        @Override
        public void onStart() {
            notifyProgress(0);
        }

        @Override
        public void onProgress(int percent) {
            notifyProgress(percent);
        }

        @Override
        public void onFinish() {
            // Runs after both success and failure, removing the progress notification.
            getNotificationManager().cancel(mNotifyId);
        }

        private void postFailure(final UpdateError error) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnFailureListener != null) {
                        mOnFailureListener.onFailure(error);
                    }
                }
            });
        }
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void notifyProgress(int percent) {
        NotificationManager manager = getNotificationManager();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels are required from Android O on; creating one again with an
            // existing id does not fail, so it is done on every update.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        builder.setSmallIcon(mContext.getApplicationInfo().icon)
                .setContentTitle("正在下载更新")
                .setProgress(100, percent, false)
                .setOngoing(true);
        manager.notify(mNotifyId, builder.build());
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a file: URI can't be handed to another app, so the file goes out
            // through a FileProvider whose authority is the package name plus .updatefileprovider,
            // with read permission granted.
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".updatefileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because mContext need not be an Activity, and the installer is started from the
        // download thread.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Plain HTTP download into file, reporting whole-percent progress.
     */
    private static class Downloader implements IUpdateDownloader {

        @Override
        public void download(IDownloadAgent agent, String url, File file) {
            agent.onStart();
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.connect();
                if (conn.getResponseCode() != 200) {
                    // A non-200 answer fails with its status code as the message; the finally
                    // block below still disconnects and calls onFinish.
                    agent.setError(new UpdateError(UpdateError.DOWNLOAD_FAILED, "" + conn.getResponseCode()));
                    return;
                }
                // This is -1 when the server sends no length; then no progress is reported and the
                // notification stays at 0 until onFinish.
                long total = conn.getContentLength();
                InputStream input = conn.getInputStream();
                OutputStream output = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = 0;
                    int n;
                    while ((n = input.read(buffer)) != -1) {
                        output.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // The multiplication is done in long arithmetic before the division.
                            // Example: total 2,000,000 and done 40,960 gives 2, and onProgress
                            // fires only when the whole percent changes.
                            int percent = (int) (done * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                agent.onProgress(percent);
                            }
                        }
                    }
                } finally {
                    output.close();
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Connection and stream errors become DOWNLOAD_FAILED with the exception message.
                agent.setError(new UpdateError(UpdateError.DOWNLOAD_FAILED, e.getMessage()));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                agent.onFinish();
            }
        }
    }
}
