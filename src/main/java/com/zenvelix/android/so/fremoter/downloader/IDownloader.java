/*
 * Declares the download operations an implementation must supply: an SoObject, a file or an image,
 * plus pausing and resuming one RemoteObject or all at once.
 */
package com.zenvelix.android.so.fremoter.downloader;

import com.zenvelix.android.so.fremoter.RemoteObject;
import com.zenvelix.android.so.fremoter.SoObject;

public interface IDownloader {
    void downloadSo(SoObject soObject);

    void downloadFile(RemoteObject remoteObject);

    void downloadImage(RemoteObject remoteObject);

    void pause(RemoteObject remoteObject);

    void resume(RemoteObject remoteObject);

    void pauseAll();

    void resumeAll();
}
