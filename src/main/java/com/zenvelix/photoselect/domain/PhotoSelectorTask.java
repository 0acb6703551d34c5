package com.zenvelix.photoselect.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvelix.photoselect.controller.AlbumController;
import com.zenvelix.photoselect.controller.BaseAlbumController;
import com.zenvelix.photoselect.controller.VideoAlbumController;
import com.zenvelix.photoselect.util.MediaConstant;

/**
 * A queued loading job. PhotoSelectorDomain calls start on its worker thread; results are handed
 * to the listener on the main thread.
 */
public abstract class PhotoSelectorTask {
    protected BaseAlbumController albumController;

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The media type picks the controller: videos for MediaConstant.MEDIA_VIDEO, photos otherwise.
     */
    public PhotoSelectorTask(Context context, String mediaType) {
        if (MediaConstant.MEDIA_VIDEO.equals(mediaType)) {
            albumController = new VideoAlbumController(context);
        } else {
            albumController = new AlbumController(context);
        }
    }

    public abstract void start();
}
