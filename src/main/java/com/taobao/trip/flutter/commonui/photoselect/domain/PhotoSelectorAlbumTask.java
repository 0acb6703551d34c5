/*
 * Loads the media of one named bucket on the worker thread and hands the list to a listener on the
 * main thread. The superclass first chooses the controller from mediaType, and the constructor
 * then stores the bucket name and listener. execute asks the controller for the bucket's media,
 * puts the list in a Message and sends it to a Handler bound to the main looper, whose
 * handleMessage passes it to onPhotoLoaded. Each method runs its own body only when $ipChange
 * holds no IpChange; otherwise it forwards the call to ipc$dispatch.
 */
package com.taobao.trip.flutter.commonui.photoselect.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.commonui.photoselect.model.MediaInfo;
import com.taobao.trip.flutter.commonui.photoselect.ui.ZenvelixPhotoSelectFragment;

import java.util.List;

public class PhotoSelectorAlbumTask extends PhotoSelectorTask {

    /**
     * Has no cases, so every string passed in ends in an InstantReloadException that names the
     * string, its hash and this class.
     */
    public static Object ipc$super(PhotoSelectorAlbumTask photoSelectorAlbumTask, String str, Object... args) {
        switch (str.hashCode()) {
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/taobao/trip/flutter/commonui/photoselect/domain/PhotoSelectorAlbumTask"));
        }
    }

    public static transient volatile IpChange $ipChange;
    private String albumName;
    private ZenvelixPhotoSelectFragment.OnLocalReccentListener listener;

    static {
        ReportUtil.reportClass(796787879);
    }

    /**
     * Static reader of the private listener, used by the anonymous Handler; it returns the field
     * unless $ipChange redirects the call.
     */
    public static ZenvelixPhotoSelectFragment.OnLocalReccentListener getListener(PhotoSelectorAlbumTask photoSelectorAlbumTask) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? photoSelectorAlbumTask.listener : (ZenvelixPhotoSelectFragment.OnLocalReccentListener) ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/domain/PhotoSelectorAlbumTask;)Lcom/taobao/trip/flutter/commonui/photoselect/ui/ZenvelixPhotoSelectFragment$OnLocalReccentListener;", new Object[]{photoSelectorAlbumTask});
    }

    /**
     * albumName is the bucket name later given to getBucketMedia; mediaType picks the controller in the
     * superclass.
     */
    public PhotoSelectorAlbumTask(Context context, String albumName, ZenvelixPhotoSelectFragment.OnLocalReccentListener onLocalReccentListener, String mediaType) {
        super(context, mediaType);
        this.albumName = albumName;
        this.listener = onLocalReccentListener;
    }

    @Override // com.taobao.trip.flutter.commonui.photoselect.domain.PhotoSelectorTask
    public void execute() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The Handler is made on the worker thread but bound to the main looper, so
            // handleMessage, and with it the listener, runs on the main thread after execute has
            // returned.
            Handler handler = new Handler(Looper.getMainLooper()) { // from class: com.taobao.trip.flutter.commonui.photoselect.domain.PhotoSelectorAlbumTask.1
                public static transient volatile IpChange $ipChange;

                public static Object ipc$super(Handler handler, String str, Object... args) {
                    switch (str.hashCode()) {
                        default:
                            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/taobao/trip/flutter/commonui/photoselect/domain/PhotoSelectorAlbumTask$1"));
                    }
                }

                @Override // android.os.Handler
                public void handleMessage(Message message) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // message.obj is cast back unchecked and passed on as is, so whatever
                        // getBucketMedia returned, null included, reaches the listener.
                        PhotoSelectorAlbumTask.getListener(PhotoSelectorAlbumTask.this).onPhotoLoaded((List) message.obj);
                    } else {
                        ipChange2.ipc$dispatch("handleMessage.(Landroid/os/Message;)V", new Object[]{this, message});
                    }
                }
            };
            // Runs on the thread that calls execute. If it throws, no message is sent and the
            // listener is never called.
            List<MediaInfo> list = this.albumController.getBucketMedia(this.albumName);
            Message message = new Message();
            message.obj = list;
            handler.sendMessage(message);
            return;
        }
        ipChange.ipc$dispatch("a.()V", new Object[]{this});
    }
}
