/*
 * Connects the Downloader library's callbacks for one request to the RemoteObject that started it,
 * and to any objects with the same name that joined while it was running. On finish or error, it
 * removes the name from both DefaultDownloader caches while holding the shared lock. A later
 * request for that name then starts a new download instead of joining a list that will not be
 * notified again. After that, it notifies the owning object and then each waiting object. Progress
 * goes only to the waiting objects.
 */
package com.zenvelix.android.so.fremoter.downloader.defaultDownload;

import android.text.TextUtils;

import com.zenvelix.android.so.fremoter.Log;
import com.zenvelix.android.so.fremoter.RemoteObject;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.Param;

import java.util.List;

public class DefaultDownloadListener implements DownloadListener {

    private RemoteObject remoteObject;

    public DefaultDownloadListener(RemoteObject remoteObject) {
        this.remoteObject = remoteObject;
    }

    public RemoteObject getRemoteObject(){
        return remoteObject;
    }


    @Override
    public void onDownloadError(String file_name, int errorCode, String errorMsg) {
        if (remoteObject != null){
            List<RemoteObject> remoteObjects = null;
            // Only a message equal to that fixed text is extended, with the error code, hints
            // about the MD5 and size settings, and the object's name.
            if("网络错误".equals(errorMsg)){
                errorMsg = new StringBuilder(errorMsg)
                        .append(String.format("(%s):%s(name=%s)",
                                String.valueOf(errorCode), "请确认[MD5值是否为上传文件的MD5]；[SoObject的Size属性是否设置为\"准确值\"或\"0\"]",
                                remoteObject.name))
                        .toString();
            }
            // Removal holds the same lock that downloadSo and downloadFile use for their
            // check-then-insert. A new request therefore either joins before the list is taken or
            // finds no entry and starts its own task.
            synchronized (DefaultDownloader.lock){
                if (!TextUtils.isEmpty(remoteObject.name)){
                    remoteObjects = DefaultDownloader.DownloadingCache.remove(remoteObject.name);
                    DefaultDownloader.DownloadTaskCache.remove(remoteObject.name);
                }
            }
            // Each callback is wrapped so that an exception from one object does not stop the
            // others from being notified.
            try {
                Log.e("FRemoter-onFailed[errorCode:1]", errorMsg);
                remoteObject.onFailed(1, errorMsg);
            }catch (Exception e){
                e.printStackTrace();
            }
            if (remoteObjects != null){
                for (RemoteObject ro : remoteObjects){
                    try {
                        Log.e("FRemoter-onFailed[errorCode:1]", errorMsg);
                        // Waiting objects get the same code 1 and message as the owner.
                        ro.onFailed(1, errorMsg);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onDownloadFinish(String file_name, String cache_file_path) {
        if (remoteObject != null){
            Log.d("FRemoter", new StringBuilder("onDownloadFinish: ").append(remoteObject.name).toString());
            List<RemoteObject> remoteObjects = null;
            synchronized (DefaultDownloader.lock){
                if (!TextUtils.isEmpty(remoteObject.name)){
                    remoteObjects = DefaultDownloader.DownloadingCache.remove(remoteObject.name);
                    DefaultDownloader.DownloadTaskCache.remove(remoteObject.name);
                }
            }
            // filePath is set before onDownloadDone and load, so both see the downloaded file. For
            // a SoObject, innerLoad reads it.
            remoteObject.filePath = cache_file_path;
            try {
                remoteObject.onDownloadDone();
                // With autoload, a successful SoObject load also starts loading its chained
                // children.
                if (remoteObject.autoload){
                    remoteObject.load();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if (remoteObjects != null){
                for (RemoteObject ro : remoteObjects){
                    // Every object that joined shares the single downloaded file.
                    ro.filePath = cache_file_path;
                    try {
                        ro.onDownloadDone();
                        if (ro.autoload){
                            ro.load();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        Log.d("FRemoter", new StringBuilder("onDownloadProgress: ").append(remoteObject.name).append("-")
                .append(progress).append("-").append(Thread.currentThread().getId()).toString());
        List<RemoteObject> remoteObjects = null;
        synchronized (DefaultDownloader.lock){
            if (!TextUtils.isEmpty(remoteObject.name)){
                // Only the waiting list is notified. The owning object gets no progress callbacks
                // here.
                if (DefaultDownloader.DownloadingCache.get(remoteObject.name) != null){
                    remoteObjects = DefaultDownloader.DownloadingCache.get(remoteObject.name);
                }
            }
            if (remoteObjects != null){
                for (RemoteObject ro : remoteObjects){
                    try {
                        // The owning object's size field is passed as the total for every waiting
                        // object. The loop runs under the lock, so downloadSo cannot add to the
                        // list while it is being iterated.
                        ro.onProgress(progress, remoteObject.size);
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onDownloadStateChange(String file_name, boolean downloading) {

    }

    @Override
    public void onFinish(boolean allSuccess) {
        Log.d("FRemoter", new StringBuilder("onFinish: ").append(remoteObject.name).toString());
    }


    @Override
    public void onNetworkLimit(int type, Param param, NetworkLimitCallback networkLimitCallback) {
    }
}
