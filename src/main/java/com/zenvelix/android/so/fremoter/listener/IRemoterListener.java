package com.zenvelix.android.so.fremoter.listener;

import com.zenvelix.android.so.fremoter.RemoteObject;

/**
 * Follows one remote object from download start to load. onFailed takes an ErrorCode value.
 */
public interface IRemoterListener {

    void onStartDownload(RemoteObject remoteObject);

    void onProgress(int pos, int total);

    void onDownloadDone(RemoteObject remoteObject);

    void onSaveDone();

    void onUnzipDone();

    void onLoadDone(byte[] data);

    void onFailed(int errorCode, String msg);
}
