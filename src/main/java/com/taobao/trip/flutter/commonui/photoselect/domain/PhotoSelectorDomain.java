/*
 * Queues media-loading tasks and runs them one at a time on a background thread once storage
 * permission is held. Each load method records a taskType, adds a task built from the current
 * context and mediaType to taskQueue, then calls loadWithPermission. That method either starts the
 * worker at once or asks for read and write storage permission, and starts the worker from the
 * grant callback. The worker blocks on the queue and runs each task's execute, and the tasks post
 * their results to the main thread. While a request is pending, further loads only queue their
 * task, and a grant then runs them all.
 */
package com.taobao.trip.flutter.commonui.photoselect.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.commonui.photoselect.ui.ZenvelixPhotoSelectFragment;

import mivevan.android.context.RunningPageStack;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressLint({"HandlerLeak"})
public class PhotoSelectorDomain {
    public static transient volatile IpChange $ipChange;
    private Context context;
    private Fragment fragment;
    private String mediaType;
    // Result of the last permission check; the grant callback also sets it to true.
    public boolean hasPermission = false;
    // True from when a request is sent until either callback clears it. While it is true,
    // loadWithPermission returns without checking or starting anything.
    private boolean permissionRequesting = false;
    // Set to 0 by loadAlbums, 1 by loadRecent and 2 by loadAlbum; 2 is also the starting value.
    public int taskType = 2;
    // Bucket name from the last loadAlbum call.
    public String albumName = "";
    // Unbounded queue shared by the load methods, which add on the caller's thread, and the
    // worker, which takes. Tasks added before permission is granted wait here.
    private LinkedBlockingQueue<PhotoSelectorTask> taskQueue = new LinkedBlockingQueue<>();
    // The single worker thread taking from taskQueue, or null before the first start.
    private Thread worker;

    static {
        ReportUtil.reportClass(-1876764271);
    }

