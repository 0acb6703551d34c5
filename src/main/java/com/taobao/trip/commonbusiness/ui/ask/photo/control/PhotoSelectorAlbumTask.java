/*
 * Loads the media items of one named album and hands them to the listener on the main thread,
 * tagged with the operation "update". start() queries the inherited albumController synchronously
 * on the thread that calls it. It then posts the list in a Message to a main-looper Handler, whose
 * handleMessage calls onPhotoLoaded.
 */
package com.taobao.trip.commonbusiness.ui.ask.photo.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.ui.ask.photo.IPhotoLoadedListener;

import java.util.List;

public class PhotoSelectorAlbumTask extends PhotoSelectorTask {
    private String name;
    private IPhotoLoadedListener listener;
    public PhotoSelectorAlbumTask(Context context,String name,IPhotoLoadedListener listener) {
        super(context);
        this.name = name;
        this.listener = listener;
    }

    @Override
    public void start() {
        // Binding to the main looper lets this Handler be created on a worker thread that has no
        // looper of its own.
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                List<MediaInfo> list = (List<MediaInfo>) msg.obj;
                listener.onPhotoLoaded(list,"update");
            }
        };
        List<MediaInfo> mediaInfos = albumController.getAlbumMediaInfo(name);
        Message message = new Message();
        message.obj = mediaInfos;
        handler.sendMessage(message);
    }

}
