/*
 * Downloads one plain file. On the first run it builds a one-item request from the object's URL,
 * MD5, size and name, picks the storage directory, makes a DefaultDownloadListener, and calls
 * onStartDownload. Each run then submits the request and saves the returned id.
 */
package com.zenvelix.android.so.fremoter.downloader.defaultDownload;

import android.text.TextUtils;
import android.util.Log;

import com.zenvelix.android.so.fremoter.FRemoter;
import com.zenvelix.android.so.fremoter.RemoteObject;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.util.ArrayList;

class DownloadFileTask extends DownloadTask  {

    DownloadFileTask(RemoteObject remoteObject) {
        this.remoteObject = remoteObject;
    }

    @Override
    public void run() {
        // The request is built only once, so running again resubmits the same request and listener
        // without calling onStartDownload a second time.
        if (request == null){
            Log.d("FRemoter", new StringBuilder("start: ").append(remoteObject.name).toString());

            Item item = new Item();
            item.url = remoteObject.url;
            item.md5 = remoteObject.md5;
            item.size = remoteObject.size;
            item.name = remoteObject.name;

            request = new DownloadRequest();
            request.downloadList = new ArrayList<>();
            request.downloadList.add(item);

            if (TextUtils.isEmpty(remoteObject.filePath)){
                // With no filePath, the file goes to FRemoter's file cache directory. A filePath
                // set beforehand is used as the storage location, and the listener later replaces
                // it with the downloaded file's path.
                request.downloadParam.fileStorePath = FRemoter.getInstance().getFileCachePath();
            }else{
                request.downloadParam.fileStorePath = remoteObject.filePath;
            }
            request.downloadParam.retryTimes = 3; // 出错后重试
            request.downloadParam.foreground = false; // 后台下载
            request.downloadParam.bizId = remoteObject.group.name; // 业务线标识
            listener = new DefaultDownloadListener(remoteObject);
            remoteObject.onStartDownload();
        }

        // The id lets DownloadTask suspend and resume this download. It stays 0 until this call
        // returns.
        id = Downloader.getInstance().download(request, listener);
    }
}
