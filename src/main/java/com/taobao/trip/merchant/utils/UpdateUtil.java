/*
 * Runs an app version check and shows the update prompt, built on the update package's
 * UpdateManager. checkUpdate allows at most one run per 3 seconds. It then wires four callbacks:
 * the checker fetches the version record while a progress dialog is shown, the parser compares the
 * server versionCode with the installed one, and the failure listener and prompter handle the
 * outcome. The throttled, failed, not-newer, ignored and declined paths call the caller's
 * OnCancelUpdateListener when one is given.
 */
package com.taobao.trip.merchant.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.merchant.alicloud.HttpApiClient_hwec;
import com.taobao.trip.merchant.update.DefaultPromptClickListener;
import com.taobao.trip.merchant.update.ICheckAgent;
import com.taobao.trip.merchant.update.IUpdateAgent;
import com.taobao.trip.merchant.update.IUpdateChecker;
import com.taobao.trip.merchant.update.IUpdateParser;
import com.taobao.trip.merchant.update.IUpdatePrompter;
import com.taobao.trip.merchant.update.OnFailureListener;
import com.taobao.trip.merchant.update.UpdateError;
import com.taobao.trip.merchant.update.UpdateInfo;
import com.taobao.trip.merchant.update.UpdateManager;

import java.text.DecimalFormat;

public class UpdateUtil {

	/**
	 * Created on first show and kept on this instance, so the later hide call dismisses the same
	 * dialog.
	 */
	private ProgressDialog loginDialog;
    /**
     * Static, so the 3-second gap is shared by all instances; it starts at 0, so the first check
     * always passes.
     */
    private static long sLastTime;

    /**
     * 两次检测版本的间隔时间至少3秒
     */
    public boolean checkCan() {
        // Example: a pass at 10000 ms stores 10000; a call at 12000 is rejected (gap 2000) and
        // leaves the stamp unchanged, while one at 13000 passes because the test is strictly less
        // than 3000.
        long now = System.currentTimeMillis();
        if (now - sLastTime < 3000) {
            return false;
        }
        sLastTime = now;
        return true;
    }

