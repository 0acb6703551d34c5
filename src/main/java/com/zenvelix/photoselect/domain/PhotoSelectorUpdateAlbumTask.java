/*
 * Reads the album list from the controller chosen for the media type and passes it to an
 * OnLocalAlbumListener on the main thread.
 */
package com.zenvelix.photoselect.domain;

import android.content.Context;

import com.zenvelix.photoselect.model.AlbumModel;
import com.zenvelix.photoselect.ui.ZenvelixPhotoSelectFragment;

import java.util.List;

/**
 * Loads the album list.
 */
public class PhotoSelectorUpdateAlbumTask extends PhotoSelectorTask {
    private final ZenvelixPhotoSelectFragment.OnLocalAlbumListener listener;

    public PhotoSelectorUpdateAlbumTask(Context context, ZenvelixPhotoSelectFragment.OnLocalAlbumListener listener, String mediaType) {
        super(context, mediaType);
        this.listener = listener;
    }

    @Override
    public void start() {
        // The list is built before posting, so the main thread does no MediaStore work and
        // receives exactly what the controller returned.
        final List<AlbumModel> albums = albumController.getAlbums();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAlbumsLoaded(albums);
                }
            }
        });
    }
}
