/*
 * Compresses local images into JPEG cache files and queues files for upload through the mtop
 * FileUploadMgr, forwarding each upload result to a single OnPhotoUploadListener. initUpload must
 * run first: it optionally registers session info, stores the owner nick, and creates both the
 * pending list uploadInfos and the shared FileUploadBaseListener that uploadFile attaches to every
 * task. uploadFile adds each queued UploadFileInfo to uploadInfos; when an upload finishes, the
 * listener removes the matching entry by file path and then notifies the caller. compressImage
 * uses Utilz to decode a downscaled, upright bitmap, writes it into the cache "upload" folder, and
 * returns the new path or null.
 */
package com.taobao.trip.flutter.commonui.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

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

public class UploadFileWorker {
	public transient static volatile IpChange $ipChange;
	/**
	 * Implemented by the worker's owner: onUploadFinish receives the mtop file info and the
	 * response text, and onUploadError receives the error code, description and file path.
	 */
	public interface OnPhotoUploadListener {
		void onUploadError(String error, String description, String filePath);
		void onUploadFinish(UploadFileInfo fileInfo, String response);
	}

	static {
		ReportUtil.a(-1587611133);
	}

	private static final String TAG = UploadFileWorker.class.getSimpleName();
	private OnPhotoUploadListener photoUploadListener;
	/**
	 * Files that have been queued but not yet reported finished; null until initUpload runs.
	 */
	public List<UploadFileInfo> uploadInfos;
	public FileUploadBaseListener uploadListener;

    /**
     * Sent as the owner nick on every task; empty until initUpload copies ucookie_ckn into it.
     */
    private String ownerNick = "";
	/**
	 * Passed to Utilz.decodeSampledBitmap as the requested size, so compressed images are aimed at
	 * 1280 pixels on each side.
	 */
	private int maxHeight = 1280;
	private int maxWidth = 1280;

