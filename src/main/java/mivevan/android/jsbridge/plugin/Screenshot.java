package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.H5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import java9.util.concurrent.CompletableFuture;
import java9.util.concurrent.CompletionException;
import java9.util.function.Consumer;
import java9.util.function.Function;

@JsApiMetaData(method = "screenshot", securityLevel = 2, runOnMainThread = true)
@AutoService(JsApiPlugin.class)
public class Screenshot extends JsApiPlugin {
	/**
	 * key: 虚拟地址 https://resources/{摘要}
	 * value: 本地文件路径
	 * @see #shouldInterceptRequest
	 */
	private Map<String, String> virtualUrlToPath = new ConcurrentHashMap<>();

	/**
	 * @see #processBitmap(boolean, Bitmap, JSONObject, JsCallBackContext)
	 */
	@Override
	public boolean execute(String action, final JSONObject paramJson, final JsCallBackContext h5ContainerCallBackContext) {
		// 判断是保存到本地还是保存到相册
		if(paramJson.getBooleanValue("save_album")){
			// Only album saves need storage permission. Local saves skip the request.
			PermissionsHelper.requestPermissions(mContext, "当前需要用到外部存储的权限"
					, new PermissionsHelper.PermissionCallbacks() {
				@Override
				public void onPermissionsGranted(int requestCode, List<String> perms) {
					screenshot(true, paramJson, h5ContainerCallBackContext);
				}

				@Override
				public void onPermissionsDenied(int requestCode, List<String> perms) {
					// no permission;
					h5ContainerCallBackContext.error("-1", "no_permission", true);
					PermissionsHelper.showPermissionDeniedTips(perms, true);
				}
			}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		} else {
			screenshot(false, paramJson, h5ContainerCallBackContext);
		}
		return true;
	}

	protected void processBitmap(boolean save_album,Bitmap bitmapShot, JSONObject paramJson, JsCallBackContext h5ContainerCallBackContext) {
		if (bitmapShot != null) {
			// 4个参数都传入时才裁剪
			if (paramJson.containsKey("origin_x") && paramJson.containsKey("origin_y") && paramJson.containsKey("width") && paramJson.containsKey("height")) {
				// 相对截图边界的比例位置
				float originX = paramJson.getFloatValue("origin_x");
				float originY = paramJson.getFloatValue("origin_y");
				float width = paramJson.getFloatValue("width");
				float height = paramJson.getFloatValue("height");
				// Each fraction must lie in [0,1] inclusive. A single value outside that range
				// rejects the whole call with "-4".
				if (!isUnitInterval(originX) || !isUnitInterval(originY) || !isUnitInterval(width) || !isUnitInterval(height)) {
					h5ContainerCallBackContext.error("-4", "参数传值范围必须是0到1之间的浮点数", true);
					return;
				}
				int bitmapWidth = bitmapShot.getWidth();
				int bitmapHeight = bitmapShot.getHeight();
				// For example, on a 1000x2000 bitmap with origin_x 0.5 and width 0.8, modelX is
				// 500 and modelWidth is 800. Since 500+800 exceeds 1000, cropWidth is clamped to
				// 500.
				int modelX = (int) (bitmapWidth * originX),
						modelY = (int) (bitmapHeight * originY),
						modelWidth = (int) (bitmapWidth * width),
						modelHeight = (int) (bitmapHeight * height);
				int cropWidth = modelX + modelWidth > bitmapWidth ? bitmapWidth - modelX : modelWidth,
						cropHeight = modelY + modelHeight > bitmapHeight ? bitmapHeight - modelY : modelHeight;
				// A zero-size crop is rejected here before `createBitmap` is reached. This happens
				// with origin_x 1.0 (cropWidth becomes 0) or with width 0.
				if (cropWidth <= 0 || cropHeight <= 0) {
					h5ContainerCallBackContext.error("-4", "参数传值范围必须是0到1之间的浮点数", true);
					return;
				}
				bitmapShot = Bitmap.createBitmap(bitmapShot, modelX, modelY, cropWidth, cropHeight);
			}

			// filename is only used by the local save. The album save ignores it.
			final String filename = paramJson.getString("filename");
			File file = null;
			// 保存 bitmap
			if(save_album){
				file =  H5Utils.savePicToAlbum(mContext, bitmapShot);
			} else {
				file =  JsBridgeUtils.saveBitmap(mContext, bitmapShot,filename);
			}

			// The virtual URL is built from the lowercased digest of the absolute path, so saving
			// to the same path again yields the same URL and replaces the map entry.
			if (file != null) {
				// 获取file_path
				final String imagePath = file.getAbsolutePath();
				// 获取image_url
				final String virtualUrl = String.format("https://resources/%s", SignWorker.digest(imagePath).toLowerCase());
				// 记录虚拟地址到本地路径的映射
				virtualUrlToPath.put(virtualUrl, imagePath);
				// 如果 upload_type == "1"，自动上传cdn，同时返回upload_url
				boolean uploadToCdn = "1".equals(paramJson.getString("upload_type"));
				// Upload is enabled only when upload_type is exactly the string "1".
				if(uploadToCdn){
					CompletableFuture<String> completableFuture = JsBridgeUtils.uploadPhotoByCdn(mContext,imagePath);
						completableFuture.thenAccept(new Consumer<String>() {
							@Override
							public void accept(final String ossUrl) {
								// The upload result is posted to the main looper, so H5 is
								// answered on the main thread. A null upload URL answers "-4".
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										if (ossUrl != null) {
											final JSONObject obj = new JSONObject();
											obj.put("file_path", imagePath);
											obj.put("image_url", virtualUrl);
											obj.put("upload_url", ossUrl);
											h5ContainerCallBackContext.success(obj.toString());
										} else {
											h5ContainerCallBackContext.error("-4", "上传失败");
										}
									}
								});
							}
						}).exceptionally(new Function<Throwable, Void>() {
							@Override
							public Void apply(Throwable t) {
								// This handler sits after `thenAccept`, so it catches upload
								// failures. It unwraps `CompletionException` so that H5 receives
								// the underlying cause's message as "-5".
								Throwable cause = t instanceof CompletionException ? t.getCause():t;
								h5ContainerCallBackContext.error("-5", cause.getMessage(),true);
								return null;
							}
						});
				} else {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("file_path", imagePath);
					jsonObject.put("image_url", virtualUrl);
					// empty_ratio is computed on the cropped bitmap and only offered when no
					// upload is requested.
					if(paramJson.getBooleanValue("check_empty")){
						// 返回空白像素的占比
						float ratio = H5Utils.getEmptyRatio(bitmapShot);
						jsonObject.put("empty_ratio",ratio);
					}
					h5ContainerCallBackContext.success(jsonObject.toString());
				}

			} else {
				// A null file from either save path answers "-2". A null capture answers "-3".
				h5ContainerCallBackContext.error("-2", "本地保存失败", true);
			}
		} else {
			h5ContainerCallBackContext.error("-3", "截图失败", true);
		}
	}

	/**
	 * Selects the capture mode and where the capture runs, then hands the bitmap to
	 * `processBitmap` on a background thread. An exception thrown in that background task is
	 * answered by `answerError`.
	 */
	protected void screenshot(final boolean saveAlbum,
										 final JSONObject paramJson,
										 final JsCallBackContext h5ContainerCallBackContext
	) {
		// A background capture that throws answers "-5" with the cause's message.
		final Function<Throwable, Void> answerError = new Function<Throwable, Void>() {
			@Override
			public Void apply(Throwable t) {
				Throwable cause = t instanceof CompletionException ? t.getCause():t;
				h5ContainerCallBackContext.error("-5", cause.getMessage(),true);
				return null;
			}
		};
		// Any type other than "full", including a missing type, takes the visible-area branch.
		String type = "default";
		if(paramJson.containsKey("type")){
			type = paramJson.getString("type");
		}
		if (TextUtils.equals(type, "full")) {
			// 查看是否是全屏截图, 目前只支持webview全屏截图
			if (mHost.equals("webview")) {
				// A full-page capture is delivered asynchronously through the callback. Only the
				// "webview" host supports it; other hosts answer "-1".
				mWebView.screenshotFullPage(Bitmap.Config.ARGB_8888, new ValueCallback<Bitmap>() {
						@Override
						public void onReceiveValue(final Bitmap value) {
							CompletableFuture.runAsync(new Runnable() {
								@Override
								public void run() {
									processBitmap(saveAlbum,value, paramJson, h5ContainerCallBackContext);
								}
							}).exceptionally(answerError);
						}
				});
			} else {
				h5ContainerCallBackContext.error("-1", "不支持全屏截图参数 type:full", true);
			}
		} else {
			// 处理截图返回的Bitmap
			if(mHost.equals("flutter")){
				// flutter 容器在子线程中截图
				CompletableFuture.runAsync(new Runnable() {
					@Override
					public void run() {
						// The flutter host captures on the background thread, so capture errors
						// also reach `answerError`.
						Bitmap bitmapShot = mWebView.screenshot();
						// 保存 bitmap
						processBitmap(saveAlbum,bitmapShot, paramJson, h5ContainerCallBackContext);
					}
				}).exceptionally(answerError);
			} else {
				// Other hosts capture on the calling thread, which is the main thread because of
				// runOnMainThread. Only processing moves to the background.
				final Bitmap bitmapShot = mWebView.screenshot();
				CompletableFuture.runAsync(new Runnable() {
					@Override
					public void run() {
						// 保存 bitmap
						processBitmap(saveAlbum,bitmapShot, paramJson, h5ContainerCallBackContext);
					}
				}).exceptionally(answerError);
			}
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(IWebView webView, WebResourceRequest request) {
		try {
			String url = request.getUrl().toString();
			// Only URLs recorded by `processBitmap` are intercepted. Returning null for everything
			// else lets the web view load those normally.
			if (virtualUrlToPath.containsKey(url)) {
				// 1. 获取真实资源文件路径或者uri
				String file_path = virtualUrlToPath.get(url);
				String mimeType = null;
				InputStream is = null;
				Uri uri = Uri.parse(file_path);
				// On Q and later, a non-content path with an image MIME type is turned into a
				// MediaStore content URI. The cursor's DATA and MIME_TYPE columns then replace the
				// path and MIME type, and the stream is opened through the `ContentResolver`.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					// 先查询是否是  content类型的，如果不是需要判断是哪种类型重新生成uri
					if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
						mimeType = FileUtil.getMimeType(file_path); // 手机文件类型
						if(mimeType.startsWith("image/")){
							uri = JsBridgeUtils.getImageContentUri(mContext,file_path);
						}
					}
					// If no content URI is found, the stream stays null and the response becomes a
					// 404.
					if (uri != null) {
						ContentResolver contentres = mContext.getContentResolver();
						Cursor cursor = contentres.query(uri,null,null,null,null);
						if (cursor != null && cursor.moveToNext()) {
							//获取文件绝对路径：
							file_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							//获取mimiType:
							mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
						}
						if (cursor != null) {
							cursor.close();
						}
						is = contentres.openInputStream(uri);
					}
				} else if (!TextUtils.isEmpty(file_path)) {
					is = new FileInputStream(file_path);
					if (TextUtils.isEmpty(mimeType)) {
						mimeType = FileUtil.getMimeType(file_path); // 手机文件类型
					}
				}
				JsBridgeLogger.d("Screenshot", String.format("shouldInterceptRequest: %s, %s, %s, inputStream=%s", url, mimeType, file_path, is != null));

				// The wildcard allow-origin header lets pages from any origin read the image, for
				// example to draw it onto a canvas.
				HashMap<String, String> map = new HashMap<>();
				// 允许跨域访问
				map.put("access-control-allow-origin","*");
				WebResourceResponse response = new WebResourceResponse(url, null, is);
				// The MIME type resolved above is set on the response here.
				response.setMimeType(mimeType);
				response.setResponseHeaders(map);
				// A null stream still returns a response, marked 404, instead of falling back to
				// the network.
				if(is==null){
					response.setStatusCodeAndReasonPhrase(404, "uri == null");
				}
				return response;
			}
		} catch (Exception e) {
			// Any failure is logged and falls through to null, so the web view handles the request
			// itself.
			JsBridgeLogger.e("Screenshot", e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Both bounds are inclusive, so 0 and 1 are accepted.
	 */
	private boolean isUnitInterval(float value) {
		return value >= 0.0f && value <= 1.0f;
	}
}
