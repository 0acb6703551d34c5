/*
 * Saves a remote image into the device album for the "save_image_to_album" bridge call. execute
 * first asks for external-storage write permission, showing a rationale message. Once the
 * permission is granted, it loads the "url" argument with the Phenix image loader and passes the
 * decoded bitmap to H5Utils.savePicToAlbum. The callback receives the saved file's absolute path
 * or an error code: "-1" for a failed save or a denied permission, "-2" for an empty url or a
 * failed download, and "-3" for an exception while requesting permission.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.unicorn.util.H5Utils;

import java.io.File;
import java.util.List;

@JsApiMetaData(method = "save_image_to_album", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class SavePicToAlbum extends JsApiPlugin {


    @Override
    public boolean execute(String action, final JSONObject jsonObject, final JsCallBackContext h5ContainerCallBackContext) {
        try {
            PermissionsHelper.requestPermissions2(mContext, "当前需要用到外部存储的权限",
                    new PermissionsHelper.PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted(int requestCode, List<String> perms) {
                            // The url is read only after the grant, from the final jsonObject that
                            // the callback captures.
                            String url = jsonObject.getString("url");
                            // 修复url
                            url = JsBridgeUtils.addHttpsScheme(url);
                            // The address is first passed through JsBridgeUtils.addHttpsScheme,
                            // and an empty result ends with "-2" without any load.
                            if (!TextUtils.isEmpty(url)) {
                                PhenixCreator creator = Phenix.instance().load(url);
                                // Both listeners are registered before fetch starts the load, so
                                // neither outcome can be missed.
                                creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                                    @Override
                                    public boolean onHappen(SuccPhenixEvent event) {
                                        // The image is saved only when a drawable is present and
                                        // event.f() is false; otherwise this listener returns
                                        // without calling the callback.
                                        if (event.getDrawable() != null && !event.f()) {
                                            Bitmap bitmap = event.getDrawable().getBitmap();
                                            File pic = H5Utils.savePicToAlbum(mContext, bitmap);
                                            if (pic != null) {
                                                // On success the page receives the saved file's
                                                // absolute path as a plain string.
                                                h5ContainerCallBackContext.success(pic.getAbsolutePath()); // 返回图片地址
                                            } else {
                                                h5ContainerCallBackContext.error("-1", "save_fail", true);
                                            }
                                        }
                                        return true;
                                    }
                                });
                                creator.failListener(new IPhenixListener<FailPhenixEvent>() {
                                    @Override
                                    public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                                        h5ContainerCallBackContext.error("-2", "下载失败");
                                        return false;
                                    }
                                });
                                creator.fetch();
                            } else {
                                h5ContainerCallBackContext.error("-2", "下载失败");
                            }
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            // The error is sent before the toast, which tells the user to enable
                            // the storage permission in the system settings.
                            h5ContainerCallBackContext.error("-1", "no_permission");
                            UIHelper.showToast(mContext, "亲~请到手机设置>应用>旅行助手>权限>设置文件外部存储权限，设置为\"开通\"后再试试。", Toast.LENGTH_LONG);
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } catch (Exception e) {
            // Only exceptions thrown while the permission request is set up reach this catch; the
            // listener code runs later, outside it.
            h5ContainerCallBackContext.error("-3", e.getMessage(), true);
        }
        return true;
    }
}
