/*
 * Exposes a JavaScript bridge call that deletes one device contact by numeric ID. execute asks for
 * the write-contacts permission and returns true at once; the outcome arrives later through the
 * callback, either from deleteContact after the grant or as an error on denial. deleteContact
 * validates and parses contact_id, deletes the matching row under ContactsContract.Contacts, and
 * reports a JSON result or an error string.
 */
package mivevan.android.jsbridge.plugin.contacts;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

/**
 * 删除联系人插件
 */
@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "delete_contact", securityLevel = 2)
public class DeleteContactPlugin extends JsApiPlugin {

    @Override
    public boolean execute(String action, final com.alibaba.fastjson.JSONObject params,
                           final JsCallBackContext callback) {
        PermissionsHelper.requestPermissions(context, "当前需要用到写入联系人权限",
            new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> list) {
                try {
                    // Any exception escaping deleteContact is turned into an error callback, so
                    // the JavaScript side still gets a reply.
                    deleteContact(params, callback);
                } catch (Exception e) {
                    callback.error("删除联系人失败: " + e.getMessage());
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                UIHelper.showToast(context,
                    "亲~请到手机设置>应用>示例应用>权限>写入通讯录，设置为\"开通\"后再试试。", 1);
                callback.error("权限被拒绝");
            }
        }, Manifest.permission.WRITE_CONTACTS);
        return true;
    }

    private void deleteContact(com.alibaba.fastjson.JSONObject params, JsCallBackContext callback) {
        String contactId = params.getString("contact_id");

        // Missing or empty IDs are rejected before parsing; a whitespace-only ID passes this check
        // but fails the parse below.
        if (contactId == null || contactId.isEmpty()) {
            callback.error("联系人ID不能为空");
            return;
        }

        final long id;
        try {
            // Surrounding spaces are trimmed, so " 42 " becomes 42; non-numeric text or a value
            // beyond the long range ends with an error instead.
            id = Long.parseLong(contactId.trim());
        } catch (NumberFormatException e) {
            callback.error("联系人ID无效");
            return;
        }

        try {
            ContentResolver resolver = context.getContentResolver();

            // 使用联系人ID删除
            int deleted = resolver.delete(
                ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI, id),
                null,
                null
            );

            // delete returns the number of rows removed, and a count of zero is reported as a
            // failure.
            if (deleted > 0) {
                com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
                result.put("success", true);
                // Echoes the ID string as received, untrimmed, not the parsed number.
                result.put("contactId", contactId);
                result.put("message", "联系人删除成功");
                callback.success(result.toJSONString());
            } else {
                callback.error("删除联系人失败");
            }

        } catch (Exception e) {
            callback.error("删除联系人异常: " + e.getMessage());
        }
    }
}
