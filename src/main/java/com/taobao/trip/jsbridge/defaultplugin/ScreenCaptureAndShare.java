/*
 * Captures the web view, crops it to a fractional region taken from params, saves it to the album
 * through SavePicToAlbum.savePicToAlbum, and opens the share page with the saved path. The work
 * runs only after write-storage permission is granted. The page's callback then gets an empty
 * success once navigation starts, or an error naming the step that failed.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

import java.io.File;
import java.util.List;

/**
 * @description JsBridge媒体类
 */
public class ScreenCaptureAndShare extends JsApiPlugin {

    @Override
    public boolean execute(final String action, final JSONObject params, final JsCallBackContext callback) {

        PermissionsHelper.requestPermissions(mContext, "当前需要用到外部存储的权限", new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int i, List<String> list) {

                Bitmap bitmap = mWebView.screenshot();
                if (bitmap != null) {
                    // origin_x, origin_y, width and height are fractions of the screenshot size;
                    // their defaults (0, 0, 1, 1) cover the full image.
                    float originX = params.containsKey("origin_x") ? params.getFloatValue("origin_x") : 0f;
                    float originY = params.containsKey("origin_y") ? params.getFloatValue("origin_y") : 0f;
                    float scaleWidth = params.containsKey("width") ? params.getFloatValue("width") : 1;
                    float scaleHeight = params.containsKey("height") ? params.getFloatValue("height") : 1;
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();

                    // The casts truncate the products; e.g. a 1080-pixel width with origin_x 0.5
                    // and width 0.8 gives x 540 and width 864.
                    int x = (int) (w * originX);
                    int y = (int) (h * originY);
                    int width = (int) (w * scaleWidth);
                    int height = (int) (h * scaleHeight);

                    // The region is clipped at the right and bottom edges: 540 + 864 exceeds 1080,
                    // so width becomes 540.
                    if (x + width > w) {
                        width = w - x;
                    }
                    if (y + height > h) {
                        height = h - y;
                    }
                    bitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
                    File file = SavePicToAlbum.savePicToAlbum(mContext, bitmap);
                    if (file != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", file.getAbsolutePath());
                        // The share page receives the local file path as img_url; success is
                        // reported right after navigation starts, not after sharing finishes.
                        Nav.from(mContext).withExtras(bundle).toUri("page://shareV2");
                        callback.success();
                    } else {
                        callback.error("本地保存失败");
                    }
                } else {
                    callback.error("截图失败");
                }

            }

            @Override
            public void onPermissionsDenied(int i, List<String> list) {
                callback.error("no_permission");
                UIHelper.toast(mContext, "亲~请到手机设置>应用>游侠>权限>设置文件外部存储权限，设置为\"开通\"后再试试。", Toast.LENGTH_LONG);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return true;
    }

}
