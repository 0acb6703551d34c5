/*
 * Base for the queued loading tasks: it builds the controller that each subclass's execute
 * queries, and chooses the video or general controller from mediaType.
 */
package com.taobao.trip.flutter.commonui.photoselect.domain;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.commonui.photoselect.controller.AlbumController;
import com.taobao.trip.flutter.commonui.photoselect.controller.BaseAlbumController;
import com.taobao.trip.flutter.commonui.photoselect.controller.VideoAlbumController;
import com.taobao.trip.flutter.commonui.photoselect.util.MediaConstant;

public abstract class PhotoSelectorTask {
    public static transient volatile IpChange $ipChange;
    /**
     * Always assigned in the constructor. Subclasses query it from execute on the calling thread.
     */
    public BaseAlbumController albumController;

    static {
        ReportUtil.reportClass(-989197934);
    }

    public PhotoSelectorTask(Context context, String mediaType) {
        // Only an exact match with MediaConstant.MEDIA_TYPE_VIDEO gives VideoAlbumController. Any other
        // value, null included, gets AlbumController.
        if (MediaConstant.MEDIA_TYPE_VIDEO.equals(mediaType)) {
            this.albumController = new VideoAlbumController(context);
        } else {
            this.albumController = new AlbumController(context);
        }
    }

    /**
     * Called by the domain's worker thread; each implementation posts its own result to the main
     * thread.
     */
    public abstract void execute();
}
