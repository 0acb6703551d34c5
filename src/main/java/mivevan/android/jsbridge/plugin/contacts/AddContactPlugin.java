/*
 * Adds a contact to the device address book at a web page's request. execute asks
 * PermissionsHelper for WRITE_CONTACTS and returns at once. When permission is granted, the static
 * addContact helper runs insertContact, which reads name, phoneNumbers and email, checks them, and
 * writes one raw contact with its name, phone and email rows in a single ContentResolver batch.
 * When permission is denied, the user sees a toast with settings instructions and the page gets an
 * error. Every reply goes through the JsCallBackContext passed to execute.
 */
package mivevan.android.jsbridge.plugin.contacts;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registered through AutoService as the "add_contact" JS API.
 */
@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "add_contact", securityLevel = 2)
public class AddContactPlugin extends JsApiPlugin {
    /**
     * When this holds an IpChange, the static helpers, execute and insertContact pass their call
     * and arguments to ipc$dispatch instead of running their own bodies.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(360753570);
    }

    /**
     * Static accessor that the anonymous permission callback uses to reach the plugin's context
     * field.
     */
    public static Context getPluginContext(AddContactPlugin addContactPlugin) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (Context) ipChange.ipc$dispatch("a.(Lfliggyx/android/jsbridge/plugin/contacts/AddContactPlugin;)Landroid/content/Context;", new Object[]{addContactPlugin}) : addContactPlugin.context;
    }

    /**
     * Static bridge from the permission callback to the private insertContact; its checked
     * exceptions land in the callback's catch block.
     */
    public static void addContact(AddContactPlugin addContactPlugin, JSONObject jSONObject, JsCallBackContext jsCallBackContext) throws RemoteException, OperationApplicationException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lfliggyx/android/jsbridge/plugin/contacts/AddContactPlugin;Lcom/alibaba/fastjson/JSONObject;Lfliggyx/android/jsbridge/JsCallBackContext;)V", new Object[]{addContactPlugin, jSONObject, jsCallBackContext});
        } else {
            addContactPlugin.insertContact(jSONObject, jsCallBackContext);
        }
    }

    @Override // mivevan.android.jsbridge.JsApiPlugin
    public boolean execute(String action, final JSONObject jSONObject, final JsCallBackContext jsCallBackContext) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lfliggyx/android/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, jSONObject, jsCallBackContext})).booleanValue();
        }
        // The reply comes later through the callbacks below. execute returns true before either
        // of them runs.
        PermissionsHelper.requestPermissions(this.context, "当前需要用到写入联系人权限", new PermissionsHelper.PermissionCallbacks() {
            public static transient volatile IpChange $ipChange;

            @Override // mivevan.android.permission.PermissionsHelper.PermissionCallbacks
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a.(ILjava/util/List;)V", new Object[]{this, new Integer(requestCode), perms});
                    return;
                }
                try {
                    AddContactPlugin.addContact(AddContactPlugin.this, jSONObject, jsCallBackContext);
                } catch (Exception e) {
                    // Any exception from reading the input or from the provider batch becomes an
                    // error reply with the exception message appended, so no success is sent.
                    jsCallBackContext.error("添加联系人失败: " + e.getMessage());
                }
            }

            @Override // mivevan.android.permission.PermissionsHelper.PermissionCallbacks
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("b.(ILjava/util/List;)V", new Object[]{this, new Integer(requestCode), perms});
                    return;
                }
                // The long toast tells the user where to enable the permission, and then the page
                // gets an error.
                UIHelper.showToast(AddContactPlugin.getPluginContext(AddContactPlugin.this), "亲~请到手机设置>应用>云途>权限>写入通讯录，设置为\"开通\"后再试试。", Toast.LENGTH_LONG);
                jsCallBackContext.error("权限被拒绝");
            }
        }, "android.permission.WRITE_CONTACTS");
        return true;
    }

    private void insertContact(JSONObject jSONObject, JsCallBackContext jsCallBackContext) throws RemoteException, OperationApplicationException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;Lfliggyx/android/jsbridge/JsCallBackContext;)V", new Object[]{this, jSONObject, jsCallBackContext});
            return;
        }
        String contactName = jSONObject.getString("name");
        // Read as a raw Object so that it can be either one string or a list. Any other type, or a
        // missing key, leaves phones empty, and the contact is saved with no phone rows.
        Object phoneNumbers = jSONObject.get("phoneNumbers");
        String email = jSONObject.getString("email");
        ArrayList phones = new ArrayList();
        if (phoneNumbers instanceof String) {
            phones.add((String) phoneNumbers);
        } else if (phoneNumbers instanceof List) {
            try {
                // Items that are not strings are silently dropped. For example, ["123", 5, ""]
                // keeps "123" and "", and the empty one is skipped later.
                for (Object item : (List) phoneNumbers) {
                    if (item instanceof String) {
                        phones.add((String) item);
                    }
                }
            } catch (Exception unused) {
                jsCallBackContext.error("电话号码格式错误");
                return;
            }
        }
        // The name is checked after the phones are parsed, so a malformed phone list is reported
        // before a missing name.
        if (contactName == null || contactName.isEmpty()) {
            jsCallBackContext.error("联系人姓名不能为空");
            return;
        }
        ArrayList operations = new ArrayList();
        // The list is empty here, so this is 0. Every data row back-references index 0 to get the
        // id of the raw contact created by the first operation.
        int rawContactIndex = operations.size();
        // Null account type and name store the raw contact without a sync account.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        // Name row: data1 holds the contact's name under the structured-name mimetype.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", rawContactIndex).withValue("mimetype", "vnd.android.cursor.item/name").withValue("data1", contactName).build());
        Iterator it = phones.iterator();
        while (it.hasNext()) {
            String phone = (String) it.next();
            // Null or empty numbers are skipped. Each kept number becomes one mobile number row.
            if (phone != null && !phone.isEmpty()) {
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", rawContactIndex).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data1", phone).withValue("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
            }
        }
        // The email row is stored as a work email.
        if (email != null && !email.isEmpty()) {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", rawContactIndex).withValue("mimetype", "vnd.android.cursor.item/email_v2").withValue("data1", email).withValue("data2", ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
        }
        // All rows are applied together under the contacts authority. If applyBatch throws, the
        // exception propagates to onPermissionsGranted and no success is sent.
        this.context.getContentResolver().applyBatch("com.android.contacts", operations);
        JSONObject result = new JSONObject();
        result.put("success", true);
        result.put("message", "联系人添加成功");
        // Reply payload: {"success":true,"message":…}.
        jsCallBackContext.success(result.toJSONString());
    }

    // Hot-patch entry for super calls; this class exposes none, so every lookup fails.
    public static Object ipc$super(AddContactPlugin plugin, String str, Object... objArr) {
        try {
            str.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    str, Integer.valueOf(str.hashCode()), "mivevan/android/jsbridge/plugin/contacts/AddContactPlugin"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The unchecked cast to T rethrows any Throwable, including checked ones, without declaring
     * it, so ipc$super can throw whatever it caught.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
