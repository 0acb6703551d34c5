/*
 * Queues media-loading tasks and runs them one at a time on a single background thread, but only
 * after storage permission is granted. Each public get or update method records the requested
 * state, enqueues a task built with the current context, listener and mediaType, then calls
 * requestPermission. If permission is already held, the worker thread starts at once. Otherwise a
 * request is shown, and the thread starts when it is granted. Tasks queued while a request is
 * pending wait in the queue and run once the thread starts; destroy stops the thread and drops
 * them.
 */
package com.zenvelix.photoselect.domain;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.zenvelix.photoselect.ui.ZenvelixPhotoSelectFragment;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;

import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressLint("HandlerLeak")
public class PhotoSelectorDomain {
    public static final int REQUEST_MEDIA_READ_PERMISSION = 211;

    /**
     * Values for mState, which records the kind of load asked for last; mGetAlbumName holds the
     * album for the STATE_GET case.
     */
    public static final int STATE_UPDATE = 0;
    public static final int STATE_RECCENT = 1;
    public static final int STATE_GET = 2;
    public static final int STATE_CITY_RECCEN = 3;
    public boolean permissionGranted = false;
    private Context context;
    private boolean permissionRequesting = false;
    private TripBaseFragment fragment;
    public int mState = STATE_GET;
    public String mGetAlbumName = "";
    private boolean taskThreadStarted = false;
    private String mediaType;
    private Thread thread;
    private String permissionDescription;

    public PhotoSelectorDomain(Context context) {
        this.context = context;
    }

    /**
     * Shared between the callers that enqueue and the worker thread that blocks on take, so a
     * blocking queue is used.
     */
    private LinkedBlockingQueue<PhotoSelectorTask> taskQueue = new LinkedBlockingQueue<>();

    /**
     * Drops pending tasks only; a running worker thread keeps waiting for new ones.
     */
    public void clearData() {
        taskQueue.clear();
    }

    /**
     * Clearing the flag before interrupting lets a later requestPermission start a fresh worker;
     * the interrupt wakes the thread from take, and it then exits.
     */
    public void destroy() {
        taskThreadStarted = false;
        taskQueue.clear();
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * setMediaType must be called before this, because the task captures mediaType when it is
     * created. The same holds for the other enqueue methods.
     */
    public void getAlbum(String albumName, ZenvelixPhotoSelectFragment.OnLocalReccentListener onLocalAlbumListener) {
        mState = STATE_GET;
        mGetAlbumName = albumName;
        PhotoSelectorTask task = new PhotoSelectorAlbumTask(context, albumName, onLocalAlbumListener, mediaType);
        taskQueue.add(task);
        requestPermission();
    }

    public void getCityReccent(ZenvelixPhotoSelectFragment.OnLocalCityRecentListener onLocalCityRecentListener) {
        mState = STATE_CITY_RECCEN;
        PhotoSelectorTask task = new PhotoSelectorCityRecentTask(context, onLocalCityRecentListener, mediaType);
        taskQueue.add(task);
        requestPermission();
    }

    public void getReccent(ZenvelixPhotoSelectFragment.OnLocalReccentListener onLocalReccentListener) {
        mState = STATE_RECCENT;
        PhotoSelectorTask task = new PhotoSelectorRecentTask(context, onLocalReccentListener, mediaType);
        taskQueue.add(task);
        requestPermission();
    }

    /**
     * Starts the worker if permission is held, and otherwise asks for read and write storage
     * permission. A second call made while a request is pending returns at once; its task is
     * already queued, so it still runs after a grant.
     */
    @SuppressLint("NewApi")
    public void requestPermission() {
        if (permissionRequesting) return;

        permissionGranted = PermissionsHelper.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionGranted) {
            startPhotoSelectTask();
            return;
        }
        permissionRequesting = true;
        // The request is hosted by the set fragment, or by the current top activity when none was
        // set.
        final Object host = fragment == null ? TripBaseActivity.getTopActivity() : fragment;
        PermissionsHelper.PermissionCallbacks mPermissionsCallback = new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                Map<String, String> args = new HashMap<>();
                args.put("result", "authorized");
                try {
                    UniApi.getTracker().trackCommitEvent("photo_authorize", null, args);
                } catch (Throwable throwable) {
                    UniApi.getLogger().e("commitTrack", throwable);
                }
                // Clears the pending flag before starting the worker, so later calls can check
                // permission again.
                permissionRequesting = false;
                permissionGranted = true;
                startPhotoSelectTask();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> list) {
                Map<String, String> args = new HashMap<>();
                args.put("result", "denied");
                try {
                    UniApi.getTracker().trackCommitEvent("photo_authorize", null, args);
                } catch (Throwable throwable) {
                    UniApi.getLogger().e("commitTrack", throwable);
                }
                // On denial the queued tasks stay in the queue, and clicking the dialog button
                // closes the fragment if one was set.
                permissionRequesting = false;
                PermissionsHelper.showPermissionDeniedDialog(list, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (fragment != null) {
                            fragment.popToBack();
                        }
                    }
                });
            }
        };
        // The default explanation is used only when no description was set or the set one is
        // empty.
        String reason = TextUtils.isEmpty(permissionDescription) ? "为了支持您在修改头像、身份认证、与客服或商家沟通、提交意见反馈时上传图片，游易需要使用您的存储权限。" : permissionDescription;

        PermissionsHelper.requestPermissions(host, reason, mPermissionsCallback, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void setFragment(TripBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setPermissionDescription(String permissionDescription) {
        this.permissionDescription = permissionDescription;
    }

    /**
     * Starts the worker only once per lifetime of the flag, so repeated grants or calls do not
     * start extra threads.
     */
    public void startPhotoSelectTask() {
        if (taskThreadStarted) return;
        taskThreadStarted = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {

                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        // Blocks until a task arrives, and each task runs to its end before the
                        // next is taken.
                        PhotoSelectorTask task = taskQueue.take();
                        task.start();
                    } catch (InterruptedException e) {
                        Log.w("StackTrace", "startPhotoSelectTask thread exit " + e.getMessage());
                        return;
                    } catch (Exception e) {
                        Log.w("StackTrace", "startPhotoSelectTask task failed " + e.getMessage());
                    }
                }


            }
        });
        thread.start();
    }


    /**
     * Queues a reload of the album list for the current mediaType.
     */
    public void updateAlbum(ZenvelixPhotoSelectFragment.OnLocalAlbumListener onLocalAlbumListener) {
        mState = STATE_UPDATE;
        PhotoSelectorTask task = new PhotoSelectorUpdateAlbumTask(context, onLocalAlbumListener, mediaType);
        taskQueue.add(task);
        requestPermission();

    }
}
