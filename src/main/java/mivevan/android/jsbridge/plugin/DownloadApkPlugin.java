/*
 * Downloads an APK through the system DownloadManager into the app's external Downloads folder,
 * reports the outcome to the JS callback, and can start the package installer afterwards. execute
 * stores the callback, auto-install flag and file name in fields, startDownload enqueues the
 * download and registers a completion receiver, and that receiver reads the status back by the
 * stored download id. The fields hold one request at a time, and each execute call replaces them.
 */
package mivevan.android.jsbridge.plugin;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.common.utils.SignWorker;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.io.File;

@JsApiMetaData(method = "download_apk", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class DownloadApkPlugin extends JsApiPlugin {

    static {ReportUtil.a(796851099);}

    private DownloadManager downloadManager;
    private long downloadId;
    private String apkFileName;
    private String apkFilePath;
    private JsCallBackContext callbackContext;
    private boolean autoInstall;

    /**
     * Runs on every download-complete broadcast, including those for other downloads, and always
     * checks the stored downloadId instead of the broadcast's own id.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryDownloadStatus();
        }
    };


    @Override
    public boolean execute(String action, JSONObject args, JsCallBackContext callbackContext) {
        // 获取下载URL
        String url = args.getString("url");
        if (TextUtils.isEmpty(url)) {
            callbackContext.error("url is empty");
            return true;
        }

        autoInstall = args.getBooleanValue("is_auto_install");
        this.callbackContext = callbackContext;
        // The name is a lowercase hex digest of the URL, so the same URL always maps to the same
        // file, and startDownload uses that to reuse an earlier download.
        apkFileName = SignWorker.digestHex(url).toLowerCase() + ".apk";
        startDownload(url, apkFileName);
        return true;
    }

    private void startDownload(String url, String apkFileName) {
        // 已下载过则直接使用, 否则创建下载请求
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkFileName);
        this.apkFilePath = file.getAbsolutePath();

        // A file already there counts as success at once; nothing is enqueued and no receiver is
        // registered.
        if (file.exists()) {
            if (callbackContext != null) {
                callbackContext.success();
            }
            if (autoInstall) {
                installApk();
            }
            return;
        } else {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setAllowedOverRoaming(false);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle("下载中...");
            request.setVisibleInDownloadsUi(true);
            request.setDestinationUri(Uri.fromFile(file));

            // Fetched lazily and kept for the later status query.
            if (downloadManager == null) {
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            }

            // 开始下载
            if(downloadManager != null) {
                downloadId = downloadManager.enqueue(request);
            }
            // Registered after enqueueing; it is removed only once the query sees success or
            // failure.
            context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }


    }

    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Paused, pending and running do nothing and leave the receiver registered for the
            // next broadcast.
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    if (callbackContext != null) {
                        callbackContext.success();
                    }
                    if (autoInstall) {
                        installApk();
                    }
                    context.unregisterReceiver(downloadReceiver);
                    break;
                case DownloadManager.STATUS_FAILED:
                    if (callbackContext != null) {
                        callbackContext.error();
                    }
                    context.unregisterReceiver(downloadReceiver);
                    break;
            }
        }
        // Closed after every query, whether or not a row was found.
        cursor.close();
    }

    private void installApk() {
        UniApi.getLogger().info("installAPK", apkFilePath);
        grantExecutePermission(apkFilePath);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N on, the installer gets a content URI from FileProvider with read
        // permission granted; older versions get a plain file URI.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(apkFilePath);
            Uri apkUri = FileProvider.getUriForFile(context, "com.taobao.trip.fileprovider", file);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(new File(this.apkFilePath)), "application/vnd.android.package-archive");
        }
        context.startActivity(i);
    }

    /**
     * 给下载的APK文件赋予读写执行权限
     */
    private void grantExecutePermission(String filePath) {
        // Runs a shell chmod on the APK path before install; an exception is only printed and
        // installation goes on.
        String apkCmd = "chmod 777 " + filePath;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(apkCmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
