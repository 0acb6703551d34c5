/*
 * Holds process-wide runtime state on one eagerly created singleton: the host Application, a
 * Handler, an app name and listener callbacks. A host calls setApplication (and optionally
 * setAppName and the listener setters) and then start(). Outside the main process, start() only
 * logs. In the main process it installs activity-manager and window hooks and loads configuration.
 * It then uses the monkey_mode value either to start touch tracking or to register execute-mode
 * lifecycle callbacks. goHome, startActivity and launchActivityDelayed start activities from the
 * Application context. Every method first checks the static $ipChange field; when it holds an
 * IpChange, the call goes to ipc$dispatch instead of the method's own body.
 */
package com.alibaba.androidimonkey;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewManager;

import com.alibaba.androidimonkey.datacollect.DataCollector;
import com.alibaba.androidimonkey.listener.OnChildViewListener;
import com.alibaba.androidimonkey.listener.OnDoBackListener;
import com.alibaba.androidimonkey.listener.OnLoginListener;
import com.alibaba.androidimonkey.listener.OnMonkeyModeListener;
import com.alibaba.androidimonkey.utils.ActivityManagerHook;
import com.alibaba.androidimonkey.utils.ConfigUtil;
import com.alibaba.androidimonkey.utils.LogUtil;
import com.alibaba.androidimonkey.utils.MonkeyViewManager;
import com.alibaba.androidimonkey.utils.Util;
import com.alibaba.androidimonkey.utils.WebViewTouchHelper;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.windowhook.WindowHook;
import com.tmall.wireless.windowhook.hook.IViewManagerFactory;
import com.tmall.wireless.windowhook.hook.ViewManagerManager;

