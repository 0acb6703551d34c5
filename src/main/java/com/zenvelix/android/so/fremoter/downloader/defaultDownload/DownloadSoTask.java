/*
 * Downloads the library file for a SoObject. It works like DownloadFileTask, except that the URL,
 * MD5 and size come from the per-CPU entry that FRemoterUtils.matchSoWithCpu picks, and files go
 * to FRemoter's so library directory. The cast requires a SoObject, which downloadSo always
 * passes.
 */
package com.zenvelix.android.so.fremoter.downloader.defaultDownload;

import android.text.TextUtils;
import android.util.Log;

import com.zenvelix.android.so.fremoter.FRemoter;
import com.zenvelix.android.so.fremoter.FRemoterUtils;
import com.zenvelix.android.so.fremoter.RemoteObject;
import com.zenvelix.android.so.fremoter.SoObject;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.util.ArrayList;

class DownloadSoTask extends DownloadTask {

    DownloadSoTask(RemoteObject remoteObject) {
        this.remoteObject = remoteObject;
    }

    @Override
    public void run() {
        // The request is built only on the first run, so resubmitting the task reuses the same
        // request and listener.
        if (request == null){
            Log.d("FRemoter", new StringBuilder("start: ").append(remoteObject.name).toString());

            request = new DownloadRequest();

            Item item = new Item();
            // Requires a matching entry: the fields are read with no null check, so a null match
            // would throw here.
            SoObject.SoItem match = FRemoterUtils.matchSoWithCpu((SoObject) remoteObject);
            item.url = match.downloadUrl;
            item.md5 = match.md5;
            item.size = match.size;
            // The item name is the object's name, which already carries the "lib" prefix that
            // downloadSo added.
            item.name = remoteObject.name;

            request.downloadList = new ArrayList<>();
            request.downloadList.add(item);

            if (TextUtils.isEmpty(remoteObject.filePath)){
                // Files are stored in FRemoter's so library directory unless filePath already
                // names a location.
                request.downloadParam.fileStorePath = FRemoter.getInstance().getSoLibsDir().getAbsolutePath();
            }else{
                request.downloadParam.fileStorePath = remoteObject.filePath;
            }
            request.downloadParam.retryTimes = 3; // 出错后重试
            request.downloadParam.foreground = false; // 后台下载
            request.downloadParam.bizId = remoteObject.group.name; // 业务线标识
            request.downloadParam.downloadStrategy = 0;

            listener = new DefaultDownloadListener(remoteObject);
            remoteObject.onStartDownload();
        }

        id = Downloader.getInstance().download(request, listener);
    }
}
