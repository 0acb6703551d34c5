/*
 * Captures the page, crops it to a region given as fractions of its size, saves the result to the
 * album and then opens the "shareV2" page with the saved file's path. `execute` first asks for
 * storage permission; a denial answers "-3" and shows a toast. Once permission is granted, the
 * capture is taken and `processBitmap` runs on a background thread through `CompletableFuture`.
 * `processBitmap` crops, saves, opens the share page and answers the callback.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.util.H5Utils;

import java.io.File;
import java.util.List;

import java9.util.concurrent.CompletableFuture;

@JsApiMetaData(method = "screenCapture_share", securityLevel = 2, runOnMainThread = true)
@AutoService(JsApiPlugin.class)
public class ScreenCaptureAndShare extends JsApiPlugin {

	/**
	 * 截取页面指定区域，保存到相册后拉起分享面板
	 */
	@Override
	public boolean execute(String action, JSONObject paramJson, JsCallBackContext callback) {
		PermissionsHelper.requestPermissions(mContext, "当前需要用到外部存储的权限",
				new PermissionsHelper.PermissionCallbacks() {
					@Override
					public void onPermissionsDenied(int requestCode, List<String> perms) {
						callback.error("-3", "no_permission");
						UIHelper.showToast(mContext, "亲~请到手机设置>应用>示例应用>权限>设置文件外部存储权限，设置为\"开通\"后再试试。", Toast.LENGTH_LONG);
					}

					@Override
					public void onPermissionsGranted(int requestCode, List<String> perms) {
						// 处理截图返回的Bitmap
						if(mHost.equals("flutter")){
							// flutter 容器在子线程中截图
							CompletableFuture.runAsync(new Runnable() {
								@Override
								public void run() {
									try {
										// For the flutter host, the capture itself runs on the
										// background thread, so any exception it throws is caught
										// below as "-1".
										Bitmap bitmapShot = mWebView.screenshot();
										// 保存 bitmap
										processBitmap(bitmapShot, paramJson, callback);
									} catch (Exception e) {
										callback.error("-1", "本地保存失败", true);
									}
								}
							});
						} else {
							// Other hosts capture on the current thread before going async; only
							// saving and sharing run in the background.
							final Bitmap bitmapShot = mWebView.screenshot();
							CompletableFuture.runAsync(new Runnable() {
								@Override
								public void run() {
									try {
										// 保存 bitmap
										processBitmap(bitmapShot, paramJson, callback);
									} catch (Exception e) {
										callback.error("-1", "本地保存失败", true);
									}
								}
							});
						}
					}
				}, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		return true;
	}

	protected void processBitmap(Bitmap bitmapShot, JSONObject paramJson, JsCallBackContext callback) {
		if (bitmapShot != null) {
			// start: 计算锚点区域，截图
			float originX = 0.0F, originY = 0.0F, width = 1.0F, height = 1.0F;
			if (paramJson.containsKey("origin_x")) {
				originX = paramJson.getFloatValue("origin_x");
			}
			if (paramJson.containsKey("origin_y")) {
				originY = paramJson.getFloatValue("origin_y");
			}
			if (paramJson.containsKey("width")) {
				width = paramJson.getFloatValue("width");
			}
			if (paramJson.containsKey("height")) {
				height = paramJson.getFloatValue("height");
			}
			// 截取相对受限区域
			int bitmapWidth = bitmapShot.getWidth();
			int bitmapHeight = bitmapShot.getHeight();
			// Fractions scale the bitmap size and are truncated. For example, on a 1080x1920
			// bitmap with origin_x 0.1 and width 0.95, modelX is 108 and modelWidth is 1026. Since
			// 108+1026 exceeds 1080, the width passed on is clamped to 972.
			int modelX = (int) (bitmapWidth * originX),
					modelY = (int) (bitmapHeight * originY),
					modelWidth = (int) (bitmapWidth * width),
					modelHeight = (int) (bitmapHeight * height);
			// Values are not range-checked here. A negative origin or a size of zero makes
			// `createBitmap` throw `IllegalArgumentException`, which the caller's catch reports as
			// "-1".
			Bitmap bitmapAfterShot = Bitmap.createBitmap(bitmapShot, modelX, modelY,
					modelX + modelWidth > bitmapWidth ? bitmapWidth - modelX : modelWidth,
					modelY + modelHeight > bitmapHeight ? bitmapHeight - modelY : modelHeight);
			// end: 计算锚点区域
			// 保存到相册
			File file = H5Utils.savePicToAlbum(mContext, bitmapAfterShot);
			if (file != null) {
				// 保存成功，拉起分享面板
				Bundle bundle = new Bundle();
				String imagePath = file.getAbsolutePath();
				bundle.putString("img_url", imagePath);
				// The share page receives the absolute path of the saved file under img_url.
				// Success is reported after the page is opened.
				UniApi.getNavigator().openPage(mContext, "shareV2", bundle);
				// 返回结果
				callback.success();
			} else {
				callback.error("-1", "本地保存失败", true);
			}
		} else {
			callback.error("-2", "截图失败", true);
		}
	}

}
