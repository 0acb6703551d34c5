/*
 * Removes duplicate downloads by name. The first request for a name puts an empty waiting list
 * into DownloadingCache and a task into DownloadTaskCache, and then runs the task through
 * FRemoter.execute. A later request for the same name, made while the download is running, gets
 * status 1 and may join the waiting list. Both caches are static, so requests from every instance
 * share them. DefaultDownloadListener clears them when the download ends. The paused flag and
 * pendingObjects belong to each instance. After pauseAll, new requests are queued, and resumeAll
 * sends them again.
 */
package com.zenvelix.android.so.fremoter.downloader.defaultDownload;

import android.text.TextUtils;

import com.zenvelix.android.so.fremoter.FRemoter;
import com.zenvelix.android.so.fremoter.RemoteGroup;
import com.zenvelix.android.so.fremoter.RemoteObject;
import com.zenvelix.android.so.fremoter.SoObject;
import com.zenvelix.android.so.fremoter.downloader.IDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 基于Downloader的下载实现
 */
public class DefaultDownloader implements IDownloader {

    /**
     * Maps a name to its running task so that pause and resume can find it. For libraries, the
     * name already has the "lib" prefix.
     */
    protected static final ConcurrentHashMap<String, DownloadTask> DownloadTaskCache = new ConcurrentHashMap<>();
    /**
     * The list holds only the later requests for the name; the object that started the download is
     * not in it.
     */
    protected static final ConcurrentHashMap<String, List<RemoteObject>> DownloadingCache = new ConcurrentHashMap<>();

    protected static final Object lock = new Object();

    private final AtomicBoolean paused = new AtomicBoolean(false);
    private final List<RemoteObject> pendingObjects = new ArrayList<>();

    @Override
    public void downloadSo(SoObject object) {
        if (paused.get()){
            synchronized (pendingObjects){
                pendingObjects.add(object);
            }
            return;
        }
        // A name such as "foo" becomes "libfoo", so "foo" and "libfoo" share one cache key. The
        // object is changed in place, so later pause and resume calls pass the prefixed name.
        if (!TextUtils.isEmpty(object.name) && !object.name.startsWith("lib")){
            object.name = new StringBuilder("lib").append(object.name).toString();
        }
        // The check and the insert happen under one lock, so two requests for the same name at the
        // same time cannot both start a task.
        synchronized (lock){
            if (DownloadingCache.containsKey(object.name)){
                object.status.set(1);
                // An object without a listener is not added to the list, so it gets none of this
                // download's callbacks.
                if (object.hasListener() && DownloadingCache.get(object.name) != null){
                    DownloadingCache.get(object.name).add(object);
                }
                return;
            }else{
                DownloadingCache.put(object.name, new ArrayList<>());
                DownloadSoTask soTask = new DownloadSoTask(object);
                DownloadTaskCache.put(object.name, soTask);
                FRemoter.getInstance().execute(soTask);
            }
        }
    }

    @Override
    public void downloadFile(RemoteObject fileObject) {
        if (paused.get()){
            synchronized (pendingObjects){
                pendingObjects.add(fileObject);
            }
            return;
        }
        synchronized (lock){
            if (DownloadingCache.containsKey(fileObject.name)){
                fileObject.status.set(1);
                if (fileObject.hasListener() && DownloadingCache.get(fileObject.name) != null){
                    DownloadingCache.get(fileObject.name).add(fileObject);
                }
                return;
            }else{
                DownloadingCache.put(fileObject.name, new ArrayList<>());
                DownloadFileTask fileTask = new DownloadFileTask(fileObject);
                DownloadTaskCache.put(fileObject.name, fileTask);
                FRemoter.getInstance().execute(fileTask);
            }
        }
    }

    @Override
    public void downloadImage(RemoteObject imageObject) {

    }

    @Override
    public void pause(RemoteObject remoteObject) {
        synchronized (lock){
            // Looks the task up by name. If the download has finished or failed, the listener has
            // removed it and nothing happens.
            DownloadTask task = DownloadTaskCache.get(remoteObject.name);
            if (task!=null){
                task.pause();
            }
        }
    }

    @Override
    public void resume(RemoteObject remoteObject) {
        synchronized (lock){
            DownloadTask task = DownloadTaskCache.get(remoteObject.name);
            if (task!=null){
                task.resume();
            }
        }
    }

    @Override
    public void pauseAll() {
        // The flag is set before the tasks are paused, so requests that arrive during the loop are
        // queued and not started.
        paused.set(true);
        synchronized (lock){
            if(!DownloadTaskCache.isEmpty()){
                Set<Map.Entry<String, DownloadTask>> set = DownloadTaskCache.entrySet();
                for (Map.Entry<String, DownloadTask> entry : set){
                    entry.getValue().pause();
                }
            }
        }
    }

    @Override
    public void resumeAll() {
        // The flag is cleared first. Otherwise the downloadSo and downloadFile calls in the replay
        // loop below would add the same objects back to the list being iterated.
        paused.set(false);
        synchronized (lock){
            if(!DownloadTaskCache.isEmpty()){
                Set<Map.Entry<String, DownloadTask>> set = DownloadTaskCache.entrySet();
                for (Map.Entry<String, DownloadTask> entry : set){
                    entry.getValue().resume();
                }
            }
        }
        synchronized (pendingObjects){
            for (RemoteObject object : pendingObjects){
                // A queued object that is neither a SoObject nor in the File group is not sent
                // again, and clear() drops it.
                if (object instanceof SoObject){
                    downloadSo((SoObject) object);
                }else if(object.group == RemoteGroup.File){
                    downloadFile(object);
                }
            }
            pendingObjects.clear();
        }
    }
}
