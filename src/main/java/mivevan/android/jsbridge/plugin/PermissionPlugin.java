/*
 * Handles the permission bridge call by dispatching on the action field inside params. "request"
 * asks for one mapped Android permission and reports the answer later, "check" reports at once
 * whether it is already held, and "open_settings" opens a system settings page through the
 * navigation service. Bridge names are translated by toAndroidPermission, and failures go through
 * sendError. Code -2 marks a bad action or permission argument, and -1 marks a denied or missing
 * permission. execute returns true in every branch.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.List;

@JsApiMetaData(method = "permission", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class PermissionPlugin extends JsApiPlugin {
    static {
        ReportUtil.a(903734414);
    }

    @Override
    public boolean execute(String action, JSONObject params, final JsCallBackContext callbackContext) {
        // The sub-command is read from params; the action argument passed to execute is not
        // consulted.
        String token = params.getString("action");
        String permission;
        // Calling equals on the literal means a missing action field (null) falls through to the
        // final error branch.
        if ("request".equals(token)) {
            permission = toAndroidPermission(params.getString("permission"));
            if (permission == null) {
                sendError(-2, "permission参数错误", callbackContext);
                return true;
            }
            // The answer arrives later through these callbacks, after execute has already
            // returned true. That is why callbackContext is final.
            PermissionsHelper.requestPermissions(mContext, null, new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    // Granted permissions are reported as success with no payload.
                    callbackContext.success();
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    // The error message is the perms list serialized as a JSON array, for example
                    // ["android.permission.CAMERA"].
                    sendError(-1, JSON.toJSONString(perms), callbackContext);
                }
            }, permission);
        } else if ("check".equals(token)) {
            permission = toAndroidPermission(params.getString("permission"));
            if (permission == null) {
                sendError(-2, "permission参数错误", callbackContext);
                return true;
            }
            // No prompt is shown here; if the permission is not held, the caller gets -1 with the
            // Android permission name as the message.
            if (PermissionsHelper.hasPermissions(permission)) {
                callbackContext.success();
            } else {
                sendError(-1, permission, callbackContext);
            }
        } else if ("open_settings".equals(token)) {
            // Success is sent right after openPage is called, with no report of whether the page
            // actually opened.
            UniApi.getNavigationService().openPage(mContext, "page://sys_notification_setting", null);
            callbackContext.success();
        } else {
            // Covers any unrecognized action, including a null one.
            sendError(-2, "action参数错误", callbackContext);
        }
        return true;
    }

    // Maps a bridge permission name to the Android permission, or null if unsupported
    private String toAndroidPermission(String p) {
        if (p == null) {
            return null;
        }
        int index = -1;
        // Each case label is matched by String.hashCode and then confirmed with equals, so a
        // different string with the same hash leaves index at -1.
        switch (p.hashCode()) {
            case 106941:
                if (p.equals("lbs")) {
                    index = 0;
                }
                break;
            case -1367751899:
                if (p.equals("camera")) {
                    index = 1;
                }
                break;
            case -567451565:
                if (p.equals("contacts")) {
                    index = 2;
                }
                break;
        }
        // For example, "camera" sets index 1 and returns the CAMERA permission, while "Camera"
        // matches no case and returns null because matching is case-sensitive.
        switch (index) {
            case 0:
                return "android.permission.ACCESS_FINE_LOCATION";
            case 1:
                return "android.permission.CAMERA";
            case 2:
                return "android.permission.READ_CONTACTS";
            default:
                return null;
        }
    }

    /**
     * The caller receives an object holding error_code and error_msg, for example -2 with the
     * message naming the bad argument.
     */
    private void sendError(int error_code, String error_msg, JsCallBackContext callbackContext) {
        CallBackResult result = new CallBackResult();
        result.addData("error_code", error_code);
        result.addData("error_msg", error_msg);
        callbackContext.error(result);
    }
}
