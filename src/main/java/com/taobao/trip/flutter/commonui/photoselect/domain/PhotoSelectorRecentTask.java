/*
 * Loads all media from the controller on the worker thread and delivers the list to a listener's
 * onPhotoLoaded on the main thread. The superclass picks the controller from mediaType. execute
 * calls getAllMediaInfo, puts the list in a Message and sends it to a Handler bound to the main
 * looper. When $ipChange holds an IpChange, each method forwards to ipc$dispatch instead of
 * running its body.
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

public class PhotoSelectorRecentTask extends PhotoSelectorTask {

    /**
     * Has no cases, so any string passed in throws an InstantReloadException that names it and
     * this class.
     */
    public static Object ipc$super(PhotoSelectorRecentTask photoSelectorRecentTask, String str, Object... args) {
        switch (str.hashCode()) {
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/taobao/trip/flutter/commonui/photoselect/domain/PhotoSelectorRecentTask"));
        }
    }

    public static transient volatile IpChange $ipChange;
    private ZenvelixPhotoSelectFragment.OnLocalReccentListener listener;

    static {
        ReportUtil.reportClass(137568461);
    }

    /**
     * Static access to the private listener for the anonymous Handler.
     */
    public static ZenvelixPhotoSelectFragment.OnLocalReccentListener getListener(PhotoSelectorRecentTask photoSelectorRecentTask) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? photoSelectorRecentTask.listener : (ZenvelixPhotoSelectFragment.OnLocalReccentListener) ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/domain/PhotoSelectorRecentTask;)Lcom/taobao/trip/flutter/commonui/photoselect/ui/ZenvelixPhotoSelectFragment$OnLocalReccentListener;", new Object[]{photoSelectorRecentTask});
    }

    /**
     * mediaType only decides which controller the superclass builds.
     */
    public PhotoSelectorRecentTask(Context context, ZenvelixPhotoSelectFragment.OnLocalReccentListener onLocalReccentListener, String mediaType) {
        super(context, mediaType);
        this.listener = onLocalReccentListener;
    }

    @Override // com.taobao.trip.flutter.commonui.photoselect.domain.PhotoSelectorTask
    public void execute() {
        IpChange ipChange = $ipChange;
        // When $ipChange holds an IpChange, the call is forwarded and the body below does not run.
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        System.nanoTime();
        // Made on each call on the worker thread but tied to the main looper, so the callback
        // below runs on the main thread.
        Handler handler = new Handler(Looper.getMainLooper()) { // from class: com.taobao.trip.flutter.commonui.photoselect.domain.PhotoSelectorRecentTask.1
            public static transient volatile IpChange $ipChange;

            public static Object ipc$super(Handler handler, String str, Object... args) {
                switch (str.hashCode()) {
                    default:
                        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/taobao/trip/flutter/commonui/photoselect/domain/PhotoSelectorRecentTask$1"));
                }
            }

            @Override // android.os.Handler
            public void handleMessage(Message message) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("handleMessage.(Landroid/os/Message;)V", new Object[]{this, message});
                    return;
                }
                // Gets exactly the list from getAllMediaInfo, cast unchecked; a null result is
                // passed on as null.
                PhotoSelectorRecentTask.getListener(PhotoSelectorRecentTask.this).onPhotoLoaded((List) message.obj);
            }
        };
        // Runs on the calling thread. An exception here means no message and no callback.
        List<MediaInfo> list = this.albumController.getAllMediaInfo();
        Message message = new Message();
        message.obj = list;
        handler.sendMessage(message);
    }
}
