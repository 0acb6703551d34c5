/*
 * Handles the update_contact bridge call, which edits an existing contact once WRITE_CONTACTS and
 * READ_CONTACTS are granted. From contact_id, name, phone_numbers and email in params it builds
 * one batch of ContentProviderOperation: a display-name update, inserts for numbers not yet
 * stored, and an update or insert of an email row. The stored numbers and email are read before
 * the batch is built. New rows are tied to the raw contact returned by findRawContactId. The batch
 * is applied in one applyBatch call, and the page receives either a JSON success object or a
 * prefixed error message.
 */
package mivevan.android.jsbridge.plugin.contacts;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;

import java.util.ArrayList;
import java.util.List;

import app.bridge.PrefixedBuilderFactory;

/**
 * JSbridge插件，用于更新已有的联系人信息
 * 方法名：update_contact
 */
@JsApiMetaData(method = "update_contact", securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class UpdateContactPlugin extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, final JsCallBackContext h5CardContainerJsBridge) {
        // Both permissions are passed to the helper as separate varargs, write first and read
        // second.
        final String[] permissions = new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};
        PermissionsHelper.requestPermissions2(mContext, "当前需要用到读写联系人权限", new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(final int requestCode, List<String> perms) {
                // Any exception thrown in this block, including ones from the content resolver or
                // applyBatch, is reported through error with the "更新联系人失败: " prefix.
                try {
                    // 从参数中获取联系人信息
                    String contactId = params.getString("contact_id");
                    String name = params.getString("name");

                    // phone_numbers may be one string or a JSON array. A fastjson JSONArray is a
                    // List, so arrays take the second branch, where non-string entries are
                    // skipped: ["138", 139] yields ["138"]. Any other type leaves phoneList empty.
                    Object phoneNumbers = params.get("phone_numbers");
                    ArrayList<String> phoneList = new ArrayList<>();
                    if (phoneNumbers instanceof String) {
                        phoneList.add((String) phoneNumbers);
                    } else if (phoneNumbers instanceof List) {
                        // 兼容JSONObject中数组的存储方式
                        try {
                            List<Object> objList = (List<Object>) phoneNumbers;
                            for (Object obj : objList) {
                                if (obj instanceof String) {
                                    phoneList.add((String) obj);
                                }
                            }
                        } catch (Exception e) {
                            h5CardContainerJsBridge.error("电话号码格式错误");
                            return;
                        }
                    }

                    String email = params.getString("email");

                    // The id check follows parsing but still comes before any provider query or
                    // write.
                    if (contactId == null || contactId.isEmpty()) {
                        h5CardContainerJsBridge.error("联系人ID不能为空");
                        return;
                    }

                    // 批量更新操作列表
                    ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                    // Only the first matching raw contact is used; the value is null when no raw
                    // contact row matches the id.
                    String rawContactId = findRawContactId(contactId);

                    // The selection matches every structured-name data row of the contact, so each
                    // one gets the new DISPLAY_NAME. A missing or empty name leaves names
                    // unchanged.
                    if (name != null && !name.isEmpty()) {
                        // 更新显示名称
                        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                                .withSelection(
                                        ContactsContract.Data.CONTACT_ID + "=? AND " +
                                                ContactsContract.Data.MIMETYPE + "=?",
                                        new String[]{contactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE})
                                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                                .build());
                    }

                    // 获取已存在的电话号码
                    ArrayList<String> existingPhones = new ArrayList<>();
                    Cursor phoneCursor = null;
                    try {
                        // Only the NUMBER column is read; the stored numbers are used to skip
                        // given numbers that already exist.
                        phoneCursor = mContext.getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{contactId},
                                null
                        );

                        if (phoneCursor != null) {
                            while (phoneCursor.moveToNext()) {
                                String existingPhone = phoneCursor.getString(
                                        phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                if (existingPhone != null && !existingPhone.isEmpty()) {
                                    existingPhones.add(existingPhone);
                                }
                            }
                        }
                    } finally {
                        if (phoneCursor != null) {
                            phoneCursor.close();
                        }
                    }

                    // 添加不重复的电话号码
                    for (String phone : phoneList) {
                        // The duplicate test is exact string equality, and existingPhones is not
                        // updated inside the loop. A stored "138 0013 8000" does not match a given
                        // "13800138000", so that number is inserted. Given ["138", "138"] with
                        // neither stored, two rows are inserted.
                        if (phone != null && !phone.isEmpty() && !existingPhones.contains(phone)) {
                            // Each new number is stored with type mobile on the raw contact found
                            // above.
                            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                    .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                                    .build());
                        }
                    }

                    // 如果提供了邮箱，则检查是否已存在，如存在则更新，不存在则添加
                    if (email != null && !email.isEmpty()) {
                        // 查询已存在的邮箱
                        String emailId = null;
                        // try-with-resources closes the cursor. Only the first email row's id is
                        // kept, so a contact with several emails gets just that one row
                        // overwritten.
                        try (Cursor emailCursor = mContext.getContentResolver().query(
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                new String[]{ContactsContract.CommonDataKinds.Email._ID},
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
                                new String[]{contactId},
                                null
                        )) {
                            if (emailCursor != null && emailCursor.moveToFirst()) {
                                emailId = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID));
                            }
                        }

                        // An existing email row is updated by its data _ID; otherwise a new row of
                        // type work is inserted for the raw contact.
                        if (emailId != null) {
                            // 更新已存在的邮箱
                            ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                                    .withSelection(
                                            ContactsContract.Data._ID + "=?",
                                            new String[]{emailId})
                                    .withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
                                    .build());
                        } else {
                            // 添加新的邮箱
                            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                    .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                                    .withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
                                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                                    .build());
                        }
                    }

                    // 执行更新操作
                    mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

                    // This is reached only after applyBatch returns. When ops is empty, for
                    // example when only contact_id was given, nothing changes and success is still
                    // reported.
                    JSONObject result = new JSONObject();
                    result.put("success", true);
                    result.put("contactId", contactId);
                    result.put("message", "联系人更新成功");
                    h5CardContainerJsBridge.success(result.toJSONString());
                } catch (Exception e) {
                    h5CardContainerJsBridge.error(PrefixedBuilderFactory.newBuilder("更新联系人失败: ").append(e.getMessage()).toString());
                }
            }

            @Override
            public void onPermissionsDenied(final int requestCode, List<String> perms) {
                UIHelper.showToast(mContext, "亲~请到手机设置>应用>示例应用>权限>读写通讯录，设置为\"开通\"后再试试。", Toast.LENGTH_LONG);
                // Unlike select_contacts, a denial here also answers the page with an error.
                h5CardContainerJsBridge.error("权限被拒绝");
            }
        }, permissions[0], permissions[1]);

        return true;
    }

    /**
     * Queries RawContacts for rows with the given contact id and returns the _ID of the first row,
     * or null when the cursor is null or empty; try-with-resources closes the cursor.
     */
    private String findRawContactId(String contactId) {
        try (Cursor c = mContext.getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.CONTACT_ID + "=?",
                new String[]{contactId},
                null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
