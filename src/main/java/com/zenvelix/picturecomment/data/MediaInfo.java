/*
 * Serializable media item record: a photo or video URL, media type (photo by default), selection
 * state, capture time, GPS text, duration, size, video fields, tag ids and pixel dimensions.
 * Identity in equals and hashCode comes from the image URL when it is non-empty, otherwise from
 * the video URL, so lists of these items can be searched with contains. Items sort by the public
 * order field, which is -1 while the item is unselected.
 */
package com.zenvelix.picturecomment.data;

import android.text.TextUtils;
import android.util.Log;

import com.zenvelix.photoselect.util.MediaConstant;

import java.io.Serializable;

public class MediaInfo implements Serializable, Cloneable, Comparable {

    /**
     * A fixed serialVersionUID keeps deserialization working across builds while it is unchanged,
     * since instances travel inside Bundles as Serializable extras.
     */
    private static final long serialVersionUID = 8180545313420261418L;
    private String url;
    private String mediaType = MediaConstant.MEDIA_PHOTO;
    public boolean isChecked = false;
    /**
     * Selection index: -1 means not selected. The preview page resets it to -1 on deselect and
     * sets it to the current page index on select.
     */
    public int order = -1;
    public int pageOrder = -1;
    private String produce_time;
    private String gps_info;
    private int mDuration;
    private long mSize;
    private int canZoom;
    private String videoURL;
    private String videoRecordTime;
    private String coverImage;
    private int videoId;
    public int id;
    private String tagIds;
    private int type;
    private long width;
    private long height;

    public MediaInfo() {

    }

    public MediaInfo(String url) {
        this.url = url;
    }

    /**
     * super.clone copies every field as-is, so the copy shares the same String instances, which is
     * harmless because strings are immutable.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        MediaInfo mediaInfo = null;
        try {
            mediaInfo = (MediaInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            Log.w("StackTrace", e);
        }
        return mediaInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getProduce_time() {
        return produce_time;
    }

    public void setProduce_time(String produce_time) {
        this.produce_time = produce_time;
    }

    public String getGps_info() {
        return gps_info;
    }

    public void setGps_info(String gps_info) {
        this.gps_info = gps_info;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public int getCanZoom() {
        return canZoom;
    }

    public void setCanZoom(int canZoom) {
        this.canZoom = canZoom;
    }

    /**
     * The URL decides equality first: two items with the same URL are equal even if their video
     * URLs differ. The video URL is compared only when this item's URL is null or empty. When both
     * are empty the result is false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediaInfo)) {
            return false;
        }
        MediaInfo media = (MediaInfo) obj;
        if (!TextUtils.isEmpty(url)) {
            // String.equals returns false when the other item's URL is null, so an item with only
            // a video URL never matches one with an image URL.
            return url.equals(media.getUrl());
        } else if (!TextUtils.isEmpty(videoURL)) {
            return videoURL.equals(media.getVideoURL());
        }
        return false;
    }

    /**
     * Uses the same precedence as equals (URL, then video URL), so equal items hash alike. Items
     * with neither URL fall back to the identity hash.
     */
    @Override
    public int hashCode() {
        if (!TextUtils.isEmpty(url)) {
            return url.hashCode();
        } else if (!TextUtils.isEmpty(videoURL)) {
            return videoURL.hashCode();
        }
        return super.hashCode();
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getCoverImage() {
        return this.coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getVideoId() {
        return this.videoId;
    }

    public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    /**
     * Orders by the public order field. This returns 1 when the other item's order is smaller, 0
     * for equal orders, and -1 otherwise and for a null argument. For example, this 3 against other
     * 1 gives 1, and 2 against 2 gives 0. A non-MediaInfo argument throws ClassCastException.
     */
    @Override
    public int compareTo(Object object) {
        if (null != object) {
            if (((MediaInfo) object).order < order) {
                return 1;
            }
            if (((MediaInfo) object).order == order) {
                return 0;
            }
        }
        return -1;
    }
}
