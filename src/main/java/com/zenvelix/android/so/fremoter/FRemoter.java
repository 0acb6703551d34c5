/*
 * Single entry point for fetching remote files and native libraries, registering preset objects in
 * RemoteObjectConfig and loading the results. Both paths first check for an existing copy: files
 * in the cache folder, libraries in the app's native path or the libs32/libs64 dir. If a copy
 * exists, the object is marked done and may load right away; otherwise the work goes to the set
 * IDownloader or a DefaultDownloader. init must supply the Context before directory lookups. File
 * loading runs on the executor field, or the global executor when that is null.
 */
package com.zenvelix.android.so.fremoter;

import android.content.Context;
import android.text.TextUtils;

import com.zenvelix.android.so.fremoter.downloader.IDownloader;
import com.zenvelix.android.so.fremoter.downloader.defaultDownload.DefaultDownloader;
import com.zenvelix.android.so.fremoter.listener.IRemoterListener;

import mivevan.android.executor.GlobalExecutorService;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class FRemoter {

    private String fileCachePath;
    private Context context;
    /**
     * Optional override; getDownloader falls back to defaultDownloader while this is null.
     */
    private IDownloader downloader;
    private DefaultDownloader defaultDownloader = new DefaultDownloader();
    public Executor executor;
    /**
     * Starts true so the first preDownload passes getAndSet(false) and every later call is
     * skipped.
     */
    private final AtomicBoolean preDownloadDone = new AtomicBoolean(true);


    private final IDownloader getDownloader() {
        return downloader == null ? defaultDownloader : downloader;
    }

    public static final FRemoter getInstance() {
        return _Holder.instance;
    }

    private static final class _Holder {
        private static final FRemoter instance = new FRemoter();
    }

    private FRemoter() {

    }

    /**
     * Required before getSoLibsDir or getFileCachePath; without it the cache path stays null and
     * getSoLibsDir dereferences a null context.
     */
    public void init(Context context) {
        this.context = context;
    }

    public FRemoter addPreFile(RemoteObject remoteObject) {
        RemoteObjectConfig.addFile(remoteObject);
        return this;
    }

    public FRemoter addPreSo(SoObject soObject) {
        RemoteObjectConfig.addSo(soObject);
        return this;
    }

    /**
     * Looks in the library configs first, then the file configs; a status of 2, which downloadSo
     * sets when a copy exists, or higher counts as done.
     */
    public boolean advanceObjectDone(String objectName) {
        RemoteObject remoteObject = RemoteObjectConfig.SoConfigs().get(objectName);
        if (remoteObject == null) {
            remoteObject = RemoteObjectConfig.FileConfigs().get(objectName);
        }
        if (remoteObject == null) {
            return false;
        }
        return remoteObject.status.get() >= 2;
    }

    /**
     * 下载文件对象
     *
     * @param name     配置文件中的名字
     *                 开始下载
     * @param listener 下载监听器
     */
    public void downloadFile(String name, IRemoterListener listener) {
        // Uses the registered object itself, setting its listener and forcing autoload; an empty
        // or unknown name reports error code 4.
        if (!TextUtils.isEmpty(name)) {
            RemoteObject remoteObject = RemoteObjectConfig.FileConfigs().get(name);
            if (remoteObject != null) {
                remoteObject.listener = listener;
                remoteObject.autoload = true;
                downloadFile(remoteObject, listener);
            } else if (listener != null) {
                String ct = "name 没有匹配的配置";
                Log.e("FRemoter-onFailed[errorCode:4]", ct);
                listener.onFailed(4, ct);
            }
        } else if (listener != null) {
            String ct = "name 为 null";
            Log.e("FRemoter-onFailed[errorCode:4]", ct);
            listener.onFailed(4, ct);
        }
    }

    /**
     * 下载so对象
     *
     * @param name     配置文件中的名字
     *                 开始下载
     * @param listener 下载监听器
     */
    public void downloadSo(String name, IRemoterListener listener) {
        if (!TextUtils.isEmpty(name)) {
            // Registry keys carry the "lib" prefix, e.g. "foo" becomes "libfoo" and "libfoo" is
            // kept as is.
            if (!name.startsWith("lib")) {//--修正名称
                name = "lib" + name;
            }
            SoObject soObject = RemoteObjectConfig.SoConfigs().get(name);
            if (soObject != null) {
                // Autoload is forced on for lookups by name.
                downloadSo(soObject, true, listener);
            } else if (listener != null) {
                String ct = "name 没有匹配的配置";
                Log.e("FRemoter-onFailed[errorCode:4]", ct);
                listener.onFailed(4, "name 没有匹配的配置");
            }
        } else if (listener != null) {
            Log.e("FRemoter-onFailed[errorCode:4]", "name 为 null");
            listener.onFailed(4, "name 为 null");
        }
    }

    /**
     * 下载图片(暂未支持)
     *
     * @param name     配置文件中的名字
     *                 开始下载
     * @param listener 下载监听器
     */
    public void downloadImage(String name, IRemoterListener listener) {

    }

    /**
     * 下载文件
     *
     * @param name     名字
     * @param url      下载地址
     * @param md5      文件md5值
     * @param listener 监听者
     */
    public void downloadFile(String name, String url, String md5, IRemoterListener listener) {
        downloadFile(name, url, md5, false, listener);
    }

    /**
     * Builds a fresh object that is not registered, so advanceObjectDone cannot see it.
     */
    public void downloadFile(String name, String url, String md5, boolean autoload, IRemoterListener listener) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)
                || TextUtils.isEmpty(md5)) {
            if (listener != null) {
                String ct = "缺少必要参数或参数错误.";
                Log.e("FRemoter-onFailed[errorCode:3]", ct);
                listener.onFailed(3, ct);
            }
            return;
        }
        RemoteObject remoteObject = new RemoteObject();
        remoteObject.group = RemoteGroup.File;
        remoteObject.name = name;
        remoteObject.url = url;
        remoteObject.md5 = md5;
        remoteObject.listener = listener;
        remoteObject.autoload = autoload;
        downloadFile(remoteObject, listener);
    }


    /**
     * Name, url and md5 are all required, else error code 3.
     */
    public void downloadFile(RemoteObject remoteObject, IRemoterListener listener) {
        if (remoteObject == null || TextUtils.isEmpty(remoteObject.name)
                || TextUtils.isEmpty(remoteObject.url)
                || TextUtils.isEmpty(remoteObject.md5)) {
            if (listener != null) {
                String ct = "缺少必要参数或参数错误.";
                Log.e("FRemoter-onFailed[errorCode:3]", ct);
                listener.onFailed(3, ct);
            }
            return;
        }
        remoteObject.group = RemoteGroup.File;
        boolean shouldDownload = true;//默认为true;
        // A cached file is only reported when a listener is set; without one nothing happens and
        // no download starts.
        if (FRemoterUtils.fileAlreadyDownload(remoteObject)) {//--存在文件
            shouldDownload = false;
            if (remoteObject.hasListener()) {
                // Cached files live directly under the cache folder by name, e.g. name "a.json"
                // maps to <cache>/a.json.
                remoteObject.filePath = new File(FRemoter.getInstance()
                        .getFileCachePath(), remoteObject.name).getAbsolutePath();
                remoteObject.onDownloadDone();
                if (remoteObject.autoload) {
                    FRemoter.getInstance().loadFile(remoteObject.filePath, remoteObject);
                }
            }
        }
        if (shouldDownload) {
            getDownloader().downloadFile(remoteObject);
        }
    }

    public void downloadSo(SoObject soObject, IRemoterListener listener) {
        downloadSo(soObject, soObject.autoload, listener);
    }

    public void downloadSo(SoObject soObject, boolean autoload, IRemoterListener listener) {
        if (soObject == null || TextUtils.isEmpty(soObject.name) ||
                soObject.so == null || soObject.so.isEmpty()) {
            if (listener != null) {
                String ct = "SoObject 缺少必要参数或参数错误.";
                Log.e("FRemoter-onFailed[errorCode:3]", ct);
                listener.onFailed(3, ct);
            }
            return;
        }
        soObject.group = RemoteGroup.So;
        soObject.listener = listener;
        soObject.autoload = autoload;
        boolean shouldDownload = true;//默认为true;
        // A library already in the app's native path needs no file path; it is marked with status
        // 2 and loaded only if autoload is set.
        if (FRemoterUtils.soPathAlreadyInApp(soObject.name)) {
            shouldDownload = false;
            soObject.status.set(2);
            soObject.onDownloadDone();
            if (soObject.autoload) {
                Log.d("FRemoter-autoload", "name-"
                        + soObject.name + "; filePath-" + "在 NativeLibraryPath 中");
                soObject.load();
            }

        } else if (FRemoterUtils.soAlreadyDownload(soObject)) {//--存在文件
            shouldDownload = false;
            // Stored path points at the libs dir copy, e.g. <libs64>/libfoo, so later loads use
            // the current location.
            soObject.filePath = new File(getSoLibsDir(), soObject.name).getAbsolutePath();//--路径更新
            soObject.status.set(2);
            soObject.onDownloadDone();
            if (soObject.autoload) {
                soObject.load();
            }
        }
        if (shouldDownload) {
            getDownloader().downloadSo(soObject);
        }
    }

    /**
     * Folder chosen by the runtime's bitness, so 32- and 64-bit copies never mix; getDir creates
     * it when missing.
     */
    public File getSoLibsDir() {
        String dirName = "libs32";
        if (FRemoterUtils.isART64(getContext())) {
            dirName = "libs64";
        }
        return getContext().getDir(dirName, Context.MODE_PRIVATE);
    }

    /**
     * Reading happens on the executor; the existence check is done there too, so an empty path
     * fails at once but a missing file fails asynchronously, both with error code 2.
     */
    public void loadFile(final String filePaths, final RemoteObject remoteObject) {
        if (!TextUtils.isEmpty(filePaths)) {
            final File file = new File(filePaths);
            execute(new Runnable() {
                @Override
                public void run() {
                    if (file.exists()) {
                        byte[] bytes;
                        // For archives, the entry read is the file name with ".zip" removed, e.g.
                        // "data.zip" reads entry "data".
                        if (FRemoterUtils.isArchiveFile(file)) {
                            bytes = FRemoterUtils.zipFile2Byte(file, file.getName()
                                    .replace(".zip", ""));
                        } else {
                            bytes = FRemoterUtils.fileToByte(file);
                        }
                        remoteObject.onLoadDone(bytes);
                    } else {
                        String ct = "文件加载错误.";
                        Log.e("FRemoter-onFailed[errorCode:2]", ct);
                        remoteObject.onFailed(2, ct);
                    }
                }
            });
        } else {
            String ct = "文件加载错误.";
            Log.e("FRemoter-onFailed[errorCode:2]", ct);
            remoteObject.onFailed(2, ct);
        }
    }

    /**
     * Returns false for an empty path without trying a load.
     */
    public boolean loadSo(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            return FRemoterUtils.loadSoByAbsPath(new File(filePath));
        }
        return false;
    }

    public void loadImage() {
    }

    /**
     * Pause and resume calls go to whichever downloader is active at call time.
     */
    public void pause(RemoteObject remoteObject) {
        getDownloader().pause(remoteObject);
    }

    public void pauseAll() {
        getDownloader().pauseAll();
    }

    public void resume(RemoteObject remoteObject) {
        getDownloader().resume(remoteObject);
    }

    public void resumeAll() {
        getDownloader().resumeAll();
    }


    /**
     * Reads the public executor field on each call, so setting it later takes effect for later
     * loads.
     */
    public void execute(Runnable command) {
        if (executor != null) {
            executor.execute(command);
        } else {
            GlobalExecutorService.getInstance().execute(command);
        }
    }

    /**
     * 触发预下载（ 确保 每个 尝试预下载的 对象 只会执行预下载一次）
     */
    public void preDownload() {
        // Registered libraries keep their own autoload with a null listener. File entries are
        // rebuilt through the four-argument downloadFile, so autoload is off and the registered
        // object is not the one passed on.
        if (preDownloadDone.getAndSet(false)) {
            for (Map.Entry<String, SoObject> entry : RemoteObjectConfig
                    .SoConfigs().entrySet()) {
                downloadSo(entry.getValue(), null);
            }
            for (Map.Entry<String, RemoteObject> entry : RemoteObjectConfig
                    .FileConfigs().entrySet()) {
                RemoteObject value = entry.getValue();
                downloadFile(value.name, value.url, value.md5, null);
            }
        }
    }

    public void setDownloader(IDownloader downloader) {
        this.downloader = downloader;
    }

    /**
     * Computed once when first asked after init; returns null before that. An IOException from
     * creating the folder is only printed, and the path is still cached.
     */
    public String getFileCachePath() {
        if (TextUtils.isEmpty(fileCachePath) && context != null) {
            File rootFile = new File(context.getFilesDir(), "RemoterCache");
            File folderFile = new File(rootFile, "Files");
            try {
                FRemoterUtils.ensureDirectory(folderFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            fileCachePath = folderFile.getAbsolutePath();
        }
        return fileCachePath;
    }

    public Context getContext() {
        return context;
    }
}
