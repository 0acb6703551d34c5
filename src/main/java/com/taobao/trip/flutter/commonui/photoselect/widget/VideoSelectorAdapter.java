/*
 * Feeds a grid of video cells by binding each position's MediaInfo to a VideoItem. A thumbnail is
 * taken from an in-memory cache or the item's cover path, or else made on one of two background
 * threads. Thumbnail jobs write their result into the MediaInfo and the cache, then post back to
 * the cell, which shows it only if the cell's tag still matches the video path. Checkbox taps
 * first validate the video's length and size, then flip its selection in the shared MediaUtils
 * lists. The threads start in the constructor and are quit in refresh, and each method first
 * defers to the static $ipChange hook when it is set.
 */
package com.taobao.trip.flutter.commonui.photoselect.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.R;
import com.taobao.trip.flutter.commonui.photoselect.model.MediaInfo;
import com.taobao.trip.flutter.commonui.photoselect.util.MediaConstant;
import com.taobao.trip.flutter.commonui.photoselect.util.MediaUtils;
import com.taobao.trip.flutter.commonui.photoselect.util.VideoUtils;

import mivevan.android.appcompat.widget.ZenvelixToast;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VideoSelectorAdapter extends BaseMediaSelectorAdapter {

    public transient static volatile IpChange $ipChange;

    static {
        ReportUtil.trackClass(1207554361);
    }

    /**
     * Two worker threads share thumbnail jobs by position parity; they are created in initThreads
     * and quit in refresh.
     */
    public HandlerThread thumbnailThread1 = null;
    public HandlerThread thumbnailThread2 = null;

    public Handler handler1 = null;
    public Handler handler2 = null;

    /**
     * Limits in seconds. A value of 0 means unset, and validateVideo then writes the defaults 10
     * and 300 into these fields.
     */
    private int maxDuration;
    private int minDuration;

    /**
     * Maps a video path to its thumbnail path. The UI thread reads it and the worker threads write
     * it, so every access locks on the map.
     */
    private HashMap<String, String> thumbnailCache = new HashMap<>();


    /**
     * The thumbnail threads start here, so they exist before any getView call posts work to them.
     */
    private VideoSelectorAdapter(Context context, ArrayList<MediaInfo> items) {
        super(context, items);
        initThreads();
    }


    public VideoSelectorAdapter(Context context, ArrayList<MediaInfo> items, int coumns) {
        // Runs the private constructor first, then sizes the cells through setItemWidth with the
        // given value.
        this(context, items);
        this.setItemWidth(coumns);
    }

    private void initThreads() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        thumbnailThread1 = new HandlerThread("videoBitmapDisplay1");
        // Each HandlerThread is started before its getLooper call, because getLooper gives null
        // for a thread that was never started.
        thumbnailThread1.start();
        thumbnailThread2 = new HandlerThread("videoBitmapDisplay2");
        thumbnailThread2.start();
        handler1 = new Handler(thumbnailThread1.getLooper());
        handler2 = new Handler(thumbnailThread2.getLooper());

    }


    public void setVideoLimits(int min, int max) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(II)V", new Object[]{this, new Integer(min), new Integer(max)});
            return;
        }
        // Stored as given; passing 0 for either keeps the default chosen later in validateVideo.
        this.minDuration = min;
        this.maxDuration = max;

    }


    @Override
    public void refresh() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }

        // Quits both loopers. initThreads runs only from the constructor, so this class never
        // starts the threads again.
        if (thumbnailThread1 != null) {
            thumbnailThread1.quit();
        }
        if (null != thumbnailThread2) {
            thumbnailThread2.quit();
        }
    }

    @Override
    public void setOnGridClickListener(onGridClickListener listener) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/widget/BaseMediaSelectorAdapter$onGridClickListener;)V",
                    new Object[]{this, listener});
            return;
        }
        // The click handlers built in getView read this field when clicked, so a new listener
        // takes effect without rebinding.
        this.gridClickListener = listener;
    }

    @Override
    public void replaceItems(List<MediaInfo> newItems) {

        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Ljava/util/List;)V", new Object[]{this, newItems});
            return;
        }
        if (newItems == null) {
            return;
        }
        // Copying first keeps the loop working when the caller passes this adapter's own items
        // list, which the clear below would otherwise empty.
        newItems = new ArrayList<>(newItems);
        items.clear();
        for (MediaInfo mediaInfo : newItems) {
            // Every incoming item starts unchecked with order -1 before any earlier selection is
            // restored.
            mediaInfo.isChecked = false;
            mediaInfo.order = -1;
            items.add(mediaInfo);
        }
        // allMedia is pointed at this adapter's own list, not a copy, and restoreChecked runs only
        // after the reset above.
        MediaUtils.allMedia = items;
        MediaUtils.restoreChecked();
        notifyDataSetChanged();
    }


    @Override
    public void setItemWidth(int screenWidth) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(I)V", new Object[]{this, new Integer(screenWidth)});
            return;
        }
        Resources res = context.getResources();
        // Subtracts the gaps between columns and splits the rest evenly; for example, 1080 px, 3
        // columns and 6 px spacing give (1080 - 12) / 3 = 356 px per square cell.
        this.itemWidth = (screenWidth - (columnCount - 1) * res.getDimensionPixelSize(R.dimen.flutter_photoselect_video_spacing)) / columnCount;
        layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (View) change.ipc$dispatch("getView.(ILandroid/view/View;Landroid/view/ViewGroup;)Landroid/view/View;",
                    new Object[]{this, new Integer(position), convertView, parent});
        }
        final VideoItem itemHolder;
        // A recycled view is reused only when it is a VideoItem; anything else is replaced by a
        // new cell.
        if (convertView != null && convertView instanceof VideoItem) {
            itemHolder = (VideoItem) convertView;
        } else {
            itemHolder = new VideoItem(context);
            // Only new cells get the square layout params; a recycled cell keeps the params it was
            // given when it was created.
            itemHolder.mRlPhotoItem.setLayoutParams(layoutParams);
        }

        final MediaInfo info = items.get(position);
        boolean checked = info.isChecked;

        // Thumbnail binding sits in a try, so an error there is printed and the cell is still
        // returned with its selection and listeners set.
        try {
            Log.d("videoselect", "render image position " + position);
            bindThumbnail(info.getVideoURL(), info.getVideoId(), itemHolder ,info, position);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        itemHolder.setSelected(checked);

        // Listeners are replaced on every bind, so a recycled cell always reports the position it
        // was last bound to.
        itemHolder.getBgItem().setOnClickListener(new OnClickListener() {
            public transient static volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change1 = $ipChange;
                if (change1 != null && change1 instanceof IpChange) {
                    change1.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                    return;
                }
                if (gridClickListener != null) {
                    gridClickListener.onItemSelected(position);
                }
                Log.d("videoselect", "click image position " + position);
            }
        });

        itemHolder.getCheckBox().setOnClickListener(new OnClickListener() {
            public transient static volatile IpChange $ipChange;

            @Override
            public void onClick(View arg0) {
                IpChange change1 = $ipChange;
                if (change1 != null && change1 instanceof IpChange) {
                    change1.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, arg0});
                    return;
                }
                // Guards against the list having shrunk since this view was bound, so
                // items.get(position) below stays in range.
                if (gridClickListener == null || items == null || items.size() <= position) {
                    return;
                }
                MediaInfo itemInfo = items.get(position);
                // A rejected video has already shown a toast inside validateVideo, and its
                // selection is left unchanged.
                if (!VideoSelectorAdapter.isVideoAllowed(VideoSelectorAdapter.this, itemInfo)) {
                    return;
                }
                VideoSelectorAdapter.toggleSelectionAt(VideoSelectorAdapter.this, position);
                // showNumber is false, so only the badge background follows the new state;
                // notifyDataSetChanged then rebinds every visible cell.
                itemHolder.setSelectNumber(MediaUtils.selectedMedia.size(), items.get(position).isChecked, false);
                gridClickListener.onItemClick(arg0, position);
                notifyDataSetChanged();
            }

        });
        // order is passed as the number, but with showNumber false the badge text is left as it
        // was.
        itemHolder.setSelectNumber(items.get(position).order, checked, false);
        return itemHolder;
    }


    private boolean validateVideo(MediaInfo info) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Boolean) change.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/model/MediaInfo;)Z",
                    new Object[]{this, info});
        }
        // Null and non-video items pass. Duration is truncated to whole seconds, so a 9900 ms clip
        // counts as 9 and fails the default minimum of 10.
        boolean isValidate = true;
        if (info != null && MediaConstant.MEDIA_TYPE_VIDEO.equals(info.getMediaType())) {// 如果是视频，判断是否超过最大上传限制
            long size = info.getSize();
            int duration = info.getDuration() / 1000;

            if (minDuration == 0) {
                minDuration = 10;
            }
            if (duration < minDuration) {
                ZenvelixToast.makeText(context, "视频最短" + minDuration + "秒哦～", Toast.LENGTH_SHORT).show();
                isValidate = false;
            } else {

                if (maxDuration == 0) {
                    maxDuration = 5 * 60;
                }
                // The label reads as minutes only when the limit is exactly 300 seconds; any other
                // limit is shown as its seconds count.
                String sMaxDuration = maxDuration == (5 * 60) ? "5分钟" : maxDuration + "秒";
                if (duration > maxDuration) {
                    ZenvelixToast.makeText(context, "上传视频最长不能超过" + sMaxDuration + "哦", Toast.LENGTH_SHORT).show();
                    isValidate = false;
                } else if (size > 1073741824L) {
                    ZenvelixToast.makeText(context, "上传视频最大不能超过1G，且时长不能超过" + "5分钟哦", Toast.LENGTH_SHORT).show();
                    isValidate = false;
                }
            }

        }
        return isValidate;
    }

    private void bindThumbnail(final String path, final int videoId, final VideoItem item, final MediaInfo info, final int position) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Ljava/lang/String;ILcom/taobao/trip/flutter/commonui/photoselect/widget/VideoItem;Lcom/taobao/trip/flutter/commonui/photoselect/model/MediaInfo;I)V",
                    new Object[]{this, path, new Integer(videoId), item, info, new Integer(position)});
            return;
        }
        // The cell is tagged with the path before any async work, so a late result can tell
        // whether the cell has since been rebound to another video.
        item.setTag(path);
        String cachedThumb;
        synchronized (thumbnailCache) {
            cachedThumb = thumbnailCache.get(path);
        }
        // An empty cached value counts as a miss, and the load is tried again; a job whose
        // thumbnail came back empty can store one.
        if (!TextUtils.isEmpty(cachedThumb)) {
            item.setImageDrawable(cachedThumb ,info.getDuration() ,info.getSize() );
            return;
        }
        // With no cover path yet, the placeholder is shown. The job goes to handler1 for odd
        // positions and handler2 for even ones, so work is spread over both threads.
        if (TextUtils.isEmpty(info.getCoverImage())) {
            item.clearImage();
            (position % 2 == 1 ? handler1 : handler2).post(new Runnable() {
                public transient static volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change1 = $ipChange;
                    if (change1 != null && change1 instanceof IpChange) {
                        change1.ipc$dispatch("run.()V", new Object[]{this});
                        return;
                    }
                    // The MediaStore route is tried first; VideoUtils is the fallback when that
                    // gives null or an empty string.
                    String thumbPath = VideoSelectorAdapter.loadVideoThumbnail(VideoSelectorAdapter.this, info);
                    if (TextUtils.isEmpty(thumbPath)) {
                        thumbPath = VideoUtils.getVideoThumbnail(context, path, videoId);
                    }
                    // Storing the result on the MediaInfo lets a later bind use the cover-path
                    // branch when the cache has no entry.
                    info.setCoverImage(thumbPath);
                    HashMap cache = VideoSelectorAdapter.getThumbnailCache(VideoSelectorAdapter.this);
                    synchronized (cache) {
                        cache.put(path, thumbPath);
                    }
                    final String finalThumbPath = thumbPath;
                    // Views are touched only on the UI thread, so the result is posted to the
                    // cell.
                    item.post(new Runnable() {
                        public transient static volatile IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange change2 = $ipChange;
                            if (change2 != null && change2 instanceof IpChange) {
                                change2.ipc$dispatch("run.()V", new Object[]{this});
                                return;
                            }
                            Object tag = item.getTag();
                            // The update is dropped if the cell was rebound. The tag must be the
                            // same reference as path or equal to it, and when path is null only a
                            // null tag matches.
                            if (tag != path && (path == null || !path.equals(tag))) {
                                return;
                            }
                            item.setImageDrawable(finalThumbPath ,info.getDuration() ,info.getSize() );
                        }
                    });
                }
            });
        } else {
            item.setImageDrawable(info.getCoverImage(),info.getDuration() ,info.getSize());
        }

    }

    private String generateThumbnail(MediaInfo info) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("b.(Lcom/taobao/trip/flutter/commonui/photoselect/model/MediaInfo;)Ljava/lang/String;",
                    new Object[]{this, info});
        }
        // Returns a thumbnail file path, an empty string when MediaStore has no matching row, or
        // null when anything throws.
        try {

            ContentResolver cr = this.context.getContentResolver();
            String videoBitmapUrl = "";
            // From API 29 the resolver builds a 200x200 bitmap from the content URI, and
            // VideoUtils saves it under the video id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Bitmap videoThumbnail = cr.loadThumbnail(Uri.parse(info.getVideoURL()),new Size(200, 200), null);
                videoBitmapUrl = VideoUtils.saveThumbnail(this.context, videoThumbnail,String.valueOf(info.getVideoId()));
            } else {
                // The bitmap returned here is not used; the path is read afterwards from the
                // thumbnails table row whose VIDEO_ID matches.
                MediaStore.Video.Thumbnails.getThumbnail(cr, info.getVideoId(), MediaStore.Video.Thumbnails.MICRO_KIND, null);
                String[] proj = {MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA};
                //Get video thumbnail path
                final Cursor cursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{"" + info.getVideoId()}, null);
                // Only the first matching row is read.
                if (cursor.moveToNext()) {
                    videoBitmapUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                }
                cursor.close();
            }
            return videoBitmapUrl;
        } catch (Exception e) {
            UniApi.getLogger().e("VideoSelectorAdapter", e.toString());
        }
        return null;
    }

    private void toggleSelection(int position) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("b.(I)V", new Object[]{this, new Integer(position)});
            return;
        }
        // Positions at or past the end of the list are ignored.
        if (position < items.size()) {
            MediaInfo itemInfo = items.get(position);
            // Each currently selected entry is passed to removeSelectedByVideoUrl before this
            // item's flag is flipped.
            for (Iterator<MediaInfo> iterator = MediaUtils.selectedMedia.iterator(); iterator.hasNext(); ) {
                MediaUtils.removeSelectedByVideoUrl(iterator.next());
            }
            itemInfo.isChecked = !itemInfo.isChecked;

            // After the flip, a checked item is added to the shared selection and an unchecked one
            // is removed by its video URL.
            if (itemInfo.isChecked) {
                MediaUtils.addSelected(itemInfo);
            } else {
                MediaUtils.removeSelectedByVideoUrl(itemInfo);
            }
        }

    }


    // Accessors used by the anonymous inner classes
    public static HashMap getThumbnailCache(VideoSelectorAdapter adapter) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (HashMap) change.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/widget/VideoSelectorAdapter;)Ljava/util/HashMap;",
                    new Object[]{adapter});
        }
        return adapter.thumbnailCache;
    }


    public static void toggleSelectionAt(VideoSelectorAdapter adapter, int position) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/widget/VideoSelectorAdapter;I)V",
                    new Object[]{adapter, new Integer(position)});
            return;
        }
        // Gives the checkbox click handler access to the private toggleSelection.
        adapter.toggleSelection(position);
    }

    public static boolean isVideoAllowed(VideoSelectorAdapter adapter, MediaInfo itemInfo) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Boolean) change.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/widget/VideoSelectorAdapter;Lcom/taobao/trip/flutter/commonui/photoselect/model/MediaInfo;)Z",
                    new Object[]{adapter, itemInfo});
        }
        // Runs validateVideo, which also shows the toast that explains a rejection.
        return adapter.validateVideo(itemInfo);
    }

    public static String loadVideoThumbnail(VideoSelectorAdapter adapter, MediaInfo info) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("b.(Lcom/taobao/trip/flutter/commonui/photoselect/widget/VideoSelectorAdapter;Lcom/taobao/trip/flutter/commonui/photoselect/model/MediaInfo;)Ljava/lang/String;",
                    new Object[]{adapter, info});
        }
        // Called from the background job, so generateThumbnail and its MediaStore query run on a
        // worker thread, not the UI thread.
        return adapter.generateThumbnail(info);
    }

    /**
     * No method key is ever matched, so this always throws an InstantReloadException through
     * rethrow$.
     */
    public static Object ipc$super(VideoSelectorAdapter adapter, String methodKey, Object... args) {
        try {
            methodKey.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodKey, Integer.valueOf(methodKey.hashCode()),
                    "com/taobao/trip/flutter/commonui/photoselect/widget/VideoSelectorAdapter"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The cast to the type parameter throws any Throwable without declaring it; the return type
     * only lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
