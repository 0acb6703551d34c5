/*
 * Configures and launches the AndroidiMonkey runtime for a host app from one init call that takes
 * the Application and a parameter map. init stores the Application and requires an onlineAppKey
 * entry. It then writes fixed settings into ConfigUtil, installs a WebView touch listener and a
 * child-view naming listener on the singleton, and sets the app name. Its last step is start().
 * The WebView listener reaches the activity's WebView by reflection and runs JavaScript on it to
 * map screen coordinates to element ids and ids back to coordinates. initLogin registers a login
 * listener that fills the login form in timed steps on the shared Handler.
 */
package com.alibaba.androidimonkey;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.EditText;

import com.alibaba.androidimonkey.listener.OnChildViewListener;
import com.alibaba.androidimonkey.listener.OnLoginListener;
import com.alibaba.androidimonkey.utils.ConfigUtil;
import com.alibaba.androidimonkey.utils.LogUtil;
import com.alibaba.androidimonkey.utils.ReflectUtil;
import com.alibaba.androidimonkey.utils.ViewUtil;
import com.alibaba.androidimonkey.utils.WebViewTouchHelper;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.login4android.Login;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;

public class MonkeyLauncher implements Serializable {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.report(113198420);
        ReportUtil.report(1028243835);
    }

    /**
     * setApplication runs before the key check, so the singleton keeps the Application even when a
     * missing onlineAppKey ends in a RuntimeException. The key is stored as its String.valueOf
     * text; for example, an Integer 123 becomes "123". All settings and listeners are in place
     * before start() is called as the final step.
     */
    public void init(Application application, HashMap<String, Object> hashMap) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            AndroidiMonkey.getInstance().setApplication(application);
            Object appKey = hashMap.get("onlineAppKey");
            if (appKey != null) {
                LogUtil.info("init appkey=" + appKey);
                ConfigUtil.setSetting("app_key", String.valueOf(appKey));
                ConfigUtil.setSetting("home_activity", "com.taobao.tao.TBMainActivity");
                // List-valued settings are written as JSON-style array text, here with a single
                // entry.
                ConfigUtil.setSetting("ski_layout", "[\"TrackerFrameLayout\"]");
                initWebView();
                initChildView();
                AndroidiMonkey.getInstance().setAppName("taobao4android");
                AndroidiMonkey.getInstance().start();
                return;
            }
            throw new RuntimeException("appKey can not be null");
        }
        ipChange.ipc$dispatch("init.(Landroid/app/Application;Ljava/util/HashMap;)V", new Object[]{this, application, hashMap});
    }

    /**
     * Names a page after its activity class and appends "^^" plus an extra name for Weex and
     * browser containers, so different pages hosted by the same container class get distinct
     * names.
     */
    private void initChildView() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            AndroidiMonkey.getInstance().setChildViewListener(new OnChildViewListener() {
                public static transient volatile IpChange $ipChange;

                // Uses the runtime class of the activity, so a subclass is named after itself. For
                // example, com.taobao.weex.WXActivity started with an ActivityName extra of
                // "detail" gives com.taobao.weex.WXActivity^^detail. With no extra name, only the
                // class name is returned.
                @Override
                public String getChildName(Activity activity) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        Intent intent = activity.getIntent();
                        String name = activity.getClass().getName();
                        String extraName = intent != null ? getExtraName(intent) : "";
                        if (TextUtils.isEmpty(extraName)) {
                            return name;
                        }
                        return name + "^^" + extraName;
                    }
                    return (String) ipChange.ipc$dispatch("a.(Landroid/app/Activity;)Ljava/lang/String;", new Object[]{this, activity});
                }

                // Works from the intent's component instead of a running activity; a null intent
                // or a null component gives an empty class name, so the result can be "" or start
                // with "^^".
                @Override
                public String getChildName(Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        String className = (intent == null || intent.getComponent() == null) ? "" : intent.getComponent().getClassName();
                        String extraName = intent != null ? getExtraName(intent) : "";
                        if (TextUtils.isEmpty(extraName)) {
                            return className;
                        }
                        return className + "^^" + extraName;
                    }
                    return (String) ipChange.ipc$dispatch("a.(Landroid/content/Intent;)Ljava/lang/String;", new Object[]{this, intent});
                }

                // Extra page identifier for Weex and browser containers.
                public String getExtraName(Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        String className = (intent == null || intent.getComponent() == null) ? "" : intent.getComponent().getClassName();
                        // intent.getExtras() is called without a null check, so this relies on
                        // both callers passing only non-null intents; matching uses contains, so
                        // any class name containing either container name qualifies.
                        if (intent.getExtras() != null && (className.contains("com.taobao.weex.WXActivity") || className.contains("com.taobao.browser.BrowserActivity"))) {
                            Bundle extras = intent.getExtras();
                            // A WXActivity whose ActivityName is empty falls to the next branch
                            // and, not being a browser activity, yields "".
                            if (className.contains("com.taobao.weex.WXActivity") && !TextUtils.isEmpty(extras.getString("ActivityName"))) {
                                return extras.getString("ActivityName");
                            } else if (!className.contains("com.taobao.browser.BrowserActivity")) {
                                return "";
                            } else {
                                // For the browser, URL_REFERER_ORIGIN wins; otherwise the text of
                                // the intent's data URI is used, and "" when there is none.
                                if (!TextUtils.isEmpty(extras.getString("URL_REFERER_ORIGIN"))) {
                                    return extras.getString("URL_REFERER_ORIGIN");
                                }
                                return intent.getData() != null && !TextUtils.isEmpty(intent.getData().toString()) ? intent.getData().toString() : "";
                            }
                        }
                        return "";
                    }
                    return (String) ipChange.ipc$dispatch("b.(Landroid/content/Intent;)Ljava/lang/String;", new Object[]{this, intent});
                }
            });
            return;
        }
        ipChange.ipc$dispatch("initChildView.()V", new Object[]{this});
    }

    /**
     * Adds the browser activity to the webview_list setting and then registers a listener whose
     * two methods share one path. Each reads the activity's browserWebView field by reflection and
     * calls evaluateJavascript on it reflectively. The script's string result then goes, together
     * with the view, to WebViewTouchHelper.handleJsCallback.
     */
    private void initWebView() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            ConfigUtil.setSetting("webview_list", "[\"com.taobao.browser.BrowserActivity\"]");
            AndroidiMonkey.getInstance().setWebViewListener(new WebViewTouchHelper.OnWebViewListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onTouch(final int x, final int y, Activity activity, final WebViewTouchHelper.OnWebViewCallback onWebViewCallback) {
                    try {
                        final View view = (View) ReflectUtil.getFieldValue(activity, activity.getClass().getDeclaredField("browserWebView"));
                        final Method method = view.getClass().getMethod("evaluateJavascript", String.class, ValueCallback.class);
                        method.setAccessible(true);
                        LogUtil.debug("AndroidiMonkeyApplication getIdByXY：x=" + x + ",y=" + y + "-" + WebViewTouchHelper.getViewY(view) + "=" + (y - WebViewTouchHelper.getViewY(view)));
                        method.invoke(view, WebViewTouchHelper.getInstance().buildGetIdScript(x, y - WebViewTouchHelper.getViewY(view)), new ValueCallback() {
                            public static transient volatile IpChange $ipChange;

                            // Receives the script's result as a String from onReceiveValue below
                            // and forwards it with the WebView and the caller's callback.
                            public void handleResult(String result) {
                                IpChange ipChange = $ipChange;
                                if (ipChange == null || !(ipChange instanceof IpChange)) {
                                    WebViewTouchHelper.getInstance().handleJsCallback(result, view, onWebViewCallback);
                                } else {
                                    ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, result});
                                }
                            }

                            @Override
                            public void onReceiveValue(Object value) {
                                IpChange ipChange = $ipChange;
                                if (ipChange == null || !(ipChange instanceof IpChange)) {
                                    handleResult((String) value);
                                } else {
                                    ipChange.ipc$dispatch("onReceiveValue.(Ljava/lang/Object;)V", new Object[]{this, value});
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTouchById(String id, Activity activity, final WebViewTouchHelper.OnWebViewCallback onWebViewCallback) {
                    try {
                        final View view = (View) ReflectUtil.getFieldValue(activity, activity.getClass().getDeclaredField("browserWebView"));
                        final Method method = view.getClass().getMethod("evaluateJavascript", String.class, ValueCallback.class);
                        method.setAccessible(true);
                        LogUtil.debug("AndroidiMonkeyApplication getXYById：id=" + id);
                        method.invoke(view, WebViewTouchHelper.getInstance().buildGetXYScript(id), new ValueCallback() {
                            public static transient volatile IpChange $ipChange;

                            public void handleResult(String result) {
                                IpChange ipChange = $ipChange;
                                if (ipChange == null || !(ipChange instanceof IpChange)) {
                                    WebViewTouchHelper.getInstance().handleJsCallback(result, view, onWebViewCallback);
                                } else {
                                    ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, result});
                                }
                            }

                            @Override
                            public void onReceiveValue(Object value) {
                                IpChange ipChange = $ipChange;
                                if (ipChange == null || !(ipChange instanceof IpChange)) {
                                    handleResult((String) value);
                                } else {
                                    ipChange.ipc$dispatch("onReceiveValue.(Ljava/lang/Object;)V", new Object[]{this, value});
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        ipChange.ipc$dispatch("initWebView.()V", new Object[]{this});
    }

    /**
     * Stores the account, password and login-activity settings and registers a login listener on
     * the singleton; isLoggedIn defers to Login.checkSessionValid.
     */
    private void initLogin() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            ConfigUtil.setSetting("login_account", "demo_user_01");
            ConfigUtil.setSetting("login_pwd", "YOUR_LOGIN_PASSWORD");
            ConfigUtil.setSetting("login_activity", "com.ali.user.mobile.login.ui.UserLoginActivity");
            AndroidiMonkey.getInstance().setLoginListener(new OnLoginListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public boolean isLoggedIn() {
                    IpChange ipChange = $ipChange;
                    return (ipChange == null || !(ipChange instanceof IpChange)) ? Login.checkSessionValid() : ((Boolean) ipChange.ipc$dispatch("a.()Z", new Object[]{this})).booleanValue();
                }

                // Fills in and submits the login form step by step, then returns to the home page.
                @Override
                public void performLogin(final Activity activity) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        // Three stages run on the shared Handler, each 2000 ms after the previous
                        // one, so the form is filled about 4 s after this call and goHome runs
                        // about 6 s after it; every stage acts on the activity captured here.
                        AndroidiMonkey.getInstance().getHandler().postDelayed(new Runnable() {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange = $ipChange;
                                if (ipChange == null || !(ipChange instanceof IpChange)) {
                                    // findViewByPath is called with a null path, and a view is
                                    // clicked only when one comes back.
                                    View findViewByPath = ViewUtil.findViewByPath(activity.getWindow().getDecorView(), null);
                                    if (findViewByPath != null) {
                                        findViewByPath.performClick();
                                    }
                                    final Resources resources = AndroidiMonkey.getInstance().getApplication().getResources();
                                    // Ids are looked up by resource name in the com.taobao.taobao
                                    // package; a found view is made enabled and clickable before
                                    // performClick, and a missing one is skipped.
                                    View findViewById = activity.findViewById(resources.getIdentifier("ali_user_guide_account_login_tv", "id", "com.taobao.taobao"));
                                    if (findViewById != null) {
                                        findViewById.setEnabled(true);
                                        findViewById.setClickable(true);
                                        findViewById.performClick();
                                    }
                                    AndroidiMonkey.getInstance().getHandler().postDelayed(new Runnable() {
                                        public static transient volatile IpChange $ipChange;

                                        @Override
                                        public void run() {
                                            IpChange ipChange = $ipChange;
                                            if (ipChange == null || !(ipChange instanceof IpChange)) {
                                                // This stage expects the account field, the password
                                                // field and the login button to be on screen; the
                                                // field text comes from the login_account and
                                                // login_pwd settings.
                                                int accountId = resources.getIdentifier("accountCompleteTextView", "id", "com.taobao.taobao");
                                                int passwordId = resources.getIdentifier("content", "id", "com.taobao.taobao");
                                                EditText accountText = activity.findViewById(accountId);
                                                EditText passwordText = activity.findViewById(passwordId);
                                                accountText.setText(ConfigUtil.getValue("login_account"));
                                                passwordText.setText(ConfigUtil.getValue("login_pwd"));
                                                View findViewById = activity.findViewById(resources.getIdentifier("loginButton", "id", "com.taobao.taobao"));
                                                findViewById.setEnabled(true);
                                                findViewById.setClickable(true);
                                                findViewById.performClick();
                                                // After the login click, waits another 2000 ms and
                                                // returns to the home activity through goHome.
                                                AndroidiMonkey.getInstance().getHandler().postDelayed(new Runnable() {
                                                    public static transient volatile IpChange $ipChange;

                                                    @Override
                                                    public void run() {
                                                        IpChange ipChange = $ipChange;
                                                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                                                            AndroidiMonkey.getInstance().goHome();
                                                        } else {
                                                            ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                                        }
                                                    }
                                                }, 2000);
                                            } else {
                                                ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                            }
                                        }
                                    }, 2000);
                                    return;
                                }
                                ipChange.ipc$dispatch("run.()V", new Object[]{this});
                            }
                        }, 2000);
                    } else {
                        ipChange.ipc$dispatch("a.(Landroid/app/Activity;)V", new Object[]{this, activity});
                    }
                }
            });
            return;
        }
        ipChange.ipc$dispatch("initLogin.()V", new Object[]{this});
    }
}
