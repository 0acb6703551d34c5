/*
 * Asks the controller chosen for the media type for the current-city group and hands the result to
 * an OnLocalCityRecentListener on the main thread.
 */
package com.zenvelix.photoselect.domain;

import android.content.Context;

import com.zenvelix.photoselect.ui.ZenvelixPhotoSelectFragment;
import com.zenvelix.picturecomment.data.AlbumMediaInfo;

/**
 * Loads the items taken in the current city; the listener gets null where there is none.
 */
public class PhotoSelectorCityRecentTask extends PhotoSelectorTask {
    private final ZenvelixPhotoSelectFragment.OnLocalCityRecentListener listener;

    public PhotoSelectorCityRecentTask(Context context, ZenvelixPhotoSelectFragment.OnLocalCityRecentListener listener, String mediaType) {
        super(context, mediaType);
        this.listener = listener;
    }

    @Override
    public void start() {
        final AlbumMediaInfo info = albumController.getCurrentCityMediaInfo();
        // The lookup has already finished on the caller's thread; posting moves only the delivery
        // onto the main looper, and the listener is null-checked there rather than here.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCityPhotoLoaded(info);
                }
            }
        });
    }
}
