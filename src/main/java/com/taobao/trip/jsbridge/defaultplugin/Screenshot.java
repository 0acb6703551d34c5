/*
 * Captures the web view after write-storage permission is granted, crops it to a fractional
 * region, saves it to the album with SavePicToAlbum.savePicToAlbum, and answers the page with JSON
 * holding the saved path. A failed capture, a failed save and a denied permission each answer with
 * a distinct error.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.Manifest;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

import java.io.File;
import java.util.List;

public class Screenshot extends JsApiPlugin{

    @Override
    public boolean execute(final String action, final JSONObject params, final JsCallBackContext h5ContainerCallBackContext) {

        PermissionsHelper.requestPermissions(mContext, "当前需要用到外部存储的权限", new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int i, List<String> list) {

                Bitmap bitmap = mWebView.screenshot();
                if (bitmap != null) {
                    // Each region value is a fraction of the captured bitmap; the defaults cover
                    // the whole image, with origin 0 and size 1.
                    float originX = params.containsKey("origin_x") ? params.getFloatValue("origin_x") : 0f;
                    float originY = params.containsKey("origin_y") ? params.getFloatValue("origin_y") : 0f;
                    float scaleWidth = params.containsKey("width") ? params.getFloatValue("width") : 1;
                    float scaleHeight = params.containsKey("height") ? params.getFloatValue("height") : 1;
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();

                    // For a 2000-pixel-high capture with origin_y 0.25 and height 1, y is 500 and
                    // height is 2000 before clipping.
                    int x = (int) (w * originX);
                    int y = (int) (h * originY);
                    int width = (int) (w * scaleWidth);
                    int height = (int) (h * scaleHeight);

                    if (x + width > w) {
                        width = w - x;
                    }
                    // Clipping keeps the crop inside the bitmap; in the example, 500 + 2000
                    // exceeds 2000, so height becomes 1500.
                    if (y + height > h) {
                        height = h - y;
                    }
                    bitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
                    File file = SavePicToAlbum.savePicToAlbum(mContext, bitmap);
                    if (file != null) {
                        // The success payload is a JSON object string whose single file_path key
                        // holds the absolute path of the saved image.
                        JSONObject object = new JSONObject();
                        object.put("file_path", file.getAbsolutePath());
                        h5ContainerCallBackContext.success(object.toString());
                    } else {
                        h5ContainerCallBackContext.error("本地保存失败");
                    }
                } else {
                    h5ContainerCallBackContext.error("截图失败");
                }

            }

            @Override
            public void onPermissionsDenied(int i, List<String> list) {
                // Denial answers "no_permission" and shows a long toast directing the user to
                // grant storage access in system settings.
                h5ContainerCallBackContext.error("no_permission");
                UIHelper.toast(mContext, "亲~请到手机设置>应用>游侠>权限>设置文件外部存储权限，设置为\"开通\"后再试试。", Toast.LENGTH_LONG);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return true;
    }
}
