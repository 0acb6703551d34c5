/*
 * Shows a web page inside an AtomH5Dialog and turns the page's confirm and cancel messages into a
 * callback and a dismissal. initViews extends the parent's setup by registering two JavaScript
 * objects, confirmButtonClick and cancelButtonClick, each with a postMessage method, and then
 * loads the page. A confirm message that carries a JSON array of people is split into a name list
 * and a workNo list and passed to the Listener; both messages close the dialog. setListener stores
 * the listener and then shows the dialog, so it is the call that opens it.
 */
package mivevan.android.FAtomKitAndroid.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class AtomDingbotDialog extends AtomH5Dialog {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1278315816);
    }

    // Hot-patch entry for calling super methods.
    public static Object ipc$super(AtomDingbotDialog dialog, String str, Object... objArr) {
        try {
            switch (str.hashCode()) {
                // Routes a patch's super call to AtomH5Dialog.initViews through super$initViews.
                case 90991720:
                    dialog.super$initViews();
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", new Object[]{str, Integer.valueOf(str.hashCode()), "mivevan/android/FAtomKitAndroid/common/AtomDingbotDialog"}));
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$initViews() {
        super.initViews();
    }

    /**
     * Null until setListener runs; a confirm message then skips the callback but still dismisses.
     */
    public Listener listener;

    public interface Listener {
        /**
         * Called with work numbers first and names second, the order postMessage passes them.
         */
        void onConfirm(List<String> list, List<String> list2);
    }

    public AtomDingbotDialog(@NonNull Context context) {
        super(context, null);
    }

    public void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        // Parent setup runs first; the interfaces are added before loadUrl because WebView exposes
        // added objects to pages loaded after the call.
        super.initViews();
        // Receives the selected people as a JSON array from the page.
        this.webView.addJavascriptInterface(new Object() {
            public static transient volatile IpChange $ipChange;

            // Both annotations are present so the method is exposed to the platform WebView and to
            // the com.uc.webview one.
            @JavascriptInterface
            @com.uc.webview.export.JavascriptInterface
            public void postMessage(String data) {
                JSONArray jsonArray;
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("postMessage.(Ljava/lang/String;)V", new Object[]{this, data});
                    return;
                }
                // Logged under the tag shareToDing; toJSONString wraps the raw string in JSON
                // quotes.
                Log.d("shareToDing", JSON.toJSONString(data));
                // Malformed JSON is caught and treated like an empty array: no callback is made,
                // but the dialog still closes.
                try {
                    jsonArray = JSON.parseArray(data);
                } catch (Throwable e) {
                    e.printStackTrace();
                    jsonArray = null;
                }
                // For [{"name":"A","workNo":"1"},{"name":"B"}] this gives names [A, B] and workNos
                // [1]; the two lists are filled separately, so the same index need not mean the
                // same person.
                if (jsonArray != null && jsonArray.size() > 0) {
                    List<String> names = new ArrayList<>();
                    List<String> workNos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // Null elements and entries with an empty or missing field are skipped for
                        // that list only.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (!(jsonObject == null || TextUtils.isEmpty(jsonObject.getString("name")))) {
                            names.add(jsonObject.getString("name"));
                        }
                        if (!(jsonObject == null || TextUtils.isEmpty(jsonObject.getString("workNo")))) {
                            workNos.add(jsonObject.getString("workNo"));
                        }
                    }
                    if (AtomDingbotDialog.this.listener != null) {
                        AtomDingbotDialog.this.listener.onConfirm(workNos, names);
                    }
                }
                // Runs whether or not the data parsed or a listener is set.
                AtomDingbotDialog.this.dismiss();
            }
        }, "confirmButtonClick");
        // The cancel message is only logged; any call closes the dialog without reaching the
        // Listener.
        this.webView.addJavascriptInterface(new Object() {
            public static transient volatile IpChange $ipChange;

            @JavascriptInterface
            @com.uc.webview.export.JavascriptInterface
            public void postMessage(String data) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("postMessage.(Ljava/lang/String;)V", new Object[]{this, data});
                    return;
                }
                Log.d("shareToDing", JSON.toJSONString(data));
                AtomDingbotDialog.this.dismiss();
            }
        }, "cancelButtonClick");
        loadUrl("https://kit.example/client/dingbot");
    }

    public void setListener(Listener listener2) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lfliggyx/android/FAtomKitAndroid/common/AtomDingbotDialog$Listener;)V", new Object[]{this, listener2});
            return;
        }
        // The listener is stored before show, so it is in place before the page can post a
        // confirm.
        this.listener = listener2;
        show();
    }
}
