/*
 * Keeps the picker's selection as static state shared by every caller: the full media list, the
 * selected items with 1-based order numbers, selected positions flagged for removal, and upload
 * models built from the selection. Add, remove and reorder calls mirror each selected item's order
 * and isChecked onto the equal item in allMedia through restoreChecked. removedIndexes lets a
 * screen mark items without shifting positions; removeDeselected applies the marks and clears
 * them. It also names timestamped image or video files and starts camera capture after a
 * permission check.
 */
package com.taobao.trip.flutter.commonui.photoselect.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.commonui.photoselect.model.MediaInfo;
import com.taobao.trip.flutter.commonui.upload.PhotoModel;
import com.taobao.trip.flutter.plugin.utils.foam.Foam;

import mivevan.android.appcompat.widget.ZenvelixToast;
import mivevan.android.context.StaticContext;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MediaUtils {

    public static transient volatile IpChange $ipChange;
    static {
        ReportUtil.a(-1379833165);
    }

    /**
     * Each entry's order field is renumbered 1..n by reorderSelected and by indexOfSelected.
     */
    public static ArrayList<MediaInfo> selectedMedia = new ArrayList<>();
    /**
     * Starts null; it must be set before a remove or restoreChecked call that finds a selected
     * item, since those index into it.
     */
    public static ArrayList<MediaInfo> allMedia;
    /**
     * Positions in selectedMedia stored as decimal strings, e.g. "2"; removeDeselected parses them
     * with Integer.valueOf, so a non-numeric entry throws NumberFormatException there.
     */
    public static List<String> removedIndexes = new ArrayList<>();
    /**
     * Defaults to 0, and while it stays 0 canSelectMore refuses every new pick.
     */
    public static int maxSelectCount;
    /**
     * When null, StaticContext.getContext() is used instead.
     */
    private static Context context;


    /**
     * One list object reused by both sync methods: each call clears and refills it, so a reference
     * returned earlier shows the latest contents.
     */
    public static ArrayList<PhotoModel> photoModels;

    /**
     * Only overwrites the shared static context; the last instance created wins for all static
     * methods.
     */
    public MediaUtils(Context context) {
        MediaUtils.context = context;
    }


    /**
     * Uses the app's external Pictures/alitrip folder when storage is mounted, creating it if
     * needed, else the internal files dir. The name is "IMG_" or "VID_" plus a timestamp to the
     * second, so two calls in the same second get the same path. Type 1 gives .jpg, 2 gives .mp4;
     * any other type or a failed mkdirs gives null. Only a File object is built; nothing is
     * written.
     */
    public static File createMediaFile(int mediaType) {
        IpChange ipChange = $ipChange;
        File mediaFile;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (File) ipChange.ipc$dispatch("a.(I)Ljava/io/File;", new Object[]{new Integer(mediaType)});
        }
        // Falls back to the process-wide context when no instance set one, and keeps it for later
        // calls.
        if (context == null) {
            context = StaticContext.getContext();
        }

        File mediaStorageDir;
        if (isExternalStorageMounted()) {
            mediaStorageDir = new File(context.getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES), "alitrip");

            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    logMessage("failed to create directory");
                    return null;
                }
            }
        } else {
            mediaStorageDir = context.getFilesDir();
        }


        // Create a media file name; 1 is an image, 2 a video
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (mediaType == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".jpg");
        } else if (mediaType == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }


    /**
     * Returns the destination at once, before any permission or camera result: on Q and above the
     * MediaStore URI as a string, below that the path from createMediaFile. The camera starts only
     * once camera permission is granted, and its result reaches fragment's onActivityResult under
     * requestCode. Returns null for a null fragment, when no file can be made, or on Q+ when the
     * insert gives null; an exception while building the URI is logged and the path still
     * returned.
     */
    public static String capturePhoto(final Fragment fragment, final int requestCode) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.(Landroidx/fragment/app/Fragment;I)Ljava/lang/String;", new Object[]{fragment, new Integer(requestCode)});
        }

        if (fragment == null) {
            return null;
        }

        if (context == null) {
            context = StaticContext.getContext();
        }

        final File captureFile = createMediaFile(1);
        if (captureFile == null) {
            return null;
        }
        Uri tempUri = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ContentResolver contentResolver = context.getContentResolver();
                // On Q and above captureFile is not the output; a new MediaStore row with its own
                // timestamped name is inserted instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String imageFileName = "IMG_" + timeStamp + ".jpg";
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    tempUri = contentResolver.insert(MediaStore.Images.Media.getContentUri("external"), values);
                } else {
                    // From M up to below Q the row points at captureFile through the DATA column,
                    // so the camera writes there and its path is returned.
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, captureFile.getAbsolutePath());
                    tempUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                }
            } else {
                tempUri = Uri.fromFile(captureFile);
            }

            logMessage("uri[" + tempUri + "]");

            final Uri captureUri = tempUri;


            PermissionsHelper.a(fragment, "当您拍照时，需要用到相机权限",
                    new PermissionsHelper.PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted(int permissionRequestCode, List<String> perms) {
                            IpChange ipChange = $ipChange;
                            if (ipChange != null && ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("a.(ILjava/util/List;)V", new Object[]{this, new Integer(permissionRequestCode), perms});
                            } else {
                                try {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The grant flags let the camera app write into a content URI;
                                    // with a null URI no EXTRA_OUTPUT is set at all.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    if (captureUri != null) {
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                                    }
                                    // A failure here, such as no app handling
                                    // ACTION_IMAGE_CAPTURE, is caught and logged, and the caller
                                    // still holds the returned path.
                                    fragment.startActivityForResult(intent, requestCode);
                                } catch (Throwable e) {
                                    Log.w("StackTrace", e);
                                }
                            }
                        }

                        @Override
                        public void onPermissionsDenied(int permissionRequestCode, List<String> perms) {
                            IpChange ipChange = $ipChange;
                            if (ipChange != null && ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("b.(ILjava/util/List;)V", new Object[]{this, new Integer(permissionRequestCode), perms});
                            } else {
                                PermissionsHelper.a(perms, true);
                            }
                        }
                    }, Manifest.permission.CAMERA);
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return tempUri == null ? null : tempUri.toString();
        }
        return captureFile.getAbsolutePath();

    }


    /**
     * Only the MEDIA_MOUNTED state counts, so a read-only mount returns false.
     */
    public static Boolean isExternalStorageMounted() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("a.()Ljava/lang/Boolean;", new Object[0]);
        }
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否还能继续选择
     */
    public static boolean canSelectMore(Context context, boolean isChecked, int selectedCount) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Landroid/content/Context;ZI)Z", new Object[]{context, new Boolean(isChecked), new Integer(selectedCount)})).booleanValue();
        }
        // isChecked means the item is already selected, so unchecking is always allowed while a
        // new pick is refused with a toast once selectedCount reaches maxSelectCount. With max 9:
        // count 9 unchecked gives false; count 9 checked or count 8 unchecked gives true.
        if (!isChecked && selectedCount >= maxSelectCount) {
            ZenvelixToast.makeText(context, "你最多选择" + maxSelectCount + "张图片", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Sorts by MediaInfo's natural ordering, then renumbers order 1..n in that sequence; any
     * exception is logged rather than thrown.
     */
    public static void reorderSelected() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[0]);
            return;
        }
        try {
            if (selectedMedia == null) return;
            int size = selectedMedia.size();

            Collections.sort(selectedMedia);

            int order = 0;
            for (int i = 0; i < size; i++) {
                MediaInfo item = selectedMedia.get(i);
                item.order = ++order;
            }
        } catch (Exception ex) {
            UniApi.getLogger().e("MediaUtils", ex.toString());
        }
    }

    /**
     * 根据url把MediaInfo从selectedMedia中删除
     */
    public static void removeSelectedByUrl(MediaInfo item) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/model/MediaInfo;)V", new Object[]{item});
            return;
        }
        UniApi.getLogger().d("photoselect1", "removePhoto");
        // Takes the first non-null entry whose URL equals item's, clears its flags and those of
        // the equal allMedia entry, then removes it; each entry's URL must be non-null, since
        // equals is called on it.
        int selectedPos = -1;
        for (int i = 0; i < selectedMedia.size(); i++) {
            MediaInfo mediaInfo = selectedMedia.get(i);
            if (mediaInfo == null) continue;

            if (mediaInfo.getUrl().equals(item.getUrl())) {
                selectedPos = i;

                //重置选中状态
                mediaInfo.order = -1;
                mediaInfo.isChecked = false;

                //重置原始集合对应Item的状态
                int position = allMedia.indexOf(mediaInfo);
                if (position != -1) {
                    allMedia.get(position).isChecked = false;
                    allMedia.get(position).order = -1;
                }
                break;
            }
        }
        if (selectedPos != -1) {
            selectedMedia.remove(selectedPos);
        }
        // Runs even when nothing matched: the remaining items are re-sorted, renumbered, and their
        // numbers copied onto allMedia.
        reorderSelected();
        restoreChecked();
    }

    /**
     * 根据videoURL把Media从selectedMedia中删除
     */
    public static void removeSelectedByVideoUrl(MediaInfo item) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Lcom/taobao/trip/flutter/commonui/photoselect/model/MediaInfo;)V", new Object[]{item});
            return;
        }
        UniApi.getLogger().d("photoselect1", "removePhoto");
        // Same steps as removeSelectedByUrl but matching on video URL; every entry checked before
        // the match must have a non-null video URL.
        int selectedPos = -1;
        for (int i = 0; i < selectedMedia.size(); i++) {
            MediaInfo mediaInfo = selectedMedia.get(i);
            if (mediaInfo == null) continue;

            if (mediaInfo.getVideoURL().equals(item.getVideoURL())) {
                selectedPos = i;

                //重置选中状态
                mediaInfo.order = -1;
                mediaInfo.isChecked = false;

                //重置原始集合对应Item的状态
                int position = allMedia.indexOf(mediaInfo);
                if (position != -1) {
                    allMedia.get(position).isChecked = false;
                    allMedia.get(position).order = -1;
                }
                break;
            }
        }

        if (selectedPos != -1) {
            selectedMedia.remove(selectedPos);
        }
        reorderSelected();
        restoreChecked();
    }

    /**
     * 将已经选中的Media加入selectedMedia
     *
     * @param item MediaInfo
     */
    public static void addSelected(MediaInfo item) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.(Lcom/taobao/trip/flutter/commonui/photoselect/model/MediaInfo;)V", new Object[]{item});
            return;
        }
        // Existing items are renumbered first, so the appended item gets the list size as its
        // order, e.g. with 2 selected it becomes 3. isChecked is not set and duplicates are not
        // checked; a later reorderSelected may move the item by sort order.
        reorderSelected();
        selectedMedia.add(item);
        item.order = selectedMedia.size();

    }

    public static void syncPhotoModels() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.()V", new Object[0]);
            return;
        }
        if (photoModels == null) {
            photoModels = new ArrayList<>();
        }
        // Refills the shared list in place, one model per selected item, with its URL as the
        // original path plus its produce time.
        photoModels.clear();
        for (int i = 0; i < selectedMedia.size(); i++) {
            PhotoModel pm = new PhotoModel();
            pm.setOriginalPath(selectedMedia.get(i).getUrl());
            pm.setPhotoTime(selectedMedia.get(i).getProduce_time());
            photoModels.add(pm);
        }

    }

    private static void syncPhotoModelsLocal() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("k.()V", new Object[0]);
            return;
        }
        if (photoModels == null) {
            photoModels = new ArrayList<>();
        }
        photoModels.clear();
        for (int i = 0; i < selectedMedia.size(); i++) {
            PhotoModel pm = new PhotoModel();
            // Each image is compressed and the compressed file's path stored; on IOException the
            // model is still added with no original path.
            try {
                Foam f = Foam.with(StaticContext.getContext());
                File file = f.compress(selectedMedia.get(i).getUrl());
                pm.setOriginalPath(file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            pm.setPhotoTime(selectedMedia.get(i).getProduce_time());
            photoModels.add(pm);
        }

    }

    public static ArrayList<PhotoModel> getPhotoModels() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ArrayList) ipChange.ipc$dispatch("d.()Ljava/util/ArrayList;", new Object[0]);
        }
        // Both getters return the same list, so calling one overwrites what the other returned:
        // raw URLs here, compressed paths in getLocalPhotoModels.
        syncPhotoModels();
        return photoModels;
    }

    public static ArrayList<PhotoModel> getLocalPhotoModels() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ArrayList) ipChange.ipc$dispatch("e.()Ljava/util/ArrayList;", new Object[0]);
        }
        syncPhotoModelsLocal();
        return photoModels;
    }

    public static void restoreChecked() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f.()V", new Object[0]);
            return;
        }
        // Copies each selected item's order onto its equal allMedia entry and marks it checked;
        // entries no longer selected are not reset here, which the two remove methods do
        // themselves.
        for (int i = 0; i < selectedMedia.size(); i++) {
            MediaInfo t = selectedMedia.get(i);

            if (allMedia.contains(t)) {
                int position = allMedia.indexOf(t);
                if (position != -1) {
                    allMedia.get(position).order = t.order;
                    allMedia.get(position).isChecked = true;
                }
            }
        }
    }

    /**
     * 获取指定Item的选择序号
     *
     * @param media MediaInfo
     * @return selectedMedia中指定Item的序号
     */
    public static int getSelectionOrder(MediaInfo media) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("d.(Lcom/taobao/trip/flutter/commonui/photoselect/model/MediaInfo;)I", new Object[]{media})).intValue();
        }
        if (selectedMedia == null) return 0;
        // Renumbers selected items 1..k in list order, skipping positions in removedIndexes, which
        // keep their old order; e.g. three items with ["1"] get 1, unchanged, 2. Returns media's
        // own order field whether or not media is in the list.
        int statedOrder = 0;
        int count = MediaUtils.selectedMedia.size();
        for (int i = 0; i < count; i++) {
            MediaInfo MediaInfo = MediaUtils.selectedMedia.get(i);
            if (!removedIndexes.contains(String.valueOf(i))) {
                statedOrder++;
                MediaInfo.order = statedOrder;
            }
        }
        return media.order;
    }

    /**
     * 获取指定Item在selectedMedia中的序号
     *
     * @return selectedMedia中指定Item的序号，未找到时为-1
     */
    public static int indexOfSelected(MediaInfo media) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("e.(Lcom/taobao/trip/flutter/commonui/photoselect/model/MediaInfo;)I", new Object[]{media})).intValue();
        }
        if (selectedMedia == null) return 0;
        // Renumbers every selected item 1..n in list order and returns the order of the last item
        // whose non-empty URL equals media's, e.g. URLs a, b, c and media b gives 2; 0 when
        // selectedMedia is null.
        int statedOrder = 0;
        int count = MediaUtils.selectedMedia.size();
        int index = -1;
        for (int i = 0; i < count; i++) {
            MediaInfo MediaInfo = MediaUtils.selectedMedia.get(i);
            MediaInfo.order = ++statedOrder;
            if (!TextUtils.isEmpty(MediaInfo.getUrl()) && MediaInfo.getUrl().equals(media.getUrl())) {
                index = MediaInfo.order;
            }
        }
        return index;
    }

    /**
     * 删除removedIndexes中记录的已选图片
     */
    public static void removeDeselected() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("g.()V", new Object[0]);
            return;
        }
        if (selectedMedia == null) return;
        // All items are collected before any removal, because each removal shifts later positions;
        // positions at or beyond the list size are skipped, and the marks are cleared at the end
        // regardless.
        ArrayList<MediaInfo> toRemove = new ArrayList<>();
        for (int i = 0; i < removedIndexes.size(); i++) {
            int removeIndex = Integer.valueOf(removedIndexes.get(i));
            if (selectedMedia.size() > removeIndex) {
                toRemove.add(selectedMedia.get(removeIndex));
            }
        }
        for (MediaInfo removeItem : toRemove) {
            MediaUtils.removeSelectedByUrl(removeItem);
        }
        clearRemovedIndexes();
    }

    /**
     * 获取已选图片中未记录在removedIndexes中的数量
     */
    public static int getVisibleCount() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("h.()I", new Object[0])).intValue();
        }
        // Valid only while removedIndexes has no duplicates or out-of-range positions; e.g. 5
        // selected with ["1","3"] gives 3.
        return selectedMedia.size() - removedIndexes.size();
    }

    /**
     * @see #removedIndexes
     */
    public static void clearRemovedIndexes() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("i.()V", new Object[0]);
            return;
        }
        removedIndexes.clear();
    }

    public static void logMessage(String message) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{message});
            return;
        }
        UniApi.getLogger().d("photoselect", message);
    }

    public static void clearSelected() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("j.()V", new Object[0]);
            return;
        }
        // Empties only the selection; allMedia flags, removedIndexes and photoModels keep their
        // values.
        selectedMedia.clear();
    }

}
