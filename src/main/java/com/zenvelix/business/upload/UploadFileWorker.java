/*
 * Wraps the file upload manager for photos. initUpload registers the session and builds one
 * FileUploadBaseListener. After that, uploadFile queues a file with that listener and keeps it in
 * mUploadFiles. The internal listener drops finished files from that list and relays start,
 * progress, finish and three-argument error events to the OnPhotoUploadListener set through
 * setOnPhotoUploadListener. compressFile separately decodes a downscaled, upright bitmap and
 * writes it to a file in the upload cache directory. initUpload must run before uploadFile or
 * cancelUndoneTask, since both use the list it creates.
 */
package com.zenvelix.business.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.common.util.ImageCompressUtils;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

import app.bridge.FileValidator;
import app.bridge.KeyBuilder;

public class UploadFileWorker {
    /**
     * Business code stamped on every queued UploadFileInfo.
     */
    public static final String MtopUploadBiz = "alitrip";

    /**
     * Entries are removed only in onFinish, so files that reported an error stay listed and are
     * removed from the manager again by cancelUndoneTask.
     */
    List<UploadFileInfo> mUploadFiles;
    FileUploadBaseListener mUploadListener;

    private String ownerNick = "";

    /**
     * Bounds passed to decodeSampledBitmapFromFile, which uses them to pick a power-of-two sample
     * size.
     */
    private int maxWidth = 1280;
    private int maxHeight = 1280;

    private OnPhotoUploadListener listener;

    /**
     * 文件上传监听器
     * 
     */
    public static interface OnPhotoUploadListener {
        /**
         * 开始上载图片
         */
        public void onStart();

        /**
         * 上传进度提示
         * 
         * @param progress
         */
        public void onProgress(int progress);

        /**
         * 上传完成
         * 
         * @param fileInfo
         *            文件信息
         * @param fileID
         *            上传后的结果
         */
        public void onFinish(UploadFileInfo fileInfo, String fileID);

        /**
         * 上传发生错误
         * 
         * @param errType
         *            错误类型
         * @param errCode
         *            错误码
         * @param errMsg
         *            错误信息
         */
        public void onError(String errType, String errCode, String errMsg);

    }

    public UploadFileWorker() {
    }

    void Debug(String message){
        UniApi.getLogger().d("photoselect", message);
    }

    /**
     * 取消还未上载成功的图片上载
     */
    public void cancelUndoneTask() {
        // Entries stay in mUploadFiles after their tasks are removed from the manager.
        Debug("cancelUndoneTask count: " + mUploadFiles.size());
        for (UploadFileInfo fileInfo : mUploadFiles) {
            FileUploadMgr.getInstance().removeTask(fileInfo);
        }
    }

    /**
     * 压缩图片，返回压缩后的文件路径，失败时返回null
     * 
     * @param path
     */
    public String compressFile(Context context, String path) {
        Debug("compress source [" + path + "]");
        // An empty or invalid path gives null, which PhotoUploadHelper treats as a failed
        // compression and does not upload.
        if (!isValidFile(path)) {
            return null;
        }

        Bitmap bitmap = Utilz.decodeSampledBitmapFromFile(path, maxWidth, maxHeight);
        
        // Example: /a/b/IMG_1.jpg becomes tmp_IMG_1.jpg in the upload directory. The same source
        // name always maps to the same output path, and FileOutputStream truncates any earlier
        // file there.
        String newPath = "tmp_" + new File(path).getName();

        // isUseSDKCompress returns false here, so this branch runs only for a subclass that
        // overrides it.
        if (isUseSDKCompress()) {
            String compressPath = null;
            if (bitmap != null && context != null) {
                compressPath = Utilz.getFullFileName(context,"upload", newPath);
                Debug("compressFile [" + compressPath + "]");
                try {
                    FileOutputStream fos = new FileOutputStream(compressPath);
                    byte[] bytes = null;
                    UniApi.getLogger().d("UploadFileWorker", "before compress");
    
                    float w = 1.0f, h = 1.0f;
                    h = bitmap.getHeight();
                    w = bitmap.getWidth();
                    // A side ratio of 2 or more, such as 2000x800, uses the sized compression with
                    // the bitmap's own dimensions. Other shapes use the default compression.
                    boolean ratio = w / h >= 2.0f || h / w >= 2.0f ? true
                            : false;
    
                    if (!ratio) {
                        bytes = ImageCompressUtils.getInstance()
                                .CompressImageBitmapDefault(bitmap);
                    } else {
                        bytes = ImageCompressUtils
                                .getInstance()
                                .CompressImageBitmapWithSize(bitmap, bitmap.getWidth(),
                                        bitmap.getHeight());
                    }
                    
                    UniApi.getLogger().d("UploadFileWorker", "after compress");
                    UniApi.getLogger().d("UploadFileWorker",
                            "size is " + (bytes != null ? bytes.length : 0));
                    UniApi.getLogger().d(
                            "UploadFileWorker",
                            "Bitmap Info"
                                    + String.valueOf(bitmap.getWidth() + ","
                                            + bitmap.getHeight()));
                    if (bytes != null)
                        fos.write(bytes);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    Log.w("StackTrace", e);
                    Debug("err " + e.getMessage());
                    // Any write failure returns null, so the caller does not queue this image.
                    return null;
                } catch (IOException e) {
                    Log.w("StackTrace", e);
                    Debug("err2 " + e.getMessage());
                    return null;
                }
                return compressPath;
            } else {
                return null;
            }
        } else {    // Android原生压缩方法
            String compressPath = null;
            if (bitmap != null && context != null) {
                compressPath = Utilz.getFullFileName(context,"upload", newPath);
                Debug("compressFile [" + compressPath + "]");
                try {
                    FileOutputStream fos = new FileOutputStream(compressPath);
                    // JPEG at quality 80. The path is returned whenever the stream closes without
                    // throwing.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    Log.w("StackTrace", e);
                    Debug("err " + e.getMessage());
                    return null;
                } catch (IOException e) {
                    Log.w("StackTrace", e);
                    Debug("err2 " + e.getMessage());
                    return null;
                }
                return compressPath;
            } else {
                return null;
            }
        }
    }
    