    /**
     * Must run before uploadFile, which adds to uploadInfos and would otherwise find it null. When
     * register is false, session registration is skipped and only the local state is set up.
     */
    public void initUpload(String appKey, String userId, String ucookie_id, String ucookie_ckn, boolean register) {
		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Z)V", new Object[]{this, appKey, userId, ucookie_id, ucookie_ckn, new Boolean(register)});
			return;
		}
        if (register)
            SDKUtils.registerSessionInfo(appKey, userId, ucookie_id);
        ownerNick = ucookie_ckn;
        uploadInfos = new ArrayList<UploadFileInfo>();
        // A single listener instance is shared by every task that uploadFile queues, so callbacks
        // can be told apart only by the file info or path they carry.
        uploadListener = new FileUploadBaseListener(){
				public transient static volatile IpChange $ipChange;
				@Override
				public void onStart() {
					IpChange ipChange = $ipChange;
					if (ipChange instanceof IpChange) {
						ipChange.ipc$dispatch("onStart.()V", new Object[]{this});
						return;
					}
					if (photoUploadListener != null) {
						// the listener has no start callback
					}
				}

				@Override
				public void onFinish(String fileId) {
					IpChange ipChange = $ipChange;
					if (ipChange instanceof IpChange) {
						ipChange.ipc$dispatch("onFinish.(Ljava/lang/String;)V", new Object[]{this, fileId});
						return;
					}
				}

				@Override
				public void onProgress(int progress) {
					IpChange ipChange = $ipChange;
					if (ipChange instanceof IpChange) {
						ipChange.ipc$dispatch("onProgress.(I)V", new Object[]{this, new Integer(progress)});
						return;
					}
					if (photoUploadListener != null) {
						// the listener has no progress callback
					}
				}

				@Override
				public void onError(String uploadErrCode, String uploadErrDescript) {
					IpChange ipChange = $ipChange;
					if (ipChange instanceof IpChange) {
						ipChange.ipc$dispatch("onError.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, uploadErrCode, uploadErrDescript});
						return;
					}
				}

				@Override
				public void onFinish(UploadFileInfo uploadFileInfo, String resInfo) {
					IpChange ipChange = $ipChange;
					if (ipChange instanceof IpChange) {
						ipChange.ipc$dispatch("onFinish.(Lmtopsdk/mtop/upload/domain/UploadFileInfo;Ljava/lang/String;)V", new Object[]{this, uploadFileInfo, resInfo});
						return;
					}
					// Entries are matched by file path, so if the same path was queued twice, each
					// callback removes only the first match.
					if (uploadFileInfo != null && !TextUtils.isEmpty(uploadFileInfo.getFilePath())) {
						int index = 0;
						for (UploadFileInfo info : uploadInfos) {
							if (uploadFileInfo.getFilePath().equals(info.getFilePath())) {
								// Calling break right after removing by index ends the for-each
								// before its iterator advances again; continuing would throw
								// ConcurrentModificationException.
								uploadInfos.remove(index);
								break;
							}
							index += 1;
						}
					}
					// The caller is notified even when uploadFileInfo is null or no matching entry
					// was found.
					if (photoUploadListener != null) {
						photoUploadListener.onUploadFinish(uploadFileInfo, resInfo);
					}
				}

				@Override
				public void onError(String uploadErrCode, String uploadErrDescript, String filePath) {
					IpChange ipChange = $ipChange;
					if (ipChange instanceof IpChange) {
						ipChange.ipc$dispatch("onError.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, uploadErrCode, uploadErrDescript, filePath});
						return;
					}
					if (photoUploadListener != null) {
						photoUploadListener.onUploadError(uploadErrCode, uploadErrDescript, filePath);
					}
				}
			};
	}

	/**
	 * Only one listener is kept; a new one replaces the old, and setting null stops notifications
	 * because every callback checks for null.
	 */
	public void setPhotoUploadListener(OnPhotoUploadListener listener) {
		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/upload/UploadFileWorker$OnPhotoUploadListener;)V", new Object[]{this, listener});
			return;
		}
		photoUploadListener = listener;
	}

	/**
	 * Returns null when source is empty or does not exist; otherwise returns the path of a new
	 * JPEG named "tmp_" plus the source file name, so IMG_1.jpg becomes tmp_IMG_1.jpg in the cache
	 * upload folder. If decoding fails, the bitmap is null and the save step returns null as well.
	 */
	public String compressImage(Context context, String source) {
		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange)
			return (String)ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, context, source});
		logMessage("compress source [" + source + "]");
		if (!fileExists(source)) {
			return null;
		}

		final Bitmap bitmap = Utilz.decodeSampledBitmap(source, maxWidth, maxHeight);
		return saveBitmap(context, bitmap, "tmp_" + new File(source).getName());
	}

	/**
	 * Thin wrapper; all of the writing is done in compressBitmapToFile.
	 */
	private String saveBitmap(final Context context, final Bitmap bitmap, final String fileName) {
		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange)
			return (String)ipChange.ipc$dispatch("a.(Landroid/content/Context;Landroid/graphics/Bitmap;Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, context, bitmap, fileName});
		return compressBitmapToFile(context, bitmap, fileName);
	}

	/**
	 * Writes the bitmap as a JPEG at quality 80 to the path built by Utilz.buildCacheFilePath,
	 * replacing any file of the same name, and returns that path; a null bitmap, a null context or
	 * an I/O failure gives null.
	 */
	private String compressBitmapToFile(Context context, Bitmap compressedBitmap, String fileName) {
		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange)
			return (String)ipChange.ipc$dispatch("b.(Landroid/content/Context;Landroid/graphics/Bitmap;Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, context, compressedBitmap, fileName});
		if (compressedBitmap == null)
			return null;
		if (context == null)
			return null;

		final String filePath = Utilz.buildCacheFilePath(context, "upload", fileName);
		logMessage("compressFile [" + filePath + "]");
		FileOutputStream out = null;

		try {
			out = new FileOutputStream(filePath);

			// Write bitmap
			compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			// Flushing and closing before returning means the file is complete when the caller
			// reads the returned path.
			out.flush();
			out.close();
			return filePath;
		} catch (FileNotFoundException e) {
			Log.w("StackTrace", e);
			logMessage("err " + e.getMessage());
			return null;
		} catch (IOException e) {
			Log.w("StackTrace", e);
			logMessage("err2 " + e.getMessage());
			return null;
		}
	}


	/**
	 * Ignores empty or missing paths without any callback. Otherwise the task is recorded in
	 * uploadInfos before it is handed to FileUploadMgr, so the entry already exists when onFinish
	 * looks for it.
	 */
	public void uploadFile(String filePath) {
		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, filePath});
			return;
		}
        if (!fileExists(filePath))
            return;

		logMessage("file:" + filePath);
        UploadFileInfo info = new UploadFileInfo();
        info.setFilePath(filePath);
        // Every task carries the same biz code and the owner nick stored by initUpload.
        info.setBizCode("alitrip");
        info.setOwnerNick(ownerNick);
		uploadInfos.add(info);
        FileUploadMgr.getInstance().addTask(info, uploadListener);
	}

	/**
	 * A null or empty path gives false without touching the file system; otherwise the result is
	 * true for any existing entry, including a directory.
	 */
	public boolean fileExists(String filePath) {
		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange) {
			return ((Boolean) ipChange.ipc$dispatch("b.(Ljava/lang/String;)Z", new Object[]{this, filePath})).booleanValue();
		}
		if (TextUtils.isEmpty(filePath))
			return false;

        File f = new File(filePath);
        return f.exists();
    }

	/**
	 * Writes debug lines under the "photoselect" tag through UniApi's logger.
	 */
	public void logMessage(String text) {
		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("c.(Ljava/lang/String;)V", new Object[]{this, text});
			return;
		}
		UniApi.getLogger().d("photoselect", text);
	}
}
