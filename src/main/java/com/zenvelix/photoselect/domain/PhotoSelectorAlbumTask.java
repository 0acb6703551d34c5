/*
 * Queries one album's media infos by name and hands the list to an OnLocalReccentListener on the
 * main thread.
 */
package com.zenvelix.photoselect.domain;

import android.content.Context;

import com.zenvelix.photoselect.ui.ZenvelixPhotoSelectFragment;
import com.zenvelix.picturecomment.data.MediaInfo;

import java.util.List;

/**
 * Loads the items of one album, newest first.
 */
public class PhotoSelectorAlbumTask extends PhotoSelectorTask {
    private final String albumName;
    private final ZenvelixPhotoSelectFragment.OnLocalReccentListener listener;

    public PhotoSelectorAlbumTask(Context context, String albumName, ZenvelixPhotoSelectFragment.OnLocalReccentListener listener, String mediaType) {
        super(context, mediaType);
        this.albumName = albumName;
        this.listener = listener;
    }

    @Override
    public void start() {
        final List<MediaInfo> list = albumController.getAlbumMediaInfo(albumName);
        // The query runs synchronously on whatever thread calls start, and only the hand-off is
        // posted, so the listener may touch views. The list is final so the anonymous Runnable can
        // capture it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPhotoLoaded(list);
                }
            }
        });
    }
}
