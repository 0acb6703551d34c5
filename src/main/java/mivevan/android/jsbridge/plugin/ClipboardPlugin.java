/*
 * Serves two bridge methods on the system clipboard, chosen by the method name. get_clipboard
 * returns the first item of a plain-text primary clip, and set_clipboard replaces the clip with
 * the given text. Any other name does nothing and still returns true.
 */
package mivevan.android.jsbridge.plugin;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(securityLevel = 1,
        method = {"set_clipboard", "get_clipboard"
        })
public class ClipboardPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String name, JSONObject params, JsCallBackContext callback) {
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if ("get_clipboard".equals(name)) {
            // A missing clipboard service and an empty clipboard both give code -1.
            if (clipboardManager == null || !clipboardManager.hasPrimaryClip()) {
                callback.error("-1","没有任何剪贴板内容");
                return true;
            }
            ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();
            // Only clips whose description lists text/plain are read; any other clip gets -2.
            if (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData.getItemCount() > 0) {
                    ClipData.Item item = clipData.getItemAt(0);
                    // coerceToText turns the item into text, so an item holding a URI rather than
                    // text still yields a string.
                    CharSequence text = item.coerceToText(mContext);
                    CallBackResult result = new CallBackResult();
                    result.addData("data", text.toString());
                    callback.success(result);
                } else {
                    callback.error("-1","没有任何剪贴板内容");
                }
            } else {
                callback.error("-2","不支持的剪贴板格式");
            }
        } else if ("set_clipboard".equals(name)) {
            // A missing data key gives -3, while an empty string is still written to the
            // clipboard.
            String text = params.getString("data");
            if (text != null) {
                ClipData clipData = ClipData.newPlainText("data",text);
                clipboardManager.setPrimaryClip(clipData);
                callback.success();
            } else {
                callback.error("-3","data is null",true);
            }
        }
        return true;
    }

}
