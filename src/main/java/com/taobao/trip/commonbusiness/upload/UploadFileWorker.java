/*
 * Turns an image path into a size-limited compressed temp file and queues such files on
 * FileUploadMgr, forwarding the upload manager's events to one OnPhotoUploadListener. initUpload
 * must run first. It registers the session, creates the task list mUploadFiles and builds the
 * FileUploadBaseListener that uploadFile attaches to every task. mUploadFiles holds the tasks
 * added by uploadFile until a matching onFinish removes them, and cancelUndoneTask removes
 * whatever is still listed from the manager.
 */
package com.taobao.trip.commonbusiness.upload;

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
import java.util.Iterator;
import java.util.List;

import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

import app.bridge.FileValidator;

public class UploadFileWorker {
    public static final String MtopUploadBiz = "alitrip";
    private static final String TAG = "UploadFileWorker";
    /**
     * Requested bounds for decodeSampledBitmapFromFile. Sampling only halves in powers of two, so
     * the decoded bitmap can stay larger than these, for example 2000 by 1500 from a 4000 by 3000
     * source.
     */
    private int MAX_COMPRESS_HEIGHT = 1280;
    private int MAX_COMPRESS_WIDTH = 1280;
    private String ownerNick = "";
    private OnPhotoUploadListener mOnPhotoUploadListener;
    /**
     * Tasks handed to FileUploadMgr and not yet finished. initUpload creates the list, so it is
     * null before that call.
     */
    List<UploadFileInfo> mUploadFiles;
    FileUploadBaseListener mUploadListener;

    public interface OnPhotoUploadListener {
        void onError(String errType, String errCode, String msg);

        void onFinish(UploadFileInfo uploadFileInfo, String url);

        void onProgress(int progress);

        void onStart();
    }

    void Debug(String msg) {
        UniApi.c().d("photoselect", msg);
    }

    /**
     * Needs initUpload to have run. Tasks that ended with onError are never removed from
     * mUploadFiles, so they are passed to removeTask here as well.
     */
    public void cancelUndoneTask() {
        Debug("cancelUndoneTask count: " + this.mUploadFiles.size());
        for (UploadFileInfo uploadFile : this.mUploadFiles) {
            FileUploadMgr.getInstance().removeTask(uploadFile);
        }
    }

    /**
     * Returns the path of the compressed copy, or null when the path is invalid, the bitmap cannot
     * be decoded, no Context is given, or writing fails. The copy is named tmp_ plus the source
     * file name and is placed in the upload directory from getFullFileName.
     */
    public String compressFile(Context activity, String filepath) {
        Bitmap bitmap;
        FileOutputStream fos;
        Debug("compress source [" + filepath + "]");
        String result = null;
        if (!isValidFile(filepath)) {
            return null;
        }
        if (isUseSDKCompress()) {
            bitmap = Utilz.decodeSampledBitmapFromFile(filepath, this.MAX_COMPRESS_WIDTH, this.MAX_COMPRESS_HEIGHT);
            String compressPath = "tmp_" + new File(filepath).getName();
            if (bitmap == null || activity == null) {
                return null;
            }
            String fullFilename = Utilz.getFullFileName(activity, "upload", compressPath);
            Debug("compressFile [" + fullFilename + "]");
            try {
                fos = new FileOutputStream(fullFilename);
                UniApi.c().d(TAG, "before compress");
                byte[] mData = null;
                // When both aspect ratios are under 2, the default compression is used. A strip
                // such as 3000 by 1000, with ratio 3, is compressed at its own width and height
                // instead.
                if ((float) bitmap.getHeight() / bitmap.getWidth() < 2.0f && (float) bitmap.getWidth() / bitmap.getHeight() < 2.0f) {
                    mData = ImageCompressUtils.getInstance().CompressImageBitmapDefault(bitmap);
                } else {
                    mData = ImageCompressUtils.getInstance().CompressImageBitmapWithSize(bitmap, bitmap.getWidth(), bitmap.getHeight());
                }
                UniApi.c().d(TAG, "after compress");
                UniApi.c().d(TAG, "size is " + (mData == null ? 0 : mData.length));
                UniApi.c().d(TAG, "Bitmap Info" + (bitmap.getWidth() + "," + bitmap.getHeight()));
                if (mData != null) {
                    fos.write(mData);
                }
                fos.flush();
                fos.close();
                result = fullFilename;
            } catch (FileNotFoundException e) {
                Log.w("StackTrace", e);
                Debug("err " + e.getMessage());
                return null;
            } catch (IOException e2) {
                Log.w("StackTrace", e2);
                Debug("err2 " + e2.getMessage());
                return null;
            }
        } else {
            bitmap = Utilz.decodeSampledBitmapFromFile(filepath, this.MAX_COMPRESS_WIDTH, this.MAX_COMPRESS_HEIGHT);
            String compressPath2 = "tmp_" + new File(filepath).getName();
            if (bitmap == null || activity == null) {
                return null;
            }
            String fullFilename2 = Utilz.getFullFileName(activity, "upload", compressPath2);
            Debug("compressFile [" + fullFilename2 + "]");
            try {
                fos = new FileOutputStream(fullFilename2);
                // Writes the sampled, rotated bitmap as JPEG at quality 80.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
                fos.close();
                result = fullFilename2;
            } catch (FileNotFoundException e3) {
                Log.w("StackTrace", e3);
                Debug("err " + e3.getMessage());
                return null;
            } catch (IOException e4) {
                Log.w("StackTrace", e4);
                Debug("err2 " + e4.getMessage());
                return null;
            }
        }
        return result;
    }

