/*
 * Lets the page request or check one runtime permission, or open a settings page, as chosen by the
 * "action" field. The permission field uses short names, which getAndroidPermission turns into
 * Android permission strings. Unknown names and unknown actions get error code -2; a denied or
 * missing permission gets -1. For request, the result comes from PermissionsHelper's callbacks
 * rather than from execute itself.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.Manifest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.h5container.jsbridge.CallBackResult;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

import java.util.List;

public class PermissionPlugin extends JsApiPlugin {
    @Override
    public boolean execute(String method, JSONObject param, JsCallBackContext callback) {
        // param must not be null here; its action field picks the branch.
        String action = param.getString("action");
        if ("request".equals(action)) {
            String permission = getAndroidPermission(param.getString("permission"));
            if (permission == null){
                sendError(-2, "permission参数错误", callback);
            } else {
                // The outcome reaches the page only through these callbacks; execute's return
                // value does not carry it.
                PermissionsHelper.requestPermissions(mContext, new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        callback.success();
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        // On denial, the error message is the list of denied permissions as a JSON
                        // array string.
                        sendError(-1, JSON.toJSONString(perms), callback);
                    }
                }, permission);
            }
        } else if ("check".equals(action)){
            String permission = getAndroidPermission(param.getString("permission"));
            if (permission == null){
                sendError(-2, "permission参数错误", callback);
            } else if (PermissionsHelper.hasPermissions(permission)){
                callback.success();
            } else {
                // Unlike request, a failed check puts the single Android permission string in the
                // message.
                sendError(-1, permission, callback);
            }
        } else if ("open_settings".equals(action)){
            NavHelper.openPage(mContext, "page://sys_notification_setting", null);
            callback.success();
        } else {
            sendError(-2, "action参数错误", callback);
        }
        return true;
    }

    private String getAndroidPermission(String permission) {
        String androidPermission = null;
        // A null name is replaced by an empty string so the String switch does not throw. The
        // empty string matches no case, so the method returns null.
        switch (permission == null ? "" : permission){
            // "lbs" maps to fine location, "camera" to CAMERA and "contacts" to READ_CONTACTS; for
            // example "camera" yields android.permission.CAMERA.
            case "lbs":
                androidPermission = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case "camera":
                androidPermission = Manifest.permission.CAMERA;
                break;
            case "contacts":
                androidPermission = Manifest.permission.READ_CONTACTS;
        }
        return androidPermission;
    }

    /**
     * Packs the code and message into a CallBackResult as error_code and error_msg and sends it
     * through error.
     */
    private void sendError(int code, String msg, JsCallBackContext callback) {
        CallBackResult result = new CallBackResult();
        result.addData("error_code", code);
        result.addData("error_msg", msg);
        callback.error(result);
    }
}
