/*
 * Grid adapter for picking videos, with each cell drawn by a VideoItem. A cell's cover comes from
 * an in-memory cache, from the item's stored cover, or from a thumbnail built on one of two
 * background HandlerThreads. Tapping a cover sends the position to the listener's preview
 * callback. Tapping the checkbox first checks the duration and size limits, then flips the item's
 * isChecked flag and updates the shared selection in MediaUtils. thumbnailCache is shared by the
 * UI thread and both worker threads and is only touched inside synchronized blocks. The
 * constructor starts the threads, update replaces the data and clears the selection, and destroy
 * quits the threads, which are never restarted.
 */
package com.zenvelix.photoselect.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvelix.commonui.utils.VideoUtils;
import com.zenvelix.photoselect.util.MediaConstant;
import com.zenvelix.photoselect.util.MediaUtils;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;

import mivevan.android.appcompat.widget.ZenvelixToast;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoSelectorAdapter extends BaseMediaSelectorAdapter {

    /**
     * Limits in seconds; 0 means unset, and canAddMedia replaces 0 with 10 and 300 on first use.
     */
    private int minDurationSeconds;
    private int maxDurationSeconds;
    HandlerThread mHandlerThread1 = null;
    HandlerThread mHandlerThread2 = null;
    Handler mHandler1 = null;
    Handler mHandler2 = null;
    /**
     * Maps a video URL to a thumbnail file path; entries are only added, never removed, while the
     * adapter lives.
     */
    private HashMap<String, String> thumbnailCache = new HashMap<>();

    public VideoSelectorAdapter(Context cxt, ArrayList<MediaInfo> items, int width) {
        super(cxt, items);

        // setItemWidth builds itemLayoutParams, which getView applies to each new cell, so it runs
        // before any cell is created.
        setItemWidth(width);
        startHandlerThreads();

    }

    private void startHandlerThreads(){
        mHandlerThread1 = new HandlerThread("videoBitmapDisplay1");
        mHandlerThread1.start();
        mHandlerThread2 = new HandlerThread("videoBitmapDisplay2");
        mHandlerThread2.start();
        this.mHandler1 = new Handler(this.mHandlerThread1.getLooper());
        this.mHandler2 = new Handler(this.mHandlerThread2.getLooper());
    }

    // 校验视频时长与大小是否满足限制，不满足时提示并返回 false
    private boolean canAddMedia(MediaInfo info) {
        // Only video items are checked; null and any other media type always pass.
        if (info != null && MediaConstant.MEDIA_VIDEO.equals(info.getMediaType())) {
            long size = info.getSize();
            int durationSeconds = info.getDuration() / 1000;
            // The defaults are written back into the fields, so once a check has run, a zero limit
            // stays replaced until setLimit sets it again.
            if (minDurationSeconds == 0) {
                minDurationSeconds = 10;
            }
            // Duration is truncated to whole seconds: a 9999 ms clip counts as 9 s and fails the
            // default minimum of 10.
            if (durationSeconds < minDurationSeconds) {
                ZenvelixToast.makeText(context,
                        "\u89c6\u9891\u6700\u77ed" + minDurationSeconds + "\u79d2\u54e6\uff5e", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (maxDurationSeconds == 0) {
                maxDurationSeconds = 300;
            }
            // A limit of 300 uses a fixed text in the message; any other limit is shown as its
            // number of seconds.
            String maxDurationText = maxDurationSeconds == 300 ? "5\u5206\u949f" : maxDurationSeconds + "\u79d2";
            if (durationSeconds > maxDurationSeconds) {
                ZenvelixToast.makeText(context,
                        "\u4e0a\u4f20\u89c6\u9891\u6700\u957f\u4e0d\u80fd\u8d85\u8fc7" + maxDurationText + "\u54e6", Toast.LENGTH_SHORT).show();
                return false;
            }
            // Size is checked in bytes, and only after both duration checks, so a clip that fails
            // both shows only the duration message.
            if (size > 1073741824L) {
                ZenvelixToast.makeText(context,
                        "\u4e0a\u4f20\u89c6\u9891\u6700\u5927\u4e0d\u80fd\u8d85\u8fc71G\uff0c\u4e14\u65f6\u957f\u4e0d\u80fd\u8d85\u8fc75\u5206\u949f\u54e6",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        VideoItem photoItem = null;
        // Reuses convertView only when it is already a VideoItem; new cells get the square layout
        // params from setItemWidth.
        if (convertView != null && convertView instanceof VideoItem) {
            photoItem = (VideoItem) convertView;
        } else {
            photoItem = new VideoItem(context);
            photoItem.mRlPhotoItem.setLayoutParams(itemLayoutParams);

        }

        MediaInfo item = this.models.get(position);
        boolean selected = item.isChecked;
        // Thumbnail errors are caught so the rest of the cell still binds.
        try {
            Log.d("mediagrid", "render image position " + position);
            loadThumbnail(item.getVideoURL(), item.getVideoId(), photoItem, item, position);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        photoItem.setSelected(selected);
        photoItem.getBgItem().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each bind sets a new listener that captures the current position, so a recycled
                // cell always reports its present position.
                if (listener != null) {
                    listener.onPreviewClicked(position);
                }
                Log.d("mediagrid", "click image position " + position);
            }
        });

        final VideoItem finalPhotoItem = photoItem;
        photoItem.getCheckBox().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View a) {
                // The list can shrink between binding and the click, so the captured position is
                // checked again against the current size.
                if (listener == null || models == null || models.size() <= position) {
                    return;
                }
                MediaInfo item = models.get(position);

                boolean canAdd = canAddMedia(item);
                if (!canAdd) {
                    return;
                }
                if (position < models.size()) {
                    MediaInfo mediaInfo = models.get(position);

                    // Every entry in MediaUtils.selectMediaInfos is passed to replaceVideo before
                    // the toggle.
                    for(MediaInfo model : MediaUtils.selectMediaInfos){
                        MediaUtils.replaceVideo(model);
                    }

                    // The assignment flips isChecked and tests the new value: an item that is now
                    // checked goes to addMedia, and one that is now unchecked goes to
                    // replaceVideo.
                    if (mediaInfo.isChecked = !mediaInfo.isChecked) {
                        MediaUtils.addMedia(mediaInfo);
                    }else{
                        MediaUtils.replaceVideo(mediaInfo);
                    }
                }
                // With cleared false, the badge text stays as it is and only the background
                // follows the new isChecked value; notifyDataSetChanged then rebinds the visible
                // cells.
                finalPhotoItem.setSelectNumber(MediaUtils.selectMediaInfos.size(), models.get(position).isChecked, false);
                listener.onSelectClicked(a, position);
                notifyDataSetChanged();
            }
        });
        // Also called with cleared false, so item.order is passed but not shown.
        photoItem.setSelectNumber(item.order, selected, false);

        return photoItem;
    }

    private void loadThumbnail(String uri, int videoId, VideoItem photoItem, MediaInfo item, int position) {
        // The tag records which video this cell shows; background results are dropped if the
        // recycled cell has since been tagged with another URL.
        photoItem.setTag(uri);
        String cached;
        synchronized (thumbnailCache) {
            cached = thumbnailCache.get(uri);
        }
        // An empty cached value, which is stored when no thumbnail could be made, falls through to
        // the cover image or a new load.
        if (!TextUtils.isEmpty(cached)) {
            photoItem.setImageDrawable(cached, item.getDuration(), item.getSize());
        } else if (!TextUtils.isEmpty(item.getCoverImage())) {
            photoItem.setImageDrawable(item.getCoverImage(), item.getDuration(), item.getSize());
        } else {
            photoItem.clearImage();
            // Odd positions go to the first worker and even positions to the second, spreading the
            // loads over two threads; each thread runs its jobs in the order they were posted.
            if (position % 2 == 1) {
                mHandler1.post(() -> {
                    String filePath = "";
                    try {
                        ContentResolver cr = context.getContentResolver();
                        // In this branch, ContentResolver.loadThumbnail fetches a 200x200 bitmap,
                        // which is saved to a local file named using the video id.
                        if (APILevelUtil.isOnAndroidQ()) {
                            Bitmap bitmap = cr.loadThumbnail(Uri.parse(item.getVideoURL()), new Size(200, 200), null);
                            filePath = VideoUtils.saveBitmapLocal(context, bitmap, String.valueOf(item.getVideoId()));
                        } else {
                            // getThumbnail creates the micro thumbnail if it does not exist yet;
                            // its returned bitmap is unused, and the query below reads that
                            // thumbnail's file path.
                            MediaStore.Video.Thumbnails.getThumbnail(cr, item.getVideoId(), MediaStore.Images.Thumbnails.MICRO_KIND, null);

                            String[] projection = {MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA};
                            Cursor thumbnailCursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                                    MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{item.getVideoId() + ""}, null);

                            try {
                                if (thumbnailCursor.moveToNext()) {
                                    filePath = thumbnailCursor.getString(thumbnailCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                                }
                            } finally {
                                thumbnailCursor.close();
                            }
                        }
                    } catch (Exception e) {
                        UniApi.c().e("VideoSelectorAdapter", e.toString());
                    }
                    // Any failure above leaves filePath empty, so VideoUtils.getThumbnailFromVideo
                    // is tried last.
                    if (TextUtils.isEmpty(filePath)) {
                        filePath = VideoUtils.getThumbnailFromVideo(context, uri, videoId);
                    }
                    // The path is stored on the item and in the cache even when empty, so a later
                    // bind of this item tries the load again.
                    item.setCoverImage(filePath);
                    synchronized (thumbnailCache) {
                        thumbnailCache.put(uri, filePath);
                    }
                    final String finalPath = filePath;
                    // The result is applied on the UI thread through the view's post.
                    photoItem.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.equals(uri, (String) photoItem.getTag())) {
                                return;
                            }
                            photoItem.setImageDrawable(finalPath, item.getDuration(), item.getSize());
                        }
                    });
                });
            } else {
                // Does the same work as the odd-position job, on the second thread.
                mHandler2.post(() -> {
                    String filePath = "";

                    try {
                        ContentResolver cr = context.getContentResolver();
                        if (APILevelUtil.isOnAndroidQ()) {
                            Bitmap bitmap = cr.loadThumbnail(Uri.parse(item.getVideoURL()), new Size(200, 200), null);
                            filePath = VideoUtils.saveBitmapLocal(context, bitmap, String.valueOf(item.getVideoId()));
                        } else {
                            MediaStore.Video.Thumbnails.getThumbnail(cr, item.getVideoId(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
                            String[] projection = {MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA};
                            Cursor thumbnailCursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                                    MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{item.getVideoId() + ""}, null);
                            try {
                                if (thumbnailCursor.moveToNext()) {
                                    filePath = thumbnailCursor.getString(thumbnailCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                                }
                            } finally {
                                thumbnailCursor.close();
                            }
                        }
                    } catch (Exception e) {
                        UniApi.c().e("VideoSelectorAdapter", e.toString());
                    }

                    if (TextUtils.isEmpty(filePath)) {
                        filePath = VideoUtils.getThumbnailFromVideo(context, uri, videoId);
                    }
                    item.setCoverImage(filePath);
                    synchronized (thumbnailCache) {
                        thumbnailCache.put(uri, filePath);
                    }
                    final String finalPath = filePath;
                    photoItem.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.equals(uri, (String) photoItem.getTag())) {
                                return;
                            }
                            photoItem.setImageDrawable(finalPath, item.getDuration(), item.getSize());
                        }
                    });
                });
            }
        }
    }

    @Override
    public void setItemWidth(int width) {
        int spacing = context.getResources().getDimensionPixelSize(2131165482);
        // Splits the width into horizentalNum columns minus the gaps between them: with a width of
        // 1080, 4 columns and 12 px spacing, (1080 - 3 * 12) / 4 = 261 px per square cell.
        this.itemWidth = (width - (horizentalNum - 1) * spacing) / horizentalNum;
        itemLayoutParams = new LinearLayout.LayoutParams(this.itemWidth, this.itemWidth);
    }

    @Override
    public void setListener(onGridClickListener listener) {

        this.listener = listener;
    }

    @Override
    public ArrayList<MediaInfo> getItems() {
        // A list of two or more items is returned as a new list holding the same MediaInfo
        // objects; a list of zero or one item is returned as the backing list itself.
        if (models.size() > 1) {
            int size = models.size();
            ArrayList<MediaInfo> modelsSelectPrepare = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                modelsSelectPrepare.add(models.get(i));

            }
            return modelsSelectPrepare;
        }
        return models;
    }

    @Override
    public void update(List<MediaInfo> items) {
        if (items == null) {
            return;
        }
        // The input is copied first because the caller may pass the adapter's own list (getItems
        // returns it when it holds at most one item), and models.clear() would otherwise empty it.
        items = new ArrayList<>(items);
        models.clear();
        for (MediaInfo item : items) {
            // Each incoming item is reset to unchecked with order -1, which changes the caller's
            // objects.
            item.isChecked = false;
            item.order = -1;
            models.add(item);
        }
        // MediaUtils shares this same list object, so later changes to models are visible there
        // too.
        MediaUtils.allMediaInfos = models;
        MediaUtils.mediaInfoMapping();
        notifyDataSetChanged();
    }

    /**
     * Values are in seconds; 0 keeps the default that canAddMedia applies.
     */
    public void setLimit(int minDuration, int maxDuration) {
        this.minDurationSeconds = minDuration;
        this.maxDurationSeconds = maxDuration;

    }

    @Override
    public void destroy() {
        // quit drops any jobs still queued, so cells still waiting for a thumbnail keep the
        // placeholder.
        if (this.mHandlerThread1 != null) {
            this.mHandlerThread1.quit();
        }

        if (this.mHandlerThread2 != null) {
            this.mHandlerThread2.quit();
        }
    }
}