    /**
     * Null or empty paths fail before FileValidator is asked.
     */
    boolean isValidFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return FileValidator.isValid(filePath);
    }

    public boolean isUseSDKCompress() {
        return false;
    }

    /**
     * Must be called before uploadFile or cancelUndoneTask. The session values are registered
     * through SDKUtils, and the nick is stamped on each later task.
     */
    public void initUpload(String sid, String ecode, String userId, String ownerNick2, Context context) {
        SDKUtils.registerSessionInfo(sid, ecode, userId);
        this.ownerNick = ownerNick2;
        this.mUploadFiles = new ArrayList<>();
        // Forwards manager events to mOnPhotoUploadListener when one is set. Only the overloads
        // that carry a message or the file info are forwarded; the two-argument onError and the
        // url-only onFinish do nothing.
        this.mUploadListener = new FileUploadBaseListener() {
            public void onStart() {
                if (UploadFileWorker.this.mOnPhotoUploadListener != null) {
                    UploadFileWorker.this.mOnPhotoUploadListener.onStart();
                }
            }

            public void onError(String errType, String errCode, String msg) {
                if (UploadFileWorker.this.mOnPhotoUploadListener != null) {
                    UploadFileWorker.this.mOnPhotoUploadListener.onError(errType, errCode, msg);
                }
            }

            public void onError(String errType, String errCode) {
            }

            public void onProgress(int progress) {
                if (UploadFileWorker.this.mOnPhotoUploadListener != null) {
                    UploadFileWorker.this.mOnPhotoUploadListener.onProgress(progress);
                }
            }

            public void onFinish(String url) {
            }

            public void onFinish(UploadFileInfo info, String url) {
                UploadFileInfo fileInfo;
                // Removes the first listed task with the same file path and then stops, so
                // removing by index inside the loop does not disturb the iterator.
                if (info != null && !TextUtils.isEmpty(info.getFilePath())) {
                    int index = 0;
                    Iterator<UploadFileInfo> iterator = UploadFileWorker.this.mUploadFiles.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        fileInfo = iterator.next();
                        if (info.getFilePath().equals(fileInfo.getFilePath())) {
                            UploadFileWorker.this.mUploadFiles.remove(index);
                            break;
                        }
                        index++;
                    }
                }
                // Forwarded even when no listed task matched.
                if (UploadFileWorker.this.mOnPhotoUploadListener != null) {
                    UploadFileWorker.this.mOnPhotoUploadListener.onFinish(info, url);
                }
            }
        };
    }

    public void setOnPhotoUploadListener(OnPhotoUploadListener listener) {
        this.mOnPhotoUploadListener = listener;
    }

    /**
     * An invalid path is skipped: no task is created and no listener call follows.
     */
    public void uploadFile(String filepath) {
        if (isValidFile(filepath)) {
            Debug("file:" + filepath);
            UploadFileInfo info = new UploadFileInfo();
            info.setFilePath(filepath);
            info.setBizCode(MtopUploadBiz);
            info.setOwnerNick(this.ownerNick);
            // Listed so that cancelUndoneTask can still remove it until its onFinish arrives.
            this.mUploadFiles.add(info);
            FileUploadMgr.getInstance().addTask(info, this.mUploadListener);
        }
    }
}
