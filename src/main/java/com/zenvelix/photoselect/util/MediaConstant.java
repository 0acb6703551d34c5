package com.zenvelix.photoselect.util;

/**
 * Media type tags of MediaInfo.
 */
public class MediaConstant {

    public static final String MEDIA_PHOTO = "media_photo";
    public static final String MEDIA_VIDEO = "media_video";
}
