package com.zenvelix.picturecomment.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named group of media, such as the photos taken in one city.
 */
public class AlbumMediaInfo implements Serializable {
    private String albumName;
    private List<MediaInfo> mediaInfos = new ArrayList<>();

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public List<MediaInfo> getMediaInfos() {
        return mediaInfos;
    }

    public void setMediaInfos(List<MediaInfo> mediaInfos) {
        this.mediaInfos = mediaInfos;
    }
}
