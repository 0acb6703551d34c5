/*
 * Runs photo-loading tasks off the main thread and requests storage permission. getReccent and
 * getAlbum place tasks in two separate blocking queues. startPhotoSelectTask starts one worker
 * thread per queue, and each worker takes and runs its tasks in arrival order, so recent-photo
 * loads and album loads do not wait on each other. Tasks queued before the start simply wait.
 * destroy clears both queues and interrupts the workers, after which startPhotoSelectTask can
 * start new threads. requestAlbumPermission reports a grant or denial to the callback set through
 * setPermissionGrantCallBack.
 */
package com.taobao.trip.commonbusiness.ui.ask.photo.control;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.taobao.trip.commonbusiness.ui.ask.photo.IPhotoLoadedListener;
import com.taobao.trip.commonbusiness.ui.ocr.common.IPermissionGrantCallBack;

import mivevan.android.permission.PermissionsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class PhotoSelectorController {
    private Thread mThread;
    private Thread mAlbumThread;
    private Context mContext;
    private IPermissionGrantCallBack mPermissionCallBack;
    /**
     * Prevents a second pair of workers from being started; destroy resets it to false.
     */
    private boolean mHasStartPhotoSelectTask = false;
    private LinkedBlockingQueue<PhotoSelectorTask> selectorTaskQueue =  new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<PhotoSelectorTask> selectorAlbumTaskQueue =  new LinkedBlockingQueue<>();
    
    public PhotoSelectorController(Context context) {
        mContext = context;
    }
    
    /**
     * Pending tasks are dropped before the interrupt. The interrupt wakes a worker blocked in
     * take() so its loop breaks, but a task already inside start() runs to its end before the loop
     * checks the flag.
     */
    public void destroy(){
        mHasStartPhotoSelectTask = false;
        selectorTaskQueue.clear();
        selectorAlbumTaskQueue.clear();
        if (mThread != null){
            mThread.interrupt();
            mThread = null;
        }
        if (mAlbumThread != null){
            mAlbumThread.interrupt();
            mAlbumThread = null;
        }
    }

    /**
     * Only queues the task; nothing loads until startPhotoSelectTask has started the album worker.
     */
    public void getAlbum(String name,IPhotoLoadedListener listener){
        PhotoSelectorTask task = new PhotoSelectorAlbumTask(mContext,name,listener);
        selectorAlbumTaskQueue.add(task);
    }
    
    /**
     * The first int is passed as the task's size argument and the second as its offset, in the
     * order PhotoSelectorRecentTask's constructor declares them.
     */
    public void getReccent(IPhotoLoadedListener listener ,int id,int size,String action){
        PhotoSelectorTask task = new PhotoSelectorRecentTask(mContext,listener,id,size,action);
        selectorTaskQueue.add(task);
    }

    public boolean hasAlbumPermissions() {
        // Both read and write external storage must be held for this to return true.
        return PermissionsHelper.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean hasPermissions(String... perms) {
        return PermissionsHelper.hasPermissions(perms);
    }

    public void requestAlbumPermission() {
        if (hasAlbumPermissions()) {
            return;
        }
        PermissionsHelper.PermissionCallbacks permissionCallbacks = new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsDenied(int i, List<String> permissions) {
                if (mPermissionCallBack != null)
                    mPermissionCallBack.onPermissionGrantFailed("");
                PermissionsHelper.showPermissionDeniedDialog(permissions, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
            }

            @Override
            public void onPermissionsGranted(int i, List<String> permissions) {
                if (mPermissionCallBack != null)
                    mPermissionCallBack.onPermissionGrantSuccess();
            }
        };
        HashMap<String,String> messageTexts = new HashMap<>();
        messageTexts.put("dialog_title", "开启相册权限");
        messageTexts.put("dialog_button_positive", "去开启");
        // Both storage permissions are requested together under one rationale message, with the
        // custom title and button label above.
        PermissionsHelper.requestPermissionsWithRationale(mContext, "开启相册权限查找历史拍摄记录",
                true, permissionCallbacks, messageTexts, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    public void setPermissionGrantCallBack(IPermissionGrantCallBack callBack) {
        mPermissionCallBack = callBack;
    }

    public void startPhotoSelectTask() {
        if (mHasStartPhotoSelectTask){
            return;
        }
        
        mHasStartPhotoSelectTask = true;
        // Worker for recent-photo tasks; it runs until interrupted.
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(!Thread.currentThread().isInterrupted()){
                    try {
                        // take() blocks until a task arrives. An interrupt ends the loop through
                        // InterruptedException, while any other exception from a task is logged
                        // and the worker moves on to the next task.
                        PhotoSelectorTask task = selectorTaskQueue.take();
                        task.start();
                    }catch (InterruptedException e ){
                        Log.w("StackTrace","startPhotoSelectTask thread exit "+e.getMessage());
                        break;
                    }catch (Exception e ){
                        Log.w("StackTrace","startPhotoSelectTask task failed "+e.getMessage());
                    }
                }
            }
        });
        mThread.start();
        
        // Separate worker for album tasks, so a slow recent-photo query does not delay album
        // loads.
        mAlbumThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(!Thread.currentThread().isInterrupted()){
                    try {
                        PhotoSelectorTask task = selectorAlbumTaskQueue.take();
                        task.start();
                    }catch (InterruptedException e ){
                        Log.w("StackTrace","startPhotoSelectTask album thread exit "+e.getMessage());
                        break;
                    }catch (Exception e ){
                        Log.w("StackTrace","startPhotoSelectTask album task failed "+e.getMessage());
                    }
                }
            }
        });
        mAlbumThread.start();
    }

}
