/*
 * Declares the three queries a photo-picker album source must answer: all media, album summaries,
 * and one bucket's media. It also gives each subclass the ContentResolver it queries.
 */
package com.taobao.trip.flutter.commonui.photoselect.controller;

import android.content.ContentResolver;
import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.commonui.photoselect.model.AlbumModel;
import com.taobao.trip.flutter.commonui.photoselect.model.MediaInfo;

import java.util.List;

public abstract class BaseAlbumController {
    public static transient volatile IpChange $ipChange;
    /**
     * Taken once from the constructor's Context and used by every subclass query.
     */
    public ContentResolver contentResolver;

    static {
        ReportUtil.trackClassLoad(-763815698);
    }

    public abstract List<MediaInfo> getAllMediaInfo();

    public abstract List<AlbumModel> getAlbumList();

    public abstract List<MediaInfo> getBucketMedia(String bucketName);

    public BaseAlbumController(Context context) {
        this.contentResolver = context.getContentResolver();
    }
}
