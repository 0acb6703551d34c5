package com.zenvelix.android.so.fremoter.downloader.defaultDownload;

import android.util.Log;

import com.zenvelix.android.so.fremoter.RemoteObject;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadRequest;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 下载任务基类，支持暂停与恢复
 */
public abstract class DownloadTask implements Runnable {

    public RemoteObject remoteObject;

    volatile DownloadRequest request;
    /**
     * 0 means the task has not been submitted. Pausing before submission only sets the flag, and
     * no suspend call is made.
     */
    volatile int id = 0;
    DefaultDownloadListener listener;
    AtomicBoolean pause = new AtomicBoolean(false);

    public void pause() {
        // getAndSet returns early if the task is already paused, so suspend is sent at most once
        // per pause.
        if (pause.getAndSet(true)){
            return;
        }
        if (id != 0){
            Log.d("FRemoter", new StringBuilder("pause: ").append(remoteObject.name).append(", id: ").append(id).toString());
            Downloader.getInstance().suspend(id);
        }
    }

    public void resume() {
        // Acts only if the task was paused. A task paused before it got an id just has its flag
        // cleared.
        if (pause.getAndSet(false)){
            Log.d("FRemoter", new StringBuilder("resume: ").append(remoteObject.name).append(", id = ").append(id).toString());
            if (id != 0){
                Downloader.getInstance().resume(id);
            }
        }
    }

}