public class AndroidiMonkey {
    /**
     * When non-null, each method forwards here: ipc$dispatch receives a method descriptor string
     * and an array holding the receiver, when there is one, followed by the arguments, and its
     * result is cast back to the method's return type.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.report(-1377956594);
    }

    /**
     * Static accessor for a given instance's application field; the delayed-launch Runnable in
     * launchActivityDelayed reads the outer instance's Application through it.
     */
    public static Application getApplicationOf(AndroidiMonkey androidiMonkey) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? androidiMonkey.application : (Application) ipChange.ipc$dispatch("a.(Lcom/alibaba/androidimonkey/AndroidiMonkey;)Landroid/app/Application;", new Object[]{androidiMonkey});
    }

    /**
     * Built during class initialization, so the local path of getInstance always returns this same
     * object to every caller.
     */
    private static AndroidiMonkey instance = new AndroidiMonkey();
    private Application application;
    /**
     * Bound to the looper of the thread that initializes this class, because the singleton is
     * built then; Runnables posted here, such as the one from launchActivityDelayed, run on that
     * thread. Looper.myLooper() is null on a thread without a looper, so the class should be
     * initialized on a thread that has one.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private String appName;
    private OnLoginListener loginListener;
    private OnChildViewListener childViewListener;
    private OnMonkeyModeListener monkeyModeListener;
    private OnDoBackListener doBackListener;

    public static AndroidiMonkey getInstance() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? instance : (AndroidiMonkey) ipChange.ipc$dispatch("a.()Lcom/alibaba/androidimonkey/AndroidiMonkey;", new Object[0]);
    }

    public Application getApplication() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.application : (Application) ipChange.ipc$dispatch("b.()Landroid/app/Application;", new Object[]{this});
    }

    public Handler getHandler() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.handler : (Handler) ipChange.ipc$dispatch("c.()Landroid/os/Handler;", new Object[]{this});
    }

    /**
     * Must be set before start(), which throws a RuntimeException when it finds this field null;
     * the same Application is the context that goHome, startActivity and launchActivityDelayed
     * start activities from.
     */
    public void setApplication(Application application) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.application = application;
        } else {
            ipChange.ipc$dispatch("a.(Landroid/app/Application;)V", new Object[]{this, application});
        }
    }

    public String getAppName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.appName : (String) ipChange.ipc$dispatch("d.()Ljava/lang/String;", new Object[]{this});
    }

    public void setAppName(String appName) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.appName = appName;
        } else {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, appName});
        }
    }

    /**
     * Steps run in a fixed order. The process check comes first, so a non-main process only logs
     * and gets no hooks or config. Next come the activity-manager and window hooks and the
     * view-manager factory. Configuration defaults are then set before the current and the legacy
     * config files are loaded. After that, the execution id is taken from task_id. Only once
     * configuration is loaded is monkey_mode tested: track starts TouchTrack, execute registers
     * TouchExecute's lifecycle callbacks, and any other value stops there.
     */
    public void start() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("e.()V", new Object[]{this});
        } else if (!isMainProcess()) {
            LogUtil.info("currentProcess：" + Util.getProcessName(getInstance().getApplication()) + " is not main Process");
        } else if (this.application != null) {
            ActivityManagerHook.hookActivityManager();
            WindowHook.init(this.application, true);
            // The registered factory hands out the shared MonkeyViewManager singleton on every
            // createViewManager call rather than a new manager.
            ViewManagerManager.getInstance().addFactory(new IViewManagerFactory() {
                public static transient volatile IpChange $ipChange;

                @Override
                public ViewManager createViewManager() {
                    IpChange ipChange = $ipChange;
                    return (ipChange == null || !(ipChange instanceof IpChange)) ? MonkeyViewManager.getInstance() : (ViewManager) ipChange.ipc$dispatch("a.()Landroid/view/ViewManager;", new Object[]{this});
                }
            });
            ConfigUtil.initDefaults();
            ConfigUtil.loadFile(ConfigUtil.configFilePath);
            ConfigUtil.loadFile(ConfigUtil.legacyConfigPath);
            // Logs the same monkey_mode value that isTrackMode and isExecuteMode test below.
            LogUtil.info("monkey launch=" + ConfigUtil.getValue("monkey_mode"));
            // task_id falls back to null when the setting is absent, so the collector then
            // receives a null execution id.
            DataCollector.getInstance().setExecId(ConfigUtil.getSettingOrDefault("task_id", null));
            if (isTrackMode()) {
                TouchTrack.getInstance().start();
            } else if (isExecuteMode()) {
                TouchExecute.getInstance().registerLifecycleCallbacks();
            }
        } else {
            throw new RuntimeException("please setApplication() first");
        }
    }

    /**
     * A non-empty reset_activity takes precedence over home_activity (TextUtils.isEmpty treats
     * null as empty); for example, with reset_activity unset and home_activity set to
     * com.taobao.tao.TBMainActivity, the intent targets that class inside the app's own package.
     */
    public void goHome() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            String homeActivity = ConfigUtil.getValue("home_activity");
            String resetActivity = ConfigUtil.getValue("reset_activity");
            Intent intent = new Intent();
            // NEW_TASK is required when starting from the Application context, and CLEAR_TASK
            // drops the existing task before the home page opens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setComponent(new ComponentName(Util.getPackageName(getInstance().getApplication()), !TextUtils.isEmpty(resetActivity) ? resetActivity : homeActivity));
            this.application.startActivity(intent);
            return;
        }
        ipChange.ipc$dispatch("f.()V", new Object[]{this});
    }

    /**
     * setFlags replaces any flags the caller already put on the intent with NEW_TASK alone, which
     * a start from an Application context needs; the caller's Intent object is changed in place.
     */
    public void startActivity(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.application.startActivity(intent);
            return;
        }
        ipChange.ipc$dispatch("a.(Landroid/content/Intent;)V", new Object[]{this, intent});
    }

    /**
     * After delayMillis the Runnable runs on the handler's thread and opens activityName, a class
     * name resolved inside the app's own package, as a new task.
     */
    public void launchActivityDelayed(final String activityName, long delayMillis) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.handler.postDelayed(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(new ComponentName(Util.getPackageName(AndroidiMonkey.getInstance().getApplication()), activityName));
                        AndroidiMonkey.getApplicationOf(AndroidiMonkey.this).startActivity(intent);
                        return;
                    }
                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                }
            }, delayMillis);
        } else {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;J)V", new Object[]{this, activityName, new Long(delayMillis)});
        }
    }

    /**
     * The literal comes first in equals, so a missing monkey_mode yields false instead of an
     * exception; isTrackMode and isExecuteMode are both false for any value other than "track" or
     * "execute".
     */
    public boolean isTrackMode() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "track".equals(ConfigUtil.getValue("monkey_mode")) : ((Boolean) ipChange.ipc$dispatch("g.()Z", new Object[]{this})).booleanValue();
    }

    public boolean isExecuteMode() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "execute".equals(ConfigUtil.getValue("monkey_mode")) : ((Boolean) ipChange.ipc$dispatch("h.()Z", new Object[]{this})).booleanValue();
    }

    public void setLoginListener(OnLoginListener onLoginListener) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.loginListener = onLoginListener;
        } else {
            ipChange.ipc$dispatch("a.(Lcom/alibaba/androidimonkey/listener/OnLoginListener;)V", new Object[]{this, onLoginListener});
        }
    }

    public void setChildViewListener(OnChildViewListener onChildViewListener) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.childViewListener = onChildViewListener;
        } else {
            ipChange.ipc$dispatch("a.(Lcom/alibaba/androidimonkey/listener/OnChildViewListener;)V", new Object[]{this, onChildViewListener});
        }
    }

    public OnChildViewListener getChildViewListener() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.childViewListener : (OnChildViewListener) ipChange.ipc$dispatch("i.()Lcom/alibaba/androidimonkey/listener/OnChildViewListener;", new Object[]{this});
    }

    public OnMonkeyModeListener getMonkeyModeListener() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.monkeyModeListener : (OnMonkeyModeListener) ipChange.ipc$dispatch("j.()Lcom/alibaba/androidimonkey/listener/OnMonkeyModeListener;", new Object[]{this});
    }

    /**
     * Stores the listener on the WebViewTouchHelper singleton, not in a field of this class.
     */
    public void setWebViewListener(WebViewTouchHelper.OnWebViewListener onWebViewListener) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            WebViewTouchHelper.getInstance().setListener(onWebViewListener);
        } else {
            ipChange.ipc$dispatch("a.(Lcom/alibaba/androidimonkey/utils/WebViewTouchHelper$OnWebViewListener;)V", new Object[]{this, onWebViewListener});
        }
    }

    public OnLoginListener getLoginListener() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.loginListener : (OnLoginListener) ipChange.ipc$dispatch("k.()Lcom/alibaba/androidimonkey/listener/OnLoginListener;", new Object[]{this});
    }

    // The main process is the one whose name equals the package name.
    public static boolean isMainProcess() {
        // Static, and reads the Application through getInstance(), so setApplication must already
        // have been called on the singleton for the package and process names to be compared.
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Util.getPackageName(getInstance().getApplication()).equals(Util.getProcessName(getInstance().getApplication())) : ((Boolean) ipChange.ipc$dispatch("l.()Z", new Object[0])).booleanValue();
    }

    public OnDoBackListener getDoBackListener() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.doBackListener : (OnDoBackListener) ipChange.ipc$dispatch("m.()Lcom/alibaba/androidimonkey/listener/OnDoBackListener;", new Object[]{this});
    }
}