    public boolean isUseSDKCompress() {
        return false;
    }

    /**
     * 初始化上载文件时，需要传入的参数
     * 
     * @param sid
     * @param authCode
     * @param userId
     * @param ownerNick
     * @param context
     */
    public void initUpload(String sid, String authCode, String userId,
            String ownerNick, Context context) {
        // The session must be registered before any task is queued, because queued tasks are sent
        // by the manager under it.
        SDKUtils.registerSessionInfo(sid, authCode, userId);

        this.ownerNick = ownerNick;

        // 初始化文件列表
        mUploadFiles = new ArrayList<UploadFileInfo>();
        // 初始化上传文件监听器
        mUploadListener = new FileUploadBaseListener() {

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onProgress(int progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onFinish(UploadFileInfo fileInfo, String fileId) {
                // Matches by file path and removes only the first equal entry. The loop breaks
                // right after the removal, so the list is never iterated again after being
                // modified.
                if (fileInfo != null
                        && !TextUtils.isEmpty(fileInfo.getFilePath())) {
                    int idx = 0;
                    for (UploadFileInfo info : mUploadFiles) {
                        if (fileInfo.getFilePath().equals(info.getFilePath())) {
                            mUploadFiles.remove(idx);
                            break;
                        }
                        idx++;
                    }
                }
                if (listener != null) {
                    listener.onFinish(fileInfo, fileId);
                }
            }

            // Only this three-argument error is relayed. The two-argument onError and the
            // single-string onFinish do nothing.
            @Override
            public void onError(String type, String code, String msg) {
                if (listener != null) {
                    listener.onError(type, code, msg);
                }
            }

            @Override
            public void onError(String code, String msg) {
            }

            @Override
            public void onFinish(String result) {
            }
        };
    }

    /**
     * 检测文件是否有效
     * 
     * @param path
     * @return
     */
    boolean isValidFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // A non-empty path is accepted or rejected by FileValidator alone.
        return FileValidator.isValid(path);
    }

    /**
     * 设置上载文件时的进度监听器
     * 
     * @param listener
     */
    public void setOnPhotoUploadListener(OnPhotoUploadListener listener) {
        this.listener = listener;
    }

    /**
     * 添加要上传的文件
     * 
     * @param path
     */
    public void uploadFile(String path) {
        // An invalid path returns without queuing a task or calling the listener, so no finish or
        // error will arrive for it.
        if (!isValidFile(path)) {
            return;
        }
        Debug(KeyBuilder.build("file:",path));
        UploadFileInfo info = new UploadFileInfo();
        info.setFilePath(path);
        info.setBizCode(MtopUploadBiz);
        info.setOwnerNick(ownerNick);
        // Added to the list before the task starts, so onFinish can find and remove it.
        mUploadFiles.add(info);
        FileUploadMgr.getInstance().addTask(info, mUploadListener);
    }

}