    public static Fragment getFragment(PhotoSelectorDomain photoSelectorDomain) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? photoSelectorDomain.fragment : (Fragment) ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/domain/PhotoSelectorDomain;)Landroidx/fragment/app/Fragment;", new Object[]{photoSelectorDomain});
    }

    // Sets the flag for the anonymous permission callback and returns the value assigned.
    public static boolean setPermissionRequesting(PhotoSelectorDomain photoSelectorDomain, boolean value) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? photoSelectorDomain.permissionRequesting = value : ((Boolean) ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/domain/PhotoSelectorDomain;Z)Z", new Object[]{photoSelectorDomain, new Boolean(value)})).booleanValue();
    }

    // Gives the worker's Runnable access to the private queue.
    public static LinkedBlockingQueue getTaskQueue(PhotoSelectorDomain photoSelectorDomain) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? photoSelectorDomain.taskQueue : (LinkedBlockingQueue) ipChange.ipc$dispatch("b.(Lcom/taobao/trip/flutter/commonui/photoselect/domain/PhotoSelectorDomain;)Ljava/util/concurrent/LinkedBlockingQueue;", new Object[]{photoSelectorDomain});
    }

    // The context goes to every task, and it opens the settings page when no fragment is set.
    public PhotoSelectorDomain(Context context) {
        this.context = context;
    }

    // The fragment becomes the host of the permission request and the preferred context source for
    // the settings page.
    public void setFragment(Fragment fragment) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.fragment = fragment;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            }
        } else {
            ipChange.ipc$dispatch("a.(Landroidx/fragment/app/Fragment;)V", new Object[]{this, fragment});
        }
    }

    // Read each time a task is built, so set it before the load call it should affect. A task
    // already queued keeps the controller it was built with.
    public void setMediaType(String mediaType) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.mediaType = mediaType;
        } else {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, mediaType});
        }
    }

    public void loadRecent(ZenvelixPhotoSelectFragment.OnLocalReccentListener onLocalReccentListener) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.taskType = 1;
            // Queued before the permission check, so it runs once the worker starts, even if that
            // waits for a grant.
            this.taskQueue.add(new PhotoSelectorRecentTask(this.context, onLocalReccentListener, this.mediaType));
            loadWithPermission();
            return;
        }
        ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/ui/ZenvelixPhotoSelectFragment$OnLocalReccentListener;)V", new Object[]{this, onLocalReccentListener});
    }

    public void loadAlbums(ZenvelixPhotoSelectFragment.OnLocalAlbumListener onLocalAlbumListener) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.taskType = 0;
            this.taskQueue.add(new PhotoSelectorUpdateAlbumTask(this.context, onLocalAlbumListener, this.mediaType));
            loadWithPermission();
            return;
        }
        ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/ui/ZenvelixPhotoSelectFragment$OnLocalAlbumListener;)V", new Object[]{this, onLocalAlbumListener});
    }

    public void loadAlbum(String albumName, ZenvelixPhotoSelectFragment.OnLocalReccentListener onLocalReccentListener) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.taskType = 2;
            this.albumName = albumName;
            // The name is kept in albumName as well as passed to the task.
            this.taskQueue.add(new PhotoSelectorAlbumTask(this.context, albumName, onLocalReccentListener, this.mediaType));
            loadWithPermission();
            return;
        }
        ipChange.ipc$dispatch("a.(Ljava/lang/String;Lcom/taobao/trip/flutter/commonui/photoselect/ui/ZenvelixPhotoSelectFragment$OnLocalReccentListener;)V", new Object[]{this, albumName, onLocalReccentListener});
    }

    @SuppressLint({"NewApi"})
    public void loadWithPermission() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A pending request will start the worker from its grant callback, so this call just
            // leaves its task queued.
            if (!this.permissionRequesting) {
                this.hasPermission = PermissionsHelper.hasPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                if (!this.hasPermission) {
                    this.permissionRequesting = true;
                    // With no fragment set, the top activity from RunningPageStack hosts the
                    // request.
                    Object fragment = this.fragment;
                    if (fragment == null) {
                        fragment = RunningPageStack.getTopActivity();
                    }
                    PermissionsHelper.requestPermissions(fragment, "当您查看相册时，需要用到存储权限", new PermissionsHelper.PermissionCallbacks() { // from class: com.taobao.trip.flutter.commonui.photoselect.domain.PhotoSelectorDomain.1
                        public static transient volatile IpChange $ipChange;

                        // Clears the pending flag and starts the worker, which then runs every
                        // task queued while the request was pending.
                        @Override // mivevan.android.permission.PermissionsHelper.PermissionCallbacks
                        public void onPermissionsGranted(int requestCode, List<String> perms) {
                            IpChange ipChange2 = $ipChange;
                            if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                                PhotoSelectorDomain.setPermissionRequesting(PhotoSelectorDomain.this, false);
                                PhotoSelectorDomain.this.hasPermission = true;
                                PhotoSelectorDomain.this.startWorker();
                                return;
                            }
                            ipChange2.ipc$dispatch("a.(ILjava/util/List;)V", new Object[]{this, new Integer(requestCode), perms});
                        }

                        // The flag is cleared but queued tasks stay; they run only after a later
                        // load call finds the permission held. Clicking the dialog opens the app
                        // settings page.
                        @Override // mivevan.android.permission.PermissionsHelper.PermissionCallbacks
                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            IpChange ipChange2 = $ipChange;
                            if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                                PhotoSelectorDomain.setPermissionRequesting(PhotoSelectorDomain.this, false);
                                PermissionsHelper.showPermissionDeniedDialog(perms, true, new DialogInterface.OnClickListener() { // from class: com.taobao.trip.flutter.commonui.photoselect.domain.PhotoSelectorDomain.1.1
                                    public static transient volatile IpChange $ipChange;

                                    @Override // android.content.DialogInterface.OnClickListener
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        IpChange ipChange3 = $ipChange;
                                        if (ipChange3 == null || !(ipChange3 instanceof IpChange)) {
                                            Fragment hostFragment = PhotoSelectorDomain.getFragment(PhotoSelectorDomain.this);
                                            // Prefers the host fragment's context and falls back
                                            // to the one given to the constructor.
                                            UniApi.getAppSettings().open(hostFragment != null ? hostFragment.getContext() : PhotoSelectorDomain.this.context);
                                        } else {
                                            ipChange3.ipc$dispatch("onClick.(Landroid/content/DialogInterface;I)V", new Object[]{this, dialogInterface, new Integer(which)});
                                        }
                                    }
                                });
                            } else {
                                ipChange2.ipc$dispatch("b.(ILjava/util/List;)V", new Object[]{this, new Integer(requestCode), perms});
                            }
                        }
                    }, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                    return;
                }
                // Permission is held: start a worker, or let the live one take the new task.
                startWorker();
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("a.()V", new Object[]{this});
    }

    // Starts the worker thread unless one is already running. It takes from the queue, so each
    // task runs on it exactly once.
    public synchronized void startWorker() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A live worker already drains the queue. One that has ended, for example after an
            // interruption, is replaced.
            if (this.worker != null && this.worker.isAlive()) {
                return;
            }
            // Being synchronized, this check and the thread creation happen as one step, so two
            // concurrent callers cannot both create a worker.
            this.worker = new Thread(new Runnable() { // from class: com.taobao.trip.flutter.commonui.photoselect.domain.PhotoSelectorDomain.2
                public static transient volatile IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // Runs queued tasks one after another until interrupted
                        while (true) {
                            // take blocks while the queue is empty. An interruption ends the
                            // thread; any other exception from execute is logged and the loop
                            // goes on.
                            try {
                                ((PhotoSelectorTask) PhotoSelectorDomain.getTaskQueue(PhotoSelectorDomain.this).take()).execute();
                            } catch (InterruptedException e) {
                                return;
                            } catch (Exception e) {
                                // A task that throws here sends no message, so its listener is not
                                // called.
                                Log.w("StackTrace", e);
                            }
                        }
                    } else {
                        ipChange2.ipc$dispatch("run.()V", new Object[]{this});
                    }
                }
            });
            // Stored in worker so later calls can see that it is alive.
            this.worker.start();
        } else {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
        }
    }
}
