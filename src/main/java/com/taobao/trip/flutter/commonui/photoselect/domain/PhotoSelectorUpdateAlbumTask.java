/*
 * Reads the album list from the controller on the worker thread and passes it to onAlbumsLoaded on
 * the main thread. The constructor keeps the album listener after the superclass has chosen a
 * controller from mediaType. execute calls getAlbumList, wraps the result in a Message and sends
 * it to a Handler on the main looper, whose handleMessage calls the listener. Each method runs its
 * own body only when $ipChange holds no IpChange; otherwise it forwards the call to ipc$dispatch.
 */
package com.taobao.trip.flutter.commonui.photoselect.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.commonui.photoselect.model.AlbumModel;
import com.taobao.trip.flutter.commonui.photoselect.ui.ZenvelixPhotoSelectFragment;

import java.util.List;

public class PhotoSelectorUpdateAlbumTask extends PhotoSelectorTask {

    /**
     * Has no cases, so every string passed in ends in an InstantReloadException that names the
     * string, its hash and this class.
     */
    public static Object ipc$super(PhotoSelectorUpdateAlbumTask photoSelectorUpdateAlbumTask, String str, Object... args) {
        switch (str.hashCode()) {
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/taobao/trip/flutter/commonui/photoselect/domain/PhotoSelectorUpdateAlbumTask"));
        }
    }

    public static transient volatile IpChange $ipChange;
    private ZenvelixPhotoSelectFragment.OnLocalAlbumListener listener;

    static {
        ReportUtil.reportClass(-520215650);
    }

    /**
     * Static reader of the private listener so the anonymous Handler can reach it; it returns the
     * field unless $ipChange redirects the call.
     */
    public static ZenvelixPhotoSelectFragment.OnLocalAlbumListener getListener(PhotoSelectorUpdateAlbumTask photoSelectorUpdateAlbumTask) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? photoSelectorUpdateAlbumTask.listener : (ZenvelixPhotoSelectFragment.OnLocalAlbumListener) ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/domain/PhotoSelectorUpdateAlbumTask;)Lcom/taobao/trip/flutter/commonui/photoselect/ui/ZenvelixPhotoSelectFragment$OnLocalAlbumListener;", new Object[]{photoSelectorUpdateAlbumTask});
    }

    /**
     * mediaType only decides which controller the superclass builds.
     */
    public PhotoSelectorUpdateAlbumTask(Context context, ZenvelixPhotoSelectFragment.OnLocalAlbumListener onLocalAlbumListener, String mediaType) {
        super(context, mediaType);
        this.listener = onLocalAlbumListener;
    }

    @Override // com.taobao.trip.flutter.commonui.photoselect.domain.PhotoSelectorTask
    public void execute() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Made on the worker thread but bound to the main looper, so handleMessage and the
            // listener run on the main thread after execute has returned.
            Handler handler = new Handler(Looper.getMainLooper()) { // from class: com.taobao.trip.flutter.commonui.photoselect.domain.PhotoSelectorUpdateAlbumTask.1
                public static transient volatile IpChange $ipChange;

                public static Object ipc$super(Handler handler, String str, Object... args) {
                    switch (str.hashCode()) {
                        default:
                            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/taobao/trip/flutter/commonui/photoselect/domain/PhotoSelectorUpdateAlbumTask$1"));
                    }
                }

                @Override // android.os.Handler
                public void handleMessage(Message message) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // message.obj holds the list from getAlbumList, cast back unchecked and
                        // passed on unchanged, null included.
                        PhotoSelectorUpdateAlbumTask.getListener(PhotoSelectorUpdateAlbumTask.this).onAlbumsLoaded((List) message.obj);
                    } else {
                        ipChange2.ipc$dispatch("handleMessage.(Landroid/os/Message;)V", new Object[]{this, message});
                    }
                }
            };
            // Runs on the thread that calls execute. If it throws, nothing is sent and
            // onAlbumsLoaded is never called for this task.
            List<AlbumModel> list = this.albumController.getAlbumList();
            Message message = new Message();
            message.obj = list;
            handler.sendMessage(message);
        } else {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
        }
    }
}
