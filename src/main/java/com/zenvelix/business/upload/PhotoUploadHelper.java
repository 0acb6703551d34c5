/*
 * Drives a batch photo upload. It checks login, builds one UploadFileWorker with the session
 * details, and compresses each model's original image on a background task. It then queues each
 * compressed file and counts pendingCount down as the worker reports finish or error for each one.
 * When the count reaches zero it logs the collected URLs and reports the whole list through
 * OnUploadPhotoCallback. A failed compression lowers the count at once. mFlagUploadCompleted is
 * false from start to the final callback, and that is the window in which cancelUndone acts.
 */
package com.zenvelix.business.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class PhotoUploadHelper {
	/**
	 * Error codes passed to onUploadPhotoFailed.
	 */
	public static final int ErrNone = 0;
	public static final int ErrNotLogin = 1;
	public static final int ErrNoValidFile = 2;
	
	Context mActivity;
	private UploadFileWorker uploadWorker;
	
	private ArrayList<PhotoModel> photoModels;
	
	/**
	 * Number of models whose outcome is still awaited. It is set to the list size in uploadFile
	 * and lowered once per failed compression, finished upload or upload error.
	 */
	private int pendingCount = 0;
	
	public OnUploadPhotoCallback mUploadCallback;
	
	/**
	 * True while idle. It starts true, so cancelUndone returns false before the first upload.
	 */
	boolean mFlagUploadCompleted = true;
	
	public PhotoUploadHelper(Context context){
		mActivity = context;
	}
	
	protected void Debug(String message){
		UniApi.getLogger().d("photoselect", message);
	}
	
	/**
	 * Returns true only while a batch is running and the worker exists. It removes the worker's
	 * outstanding tasks but leaves mFlagUploadCompleted and the callback untouched.
	 */
	public boolean cancelUndone(){
		if (!mFlagUploadCompleted){
			if (uploadWorker != null){
				uploadWorker.cancelUndoneTask();
				return true;
			}
		}
		
		return false;
	}
	
	public interface OnUploadPhotoCallback {
		void onUploadPhotoStart();
		/**
		 * 没有图片或图片信息有错等其它失败情况
		 * @param errCode
		 * @param errMsg
		 */
		void onUploadPhotoFailed(int errCode, String errMsg);
		/**
		 * 上传完成，成功或失败
		 * @param photoModels
		 */
		void onUploadPhotoComplete(ArrayList<PhotoModel> photoModels);
	}
	
	public void setOnUploadPhotoCallback(OnUploadPhotoCallback callback){
		mUploadCallback = callback;
	}
	
	/**
	 * 往开始上传时，传一个model
	 * @param model
	 */
	public void startUploadFile(PhotoModel model){
		if (model == null){
			if (mUploadCallback != null)
				mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "图片信息有误");
			return;
		}
		// The single-model path starts a fresh list, so a list passed in earlier is left intact.
		photoModels = new ArrayList<PhotoModel>();
		
		photoModels.add(model);
		
		uploadFile();
	}
	
	/**
	 * Both startUploadFile overloads set photoModels before calling this. onUploadPhotoStart fires
	 * even when the login check then fails.
	 */
	void uploadFile(){
		mFlagUploadCompleted = false;
		if (mUploadCallback != null)
			mUploadCallback.onUploadPhotoStart();
		Login loginManager = UniApi.getLogin();
		if (loginManager != null && loginManager.isLogin()){
			//开始初始化参数，以开始上传动作
			if (uploadWorker == null){
				String sid = loginManager.getSid();
				String sessionKey = loginManager.getLoginKey();
				String userId = loginManager.getUserId();
				String nick = loginManager.getNick();
				Debug(userId + "/" + nick);
				
				uploadWorker = new UploadFileWorker();

				uploadWorker.initUpload(sid, sessionKey, userId, nick, mActivity);
				uploadWorker.setOnPhotoUploadListener(uploadListener);
			}
			
			// Must be set before the task runs, because both its onPostExecute and the listener
			// callbacks decrement it.
			pendingCount = photoModels.size();
			
			new CompressAndUploadAsyncTask().execute();
			
		} else {
			Debug("user not login");
			mFlagUploadCompleted = true;
			if (mUploadCallback != null)
				mUploadCallback.onUploadPhotoFailed(ErrNotLogin, "用户未登陆");
		}
	}
	
	/**
	 * 上传完成，不再上传直接返回完成信息
	 */
	void completeWithoutUpload(){
		Debug("without upload...");
		
		mFlagUploadCompleted = true;
		
		if (mUploadCallback != null)
			mUploadCallback.onUploadPhotoComplete(photoModels);
	}
	
	/**
	 * 往开始上传时，传一个list
	 * @param list
	 */
	public void startUploadFile(ArrayList<PhotoModel> list){
		// A null or empty list fails at once, without onUploadPhotoStart.
		if (list == null || list.size() == 0){
			if (mUploadCallback != null)
				mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "图片信息有误");
			return;
		}
		
		// The caller's list is kept by reference, so upload paths and URLs are written into the
		// caller's own models.
		photoModels = list;
		
		uploadFile();
	}
	
	UploadFileWorker.OnPhotoUploadListener uploadListener = new UploadFileWorker.OnPhotoUploadListener() {
		
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onProgress(int percent) {
			
		}
		
		@Override
		public void onFinish(UploadFileInfo fileInfo, String fileUrl) {
			// Deletes the compressed temporary file once it is uploaded, then matches it back to
			// its model by path.
			String filePath = fileInfo.getFilePath();
			Debug("Upload ok " + filePath + "[" + fileUrl + "]");
			File file = new File(filePath);
			file.delete();
			matchUrl(filePath, fileUrl);
			pendingCount--;
			// Example: three models with one failed compression leave pendingCount at 2 after
			// onPostExecute. The second of the two finish or error callbacks brings it to 0.
			if (pendingCount <= 0){
				StringBuilder sb = new StringBuilder("afterSelectImage [");
				String result = "";
				if (photoModels != null && photoModels.size() > 0){
					// Keys are numbered only over models that got a URL. With URLs on models 1 and
					// 3, the map holds pict1 and pict2.
					Map<String, String> mapPictures = new HashMap<String, String>();
					int idx = 0;
					for (PhotoModel photoModel : photoModels){
						if (!TextUtils.isEmpty(photoModel.getUploadUrl())){
							idx++;
							mapPictures.put("pict" + String.valueOf(idx), photoModel.getUploadUrl());
						}
					}
					if (mapPictures.size() > 0){
						result = JSON.toJSONString(mapPictures);
					}
				}
				sb.append(result);
				sb.append("]");
				Debug(sb.toString());
				
				mFlagUploadCompleted = true;
				
				if (mUploadCallback != null)
					mUploadCallback.onUploadPhotoComplete(photoModels);
			}
		}
		
		@Override
		public void onError(String type, String code, String msg) {
			Debug("Upload Fail " + "errType:" + type + ",errCode:" + code + ",errMsg" + msg);

			// An error counts toward completion, so the batch still ends with
			// onUploadPhotoComplete. matchUrl is not called, so that model's upload URL is not set
			// here.
			pendingCount--;
			if (pendingCount <= 0){
				StringBuilder sb = new StringBuilder("afterSelectImage [");
				String result = "";
				if (photoModels != null && photoModels.size() > 0){
					Map<String, String> mapPictures = new HashMap<String, String>();
					int idx = 0;
					for (PhotoModel photoModel : photoModels){
						if (!TextUtils.isEmpty(photoModel.getUploadUrl())){
							idx++;
							mapPictures.put("pict" + String.valueOf(idx), photoModel.getUploadUrl());
						}
					}
					if (mapPictures.size() > 0){
						result = JSON.toJSONString(mapPictures);
					}
				}
				sb.append(result);
				sb.append("]");
				Debug(sb.toString());
				
				mFlagUploadCompleted = true;
				
				if (mUploadCallback != null)
					mUploadCallback.onUploadPhotoComplete(photoModels);
			}
		}
		
		/**
		 * 
		 * @param filePath 上传的文件路径
		 * @param fileUrl 上传后的结果
		 */
		private void matchUrl(String filePath, String fileUrl){
			Debug("matchUrl [" + filePath + "][" + fileUrl + "]");
			if (!TextUtils.isEmpty(filePath) && photoModels != null){
				for (PhotoModel model : photoModels){
					if (filePath.equals(model.getUploadFilePath())){
						model.setUploadUrl(fileUrl);
					}
				}
			}
		}
	};
	
	class CompressAndUploadAsyncTask extends AsyncTask<Void, Void, List<String>>{
		/**
		 * Captures the list when the task is created, so a later startUploadFile that replaces
		 * photoModels does not change which models this task indexes.
		 */
		private final ArrayList<PhotoModel> models = photoModels;

		@Override
		protected List<String> doInBackground(Void... params) {
			ArrayList<String> compressFiles = new ArrayList<String>();
			// 循环需要压缩的文件列表
			Debug("cps lxy:before compress" + System.currentTimeMillis());
			// Produces one entry per model, in order, with null when compression fails. That keeps
			// index i aligned with models below.
			for (PhotoModel model : models) {
				// 开始压缩图片
				String compressFile = uploadWorker.compressFile(mActivity, model.getOriginalPath());
				compressFiles.add(compressFile);
			}
			Debug("cps lxy:end compress" + System.currentTimeMillis());
				
			return compressFiles;
		}
		
		@Override
	    protected void onPostExecute(List<String> compressFiles) {
	        super.onPostExecute(compressFiles);
	        
	        Debug("compressFiels " + compressFiles.size() + "-" + pendingCount);

			Debug("start upload" + System.currentTimeMillis());
	        //开始循环压缩图片列表 并上载
	        boolean existUnProcess = false;
	        for(int i = 0; i < compressFiles.size(); i++) {
	            String filepath = compressFiles.get(i);
	            
	            //压缩失败的图片不上传，只减少待处理计数
	             if (!TextUtils.isEmpty(filepath)) {
	            	uploadWorker.uploadFile(filepath);
	            	// The path is recorded after queueing. matchUrl finds the model by this path
	            	// when the worker reports finish.
	            	models.get(i).setUploadFilePath(filepath);
	            	existUnProcess = true;
	            } else{
	            	pendingCount--;
	            }
	        }
	         
	        Debug("end upload" + System.currentTimeMillis());
	        
	        //最后，如果没有一张图片被上载，就回调失败
	         if (pendingCount == 0 && !existUnProcess) {
	              mFlagUploadCompleted = true;
	              if (mUploadCallback != null)
					mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "图片信息有误");
	        }
		}
	}
}
