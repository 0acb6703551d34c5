/*
 * Handles the select_contacts bridge call, which lets the page pick one phone contact. Once
 * READ_CONTACTS is granted, it opens the system contact picker from the top activity with request
 * code 10. The picker result arrives in onActivityResult, which queues a ContactQueryRunnable on
 * the global executor. The runnable posts its JSON through handler, which answers the stored
 * callback context on the main thread and then clears it. A second execute before that answer
 * replaces the stored context.
 */
package mivevan.android.jsbridge.plugin.contacts;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

import app.bridge.IntentFactory;

/**
 * 使用手机通讯录
 */
@JsApiMetaData(method = "select_contacts", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class SelectContacts extends JsApiPlugin {

    String sucessCallback = "";
    /**
     * Set by execute and cleared by handler once it has handled a message, or by onDestroy.
     */
    JsCallBackContext h5ContainerCallBackContext;
    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext h5ContainerCallBackContext) {
        this.h5ContainerCallBackContext = h5ContainerCallBackContext;
        PermissionsHelper.requestPermissions2(mContext, "当前需要用到读取联系人权限", new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(final int requestCode, List<String> perms) {
                // With null params no picker opens and the page gets no answer.
                if (null != params) {
                    SelectContacts.this.sucessCallback = params.getString("callback_command");
                    Intent intent = IntentFactory.actionIntent(Intent.ACTION_PICK);
                    intent.setData(ContactsContract.Contacts.CONTENT_URI);
                    // Request code 10 must match the check in onActivityResult.
                    RunningPageStack.getTopActivity().startActivityForResult(intent, 10);
                }
            }

            @Override
            public void onPermissionsDenied(final int requestCode, List<String> perms) {
                // On denial only a toast is shown; the stored callback context is not answered.
                UIHelper.showToast(mContext, "亲~请到手机设置>应用>示例应用>权限>读取通讯录，设置为\"开通\"后再试试。", Toast.LENGTH_LONG);
            }
        }, Manifest.permission.READ_CONTACTS);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored.
        if (requestCode != 10) {
            return;
        }
        // The contact query runs on an executor thread, not the main thread; this outer task only
        // submits the runnable to the same executor.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                GlobalExecutorService.getInstance().execute(new ContactQueryRunnable(SelectContacts.this, data));
            }
        });
    }
    /**
     * Bound to the main looper, so success is called on the UI thread whichever executor thread
     * posts the message.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                String jsonMsg = (String) msg.obj;
                h5ContainerCallBackContext.success(jsonMsg);
            }
            // Cleared after any message, whatever its what value.
            SelectContacts.this.h5ContainerCallBackContext = null;
        }
    };
    @Override
    public void onDestroy() {
        // Drops the pending callback context so the page is not answered after the plugin is
        // destroyed.
        sucessCallback = "";
        h5ContainerCallBackContext = null;
    }
}
