package com.taobao.trip.commonbusiness.ui.ask.photo;

import com.zenvelix.picturecomment.data.MediaInfo;

import java.util.List;

/**
 * Photos were loaded; from is the operation of the request ("update" replaces the grid, "append"
 * adds to it).
 */
public interface IPhotoLoadedListener {
    void onPhotoLoaded(List<MediaInfo> result, String from);
}
