/*
 * Fetches every media info of the task's media type and delivers the list to an
 * OnLocalReccentListener on the main thread.
 */
package com.zenvelix.photoselect.domain;

import android.content.Context;

import com.zenvelix.photoselect.ui.ZenvelixPhotoSelectFragment;
import com.zenvelix.picturecomment.data.MediaInfo;

import java.util.List;

/**
 * Loads every item of the media type, newest first.
 */
public class PhotoSelectorRecentTask extends PhotoSelectorTask {
    private final ZenvelixPhotoSelectFragment.OnLocalReccentListener listener;

    public PhotoSelectorRecentTask(Context context, ZenvelixPhotoSelectFragment.OnLocalReccentListener listener, String mediaType) {
        super(context, mediaType);
        this.listener = listener;
    }

    @Override
    public void start() {
        // This query blocks the thread that calls start; only the callback is posted, and the
        // listener may be null, in which case the list is dropped.
        final List<MediaInfo> list = albumController.getCurrentMediaInfo();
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
