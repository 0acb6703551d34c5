/*
 * Queues a download of the address given in the message's "url" parameter into an ".apk" file in
 * the app's external downloads folder. processFusionMessage checks the parameter and hands off to
 * download, which prepares the target file and enqueues it with the network library's
 * DownloadManager. The outcome reaches the caller only later, when the listener writes "success"
 * plus the saved path, or "false", into the same FusionMessage. When the static $ipChange field is
 * set, a method forwards the call there by signature string instead of running its own body.
 */
package com.taobao.trip.h5container.ui.service;

import android.os.Environment;
import android.text.TextUtils;

import anetwork.channel.download.DownloadManager;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;

import java.io.File;

public class DownApkActor extends FusionActor {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(734479710);
    }

    @Override
    public boolean processFusionMessage(FusionMessage msg) {
        IpChange ipChange2 = $ipChange;
        if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
            return ((Boolean) ipChange2.ipc$dispatch("processFusionMessage.(Lcom/taobao/trip/common/api/FusionMessage;)Z", new Object[]{this, msg})).booleanValue();
        }
        // A null message is ignored: nothing is written back and false is still returned.
        if (msg != null) {
            String url = (String) msg.getParam("url");
            // An empty or missing url is answered at once with "false", and no download is
            // started.
            if (TextUtils.isEmpty(url)) {
                msg.setResponseData("false");
                return false;
            }
            download(url, msg);
        }
        // The return value carries no result; callers must read the message's response data, which
        // the listener fills in asynchronously after this method has returned.
        return false;
    }

    private void download(String apk, final FusionMessage fusionMessage) {
        IpChange ipChange2 = $ipChange;
        if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
            ipChange2.ipc$dispatch("download.(Ljava/lang/String;Lcom/taobao/trip/common/api/FusionMessage;)V", new Object[]{this, apk, fusionMessage});
            return;
        }
        // The file name is the current time in milliseconds plus ".apk", so requests made in
        // different milliseconds write to different files.
        File downloadFile = new File(this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), System.currentTimeMillis() + ".apk");
        // The download writes into this folder by absolute path, so it is created here when
        // missing; the mkdirs result is not checked.
        if (!downloadFile.getParentFile().exists()) {
            downloadFile.getParentFile().mkdirs();
        }
        DownloadManager.getInstance().enqueue(apk, downloadFile.getAbsolutePath(), System.currentTimeMillis() + ".apk", new DownloadManager.DownloadListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onProgress(int id, long readBytesSum, long totalBytes) {
                // Progress is ignored unless a patch is installed.
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    return;
                }
                ipChange2.ipc$dispatch("onProgress.(IJJ)V", new Object[]{this, new Integer(id), new Long(readBytesSum), new Long(totalBytes)});
            }

            @Override
            public void onSuccess(int id, String path) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("onSuccess.(ILjava/lang/String;)V", new Object[]{this, new Integer(id), path});
                } else {
                    // The path is stored under "apk_path" before the response is set, so a reader
                    // who sees "success" finds the path already in place.
                    fusionMessage.setParam("apk_path", path);
                    fusionMessage.setResponseData("success");
                }
            }

            @Override
            public void onFail(int id, int errCode, String errorMsg) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("onFail.(IILjava/lang/String;)V", new Object[]{this, new Integer(id), new Integer(errCode), errorMsg});
                    return;
                }
                // Every failure becomes the plain string "false"; errCode and errorMsg are not
                // passed on.
                fusionMessage.setResponseData("false");
            }
        });
    }
}
