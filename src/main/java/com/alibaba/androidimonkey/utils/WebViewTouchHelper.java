/*
 * Turns touch requests and script replies for web content into OnWebViewCallback events. A single
 * shared instance forwards touch requests to a registered listener. It builds JavaScript calls
 * from script files that map a point to an element id, or an id to a point. handleJsCallback then
 * parses replies of the form prefix:payload, and the callback classes in this package call it with
 * the evaluation results. Each method first checks $ipChange and, when a handler is installed
 * there, forwards the call to it by signature.
 */
package com.alibaba.androidimonkey.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.androidimonkey.AndroidiMonkey;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WebViewTouchHelper {
    public static transient volatile IpChange $ipChange;
    /**
     * Created eagerly in the static initializer, so getInstance never returns null on the local
     * path.
     */
    private static WebViewTouchHelper instance;
    /**
     * Set through setListener; while it is null, both send methods return without doing anything.
     */
    private OnWebViewListener listener;

    static {
        ReportUtil.report(-717288557);
        instance = new WebViewTouchHelper();
    }

    public static WebViewTouchHelper getInstance() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? instance : (WebViewTouchHelper) ipChange.ipc$dispatch("a.()Lcom/alibaba/androidimonkey/utils/WebViewTouchHelper;", new Object[0]);
    }

    /**
     * Touch delivery itself is left to the listener, which receives the coordinates, activity and
     * callback unchanged.
     */
    public void sendTouch(int x, int y, Activity activity, OnWebViewCallback onWebViewCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            OnWebViewListener onWebViewListener = this.listener;
            if (onWebViewListener != null) {
                onWebViewListener.onTouch(x, y, activity, onWebViewCallback);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("a.(IILandroid/app/Activity;Lcom/alibaba/androidimonkey/utils/WebViewTouchHelper$OnWebViewCallback;)V", new Object[]{this, new Integer(x), new Integer(y), activity, onWebViewCallback});
    }

    public void sendTouchById(String id, Activity activity, OnWebViewCallback onWebViewCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            OnWebViewListener onWebViewListener = this.listener;
            if (onWebViewListener != null) {
                onWebViewListener.onTouchById(id, activity, onWebViewCallback);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("a.(Ljava/lang/String;Landroid/app/Activity;Lcom/alibaba/androidimonkey/utils/WebViewTouchHelper$OnWebViewCallback;)V", new Object[]{this, id, activity, onWebViewCallback});
    }

    /**
     * Returns the view's top edge in window coordinates, which handleJsCallback adds to
     * page-relative y values; a null view yields 0.
     */
    public static int getViewY(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("a.(Landroid/view/View;)I", new Object[]{view})).intValue();
        }
        int[] location = new int[2];
        if (view != null) {
            view.getLocationInWindow(location);
            return location[1];
        }
        return 0;
    }

    public String buildGetXYScript(String id) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, id});
        }
        // The file content must be an expression that can be called, since the argument list is
        // appended right after it. For id submit on a 1080-pixel-wide screen, the tail is
        // ('submit', 1080) followed by a newline.
        return "javascript:" + readScript("getXYById.js") + "('" + id + "', " + AndroidiMonkey.getInstance().getApplication().getResources().getDisplayMetrics().widthPixels + ")\n";
    }

    public String buildGetIdScript(int x, int y) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a.(II)Ljava/lang/String;", new Object[]{this, new Integer(x), new Integer(y)});
        }
        // Same shape as buildGetXYScript but with numeric arguments: for x 300, y 500 and width
        // 1080, the call tail is (300,500,1080).
        return "javascript:" + readScript("getIdByXY.js") + "(" + x + "," + y + "," + AndroidiMonkey.getInstance().getApplication().getResources().getDisplayMetrics().widthPixels + ")";
    }

    public void handleJsCallback(String value, View view, OnWebViewCallback onWebViewCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Landroid/view/View;Lcom/alibaba/androidimonkey/utils/WebViewTouchHelper$OnWebViewCallback;)V", new Object[]{this, value, view, onWebViewCallback});
            return;
        }
        LogUtil.info("WebViewTouchHelper handleJsCallback：" + value);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Quotes are removed again here, so raw evaluateJavascript output is accepted as well as
        // already stripped text.
        String result = value.replaceAll("\"", "");
        if (result.startsWith("getIdByXY")) {
            // Everything after the first colon is the id, so getIdByXY:login gives login. Without
            // a colon, indexOf returns -1 and the whole string is used.
            String id = result.substring(result.indexOf(":") + 1);
            onWebViewCallback.onId(id);
            LogUtil.info("WebViewTouchHelper：id=" + id);
        } else if (result.startsWith("getXYById")) {
            // The payload is x,y relative to the page. x gets a 10-pixel offset, and y gets the
            // view's window top plus 10. So getXYById:100,200 in a view whose top is 50 reports
            // (110, 260).
            String[] parts = result.substring(result.indexOf(":") + 1).split(",");
            LogUtil.info("WebViewTouchHelper：x=" + (Util.parseIntValue(parts[0]) + 10) + ",y=" + Util.parseIntValue(parts[1]) + "+" + getViewY(view) + "=" + (Util.parseIntValue(parts[1]) + getViewY(view) + 10));
            onWebViewCallback.onPosition(Util.parseIntValue(parts[0]) + 10, Util.parseIntValue(parts[1]) + getViewY(view) + 10);
        } else {
            // Any other prefix is only logged, and neither callback method is called.
            LogUtil.error("handleJsCallback result error：" + result);
        }
    }

    private String readScript(String fileName) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("b.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, fileName});
        }
        // A copy in the app's own external files directory, which other apps cannot write, takes
        // precedence over the bundled asset
        InputStream inputStream = null;
        try {
            File file = new File(AndroidiMonkey.getInstance().getApplication().getExternalFilesDir(null), fileName);
            // The file in the external files directory is used when it exists; otherwise the asset
            // of the same name is opened. In both cases the stream is closed in finally.
            inputStream = file.exists() ? new FileInputStream(file) : AndroidiMonkey.getInstance().getApplication().getAssets().open(fileName);
            // The stream is read with a single read into a buffer sized by available(), and the
            // bytes are decoded as UTF-8.
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            String content = new String(bytes, "utf8");
            return content;
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the script text is empty, so the built JavaScript holds only the
            // javascript: prefix and the argument list.
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setListener(OnWebViewListener onWebViewListener) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.listener = onWebViewListener;
        } else {
            ipChange.ipc$dispatch("a.(Lcom/alibaba/androidimonkey/utils/WebViewTouchHelper$OnWebViewListener;)V", new Object[]{this, onWebViewListener});
        }
    }

    public interface OnWebViewListener {
        void onTouch(int x, int y, Activity activity, OnWebViewCallback onWebViewCallback);

        void onTouchById(String id, Activity activity, OnWebViewCallback onWebViewCallback);
    }

    public interface OnWebViewCallback {
        void onId(String id);

        void onPosition(int x, int y);
    }

    /**
     * Do-nothing implementation, so callers can override only onId or only onPosition.
     */
    public static class OnWebViewCallbackAdapter implements OnWebViewCallback {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.report(176252609);
            ReportUtil.report(1715066030);
        }

        @Override // com.alibaba.androidimonkey.utils.WebViewTouchHelper.OnWebViewCallback
        public void onId(String id) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return;
            }
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, id});
        }

        @Override // com.alibaba.androidimonkey.utils.WebViewTouchHelper.OnWebViewCallback
        public void onPosition(int x, int y) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return;
            }
            ipChange.ipc$dispatch("a.(II)V", new Object[]{this, new Integer(x), new Integer(y)});
        }
    }
}
