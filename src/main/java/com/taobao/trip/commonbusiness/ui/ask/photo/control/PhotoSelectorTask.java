package com.taobao.trip.commonbusiness.ui.ask.photo.control;

import android.content.Context;

/**
 * A queued photo loading job; PhotoSelectorController calls start on its worker thread.
 */
public abstract class PhotoSelectorTask {
    protected AlbumController albumController;

    public PhotoSelectorTask(Context context) {
        albumController = new AlbumController(context);
    }

    public abstract void start();
}