	public void checkUpdate(final Activity activity, String appName, final OnCancelUpdateListener onCancelUpdateListener) {

        // The throttle runs before the null check, so a call with a null activity still uses up
        // the 3-second slot.
        if (!checkCan()) {
            Log.e("飞猪商家", "checkUpdate: 检测少于3秒");
            if (onCancelUpdateListener != null) {
                onCancelUpdateListener.cancelUpdate();
            }
            return;
        }

        // Returns without calling the cancel listener.
        if (activity == null) {
            return;
        }
        UpdateManager.create(activity).setUrl(appName).setChecker(new IUpdateChecker() {
				@Override
				public void check(final ICheckAgent agent, String url) {
                    Log.e("飞猪商家", "check: 发起版本检测" + url);
                    showLoginDialog(activity,true);
					// getVersion is called synchronously here, between showing and hiding the
					// progress dialog.
					final ApiResponse version = HttpApiClient_hwec.getInstance().getVersion();
                    // Only HTTP 200 counts as success; the body bytes are decoded with the
                    // platform default charset and handed on through setInfo.
                    if (version.getCode() == 200) {
						agent.setInfo(new String(version.getBody()));
					} else {
                        System.out.println("版本检测失败========");
                        // Any other status is given to the agent as an UpdateError carrying that
                        // code, and the caller is also told to cancel.
                        agent.setError(new UpdateError(version.getCode(), "网络请求失败"));
                        if (onCancelUpdateListener != null) {
                            onCancelUpdateListener.cancelUpdate();
                        }
                    }
					// Hides the dialog on both branches.
					showLoginDialog(activity,false);
				}
			}).setParser(new IUpdateParser() {
				@Override
				public UpdateInfo parse(String source) throws Exception {
                    Log.e("飞猪商家", "parse: " + source);
					UpdateInfo info = new UpdateInfo();
					JSONObject result = JSON.parseObject(source);
					// A missing or null "success" field makes the unboxing throw, and parse's
					// throws clause passes that on.
					boolean success = result.getBoolean("success");
					if(success){
						JSONObject resultObj = result.getJSONObject("data");
						JSONObject appVersionArray = resultObj.getJSONObject("appVersion");
                        boolean forceUpdate = appVersionArray.getBoolean("forceUpdate");

                        // getIntValue reads a missing versionCode as 0.
                        int serverCode = appVersionArray.getIntValue("versionCode");
                        int localCode = Integer.valueOf(AppUtils.getVersionCode(activity));
                        // Example: server 12 against installed 11 fills in the update info; server
                        // 11 against 11 falls to the else branch.
                        if (serverCode > localCode) {
                            // A forced update cannot be ignored, and an optional one always can.
                            info.isIgnorable = !forceUpdate;
                            info.updateContent = appVersionArray.getString("updateContent");
                            info.hasUpdate = true;
                            info.isForce = forceUpdate;
                            info.url = appVersionArray.getString("resource");
                            info.size = appVersionArray.getIntValue("fileSize");
                            info.versionName = appVersionArray.getString("version");
                            info.versionCode = appVersionArray.getIntValue("versionCode");
                            info.md5 = appVersionArray.getString("md5");
                            // When this md5 is recorded as ignored, the cancel listener is called
                            // but the filled info, with hasUpdate true, is still returned.
                            if (com.taobao.trip.merchant.update.UpdateUtil.isIgnore(activity, info.md5)) {
                                Log.e("飞猪商家", "parse: 被忽略了，尴尬");
                                if (onCancelUpdateListener !=null){
                                    onCancelUpdateListener.cancelUpdate();
                                }
                            }
                            return info;
                        } else {
                            // Not newer: the update package's clean is called with the activity
                            // before cancelling.
                            com.taobao.trip.merchant.update.UpdateUtil.clean(activity);
                            Log.e("飞猪商家", "当前版本号: " + localCode + ", serverCode:" + serverCode);
                            if (onCancelUpdateListener !=null){
                                onCancelUpdateListener.cancelUpdate();
                            }
                        }
                    }else {
                        if (onCancelUpdateListener !=null){
                            onCancelUpdateListener.cancelUpdate();
                        }
                    }
                    // Reached both when the version is not newer and when success is false.
                    info.hasUpdate = false;
                    return info;
                }
            }).setOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(UpdateError error) {
                    if (onCancelUpdateListener !=null){
                        onCancelUpdateListener.cancelUpdate();
                    }
                }
            }).setPrompter(new IUpdatePrompter() {
				@Override
				public void prompt(final IUpdateAgent agent) {
					// Skips the prompt, without calling the cancel listener, if the activity is
					// already finishing.
					if (activity instanceof  Activity && ((Activity)activity).isFinishing()) {
						return;
					}
					UpdateInfo info = agent.getInfo();
					// info.size is in bytes.
					String FixSize=FormetFileSize(info.size); //返回的文件大小为B
					String message = String.format("最新版本：%1$s\n新版本大小：%2$s\n\n更新内容\n%3$s", info.versionName, FixSize, info.updateContent);
					AlertDialog dialog = new AlertDialog.Builder(activity).create();
					dialog.setTitle("应用更新");
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					// Density converts dp to pixels: at density 2.0 the text area is capped at 500
					// px and padded 50 px left and right and 30 px on top.
					float density = activity.getResources().getDisplayMetrics().density;
					TextView contentView = new TextView(activity);
					contentView.setMovementMethod(new ScrollingMovementMethod());
					contentView.setVerticalScrollBarEnabled(true);
					contentView.setTextSize(14.0f);
					contentView.setMaxHeight((int)(250.0f*density)); // 内容区域高度 250dp
					dialog.setView(contentView, (int)(25.0f*density), (int)(15.0f*density), (int)(25.0f*density), 0);
					boolean installInBackground = true;
					DialogInterface.OnClickListener listener = new DefaultPromptClickListener(agent, installInBackground);
					// Every button goes through OnUpdateClickListener, which first forwards to
					// DefaultPromptClickListener (built with installInBackground true) and then
					// adds the cancel notification where needed.
					DialogInterface.OnClickListener listener2 = new OnUpdateClickListener(listener, onCancelUpdateListener);
					// A forced update gets only a positive button, and since the dialog is not
					// cancelable, that button is the only way to close it.
					if (info.isForce){
						contentView.setText("您需要更新应用才能继续使用\n\n" + message);
						// 此版本为强制更新
						dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", listener2);
					} else {
						contentView.setText(message);
						dialog.setButton(DialogInterface.BUTTON_POSITIVE, "立即更新",listener2);
						dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "以后再说",listener2);
						// 此版本可视为非强制更新
						if (info.isIgnorable){
							dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "忽略该版",listener2);
						}
					}
					dialog.show();
				}
			})
			.setNotifyId(998).check();

	}

	/**
	 * Forwards every positive, negative or neutral click to the wrapped listener, and for negative
	 * and neutral also calls cancelUpdate if a cancel listener was given. Other button codes are
	 * ignored.
	 */
	public class OnUpdateClickListener implements DialogInterface.OnClickListener {

		private DialogInterface.OnClickListener updateListener;
		private OnCancelUpdateListener cancelUpdateListener;
		public OnUpdateClickListener(DialogInterface.OnClickListener updateListener, OnCancelUpdateListener cancelUpdateListener){
			this.updateListener = updateListener;
			this.cancelUpdateListener = cancelUpdateListener;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE: {
					updateListener.onClick(dialog, which);
					break;
				}
				case DialogInterface.BUTTON_NEGATIVE: {
					updateListener.onClick(dialog, which);
					if (cancelUpdateListener != null) {
						cancelUpdateListener.cancelUpdate();
					}
					break;
				}
				case DialogInterface.BUTTON_NEUTRAL: {
					updateListener.onClick(dialog, which);
					if (cancelUpdateListener != null) {
						cancelUpdateListener.cancelUpdate();
					}
					break;
				}
			}
		}
	}

	/**
	 * Scales bytes by powers of 1024 and prints two decimals with pattern "#.00". Example: 1536
	 * gives 1.5 KB, printed "1.50KB"; 500 gives "500.00B".
	 */
	private  static String FormetFileSize(long fileS) {//格式化文件大小
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		// Zero is handled apart because "#.00" has no required integer digit and would print
		// ".00B".
		if (fileS==0){
			fileSizeString = "0B";
		}else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
		}
		return fileSizeString;
	}



	/**
	 * Posts the work to the UI thread; a null activity throws at runOnUiThread and ends in the
	 * catch, so the null checks inside run never see null.
	 */
	public void showLoginDialog(final Activity activity,final boolean isShow){
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean isDestroy = false;
					// isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely
					// on isFinishing alone.
					if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1 && activity!=null){
						isDestroy = activity.isDestroyed();
					}
					if (activity==null  || isDestroy || activity.isFinishing()){
						return;
					}
					if (isShow){
						// Created once with the first activity seen and reused afterwards, even if
						// a later call passes a different activity.
						if(loginDialog==null){
							loginDialog = new ProgressDialog(activity); // 进度条提示圈
							loginDialog.setCancelable(false);
							loginDialog.setTitle("提示");
							loginDialog.setMessage("版本检测中");
						}
						loginDialog.show();
					}else{
						// Hiding before any show does nothing.
						if(loginDialog!=null){
							loginDialog.dismiss();
						}
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Not called for a null activity, for a finishing activity at prompt time, or for the positive
	 * button.
	 */
	public interface OnCancelUpdateListener{
		void cancelUpdate();
	}
}
