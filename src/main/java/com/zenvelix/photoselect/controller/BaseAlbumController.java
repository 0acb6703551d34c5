package com.zenvelix.photoselect.controller;

import android.content.ContentResolver;
import android.content.Context;

import com.zenvelix.business.upload.PhotoModel;
import com.zenvelix.photoselect.model.AlbumModel;
import com.zenvelix.picturecomment.data.AlbumMediaInfo;
import com.zenvelix.picturecomment.data.MediaInfo;

import java.util.List;

/**
 * Reads one kind of media (photos or videos) from the device's MediaStore.
 */
public abstract class BaseAlbumController {
    protected ContentResolver resolver;

    public BaseAlbumController(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * All albums, the aggregate one first.
     */
    public abstract List<AlbumModel> getAlbums();

    /**
     * All items, newest first.
     */
    public abstract List<PhotoModel> getCurrent();

    public abstract List<MediaInfo> getCurrentMediaInfo();

    /**
     * The items taken in the current city, or null where there is no such grouping.
     */
    public abstract AlbumMediaInfo getCurrentCityMediaInfo();

    public abstract List<PhotoModel> getAlbum(String albumName);

    public abstract List<MediaInfo> getAlbumMediaInfo(String albumName);
}
