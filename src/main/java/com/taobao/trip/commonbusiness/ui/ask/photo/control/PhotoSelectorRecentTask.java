/*
 * Loads a page of recent media items and hands them to the listener on the main thread, tagged
 * with the caller's operation string. start() calls albumController.getRecentMediaInfo(mSize,
 * mOffset) synchronously on the calling thread. It then posts the list in a Message to a
 * main-looper Handler, whose handleMessage calls onPhotoLoaded.
 */
package com.taobao.trip.commonbusiness.ui.ask.photo.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.ui.ask.photo.IPhotoLoadedListener;

import java.util.List;

public class PhotoSelectorRecentTask extends PhotoSelectorTask {
    private IPhotoLoadedListener listener;
    private int mSize,mOffset;
    private String mOperation;
    public PhotoSelectorRecentTask(Context context,IPhotoLoadedListener listener, int mSize, int mOffset,String mOperation) {
        super(context);
        this.listener = listener;
        this.mSize = mSize;
        this.mOffset = mOffset;
        this.mOperation = mOperation;
    }

    @Override
    public void start() {
        // Bound to the main looper, so it can be built on the worker thread and still deliver the
        // result on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                List<MediaInfo> list = (List<MediaInfo>) msg.obj;
                listener.onPhotoLoaded(list, mOperation);
            }
        };
        List<MediaInfo> mediaInfos = albumController.getRecentMediaInfo(mSize, mOffset);
        Message message = new Message();
        message.obj = mediaInfos;
        handler.sendMessage(message);
        
    }
}
