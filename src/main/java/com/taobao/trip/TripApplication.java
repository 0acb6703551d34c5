/*
 * Application subclass that publishes itself through a static field, does early setup in
 * attachBaseContext, and in onCreate picks one startup path from the current process name: the
 * main process, a process whose name ends in "channel", or one whose name contains "wml". Every
 * method first reads the static $ipChange. When that field holds an IpChange, the call goes to
 * ipc$dispatch with a method-descriptor string and its arguments, and the normal body is skipped.
 * ipc$super and the super$ helpers let forwarded code still reach Application's own onCreate and
 * attachBaseContext.
 */
package com.taobao.trip;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.taskmanager.TaskGroup;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.CodeFlowTracker;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.agent.ActivityLifecycleRegisterManager;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.launcher.ActivityInstanceCallback;
import com.taobao.trip.launcher.privacy.InitRequestPrivacyApprovalWork;
import com.taobao.trip.launcher.startup.InitAPMWork;
import com.taobao.trip.launcher.startup.InitOnLineMonitorWork;
import com.taobao.trip.launcher.startup.InitUtWork;
import com.taobao.trip.launcher.tasks.InitWorkManager;
import com.taobao.trip.utils.LauncherUtil;

public class TripApplication extends Application
{
    /**
     * When non-null, each method below hands its call to this object instead of running its own
     * body; being static, one value covers every instance.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Set in the constructor, so it is non-null as soon as the platform creates the Application,
     * before attachBaseContext or onCreate run.
     */
    public static TripApplication sInstance;
    private static final String CHANNEL = "channel";
    private static final String TAG;
    /**
     * Main task group stored by mainProcessInit; it stays null in other processes and until that
     * branch of onCreate reaches its last step.
     */
    private TaskGroup mainTaskContinuation;
    private String processName;
    
    static {
        ReportUtil.reportClassLoad(1177311380);
        TAG = TripApplication.class.getSimpleName();
    }
    
    public TripApplication() {
        TripApplication.sInstance = this;
    }
    
    public static TripApplication getInstance() {
        final IpChange $ipChange = TripApplication.$ipChange;
        TripApplication sInstance;
        if ($ipChange instanceof IpChange) {
            sInstance = (TripApplication)$ipChange.ipc$dispatch("getInstance.()Lcom/taobao/trip/TripApplication;", new Object[0]);
        }
        else {
            sInstance = TripApplication.sInstance;
        }
        return sInstance;
    }
    
    @Override
    public void attachBaseContext(final Context context) {
        final IpChange $ipChange = TripApplication.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("attachBaseContext.(Landroid/content/Context;)V", new Object[] { this, context });
        }
        else {
            super.attachBaseContext(context);
            // Runs after super.attachBaseContext so the base context exists; the record goes into
            // the process-wide trail kept by CodeFlowTracker.
            CodeFlowTracker.getInstance().invoke("TripApplication");
            // Ordered before AppPreLauncher, so anything that work does through StaticContext
            // happens after the application is attached.
            StaticContext.attachApplication(this);
            new AppPreLauncher().initBeforeAtlas((Application)this);
        }
    }
    
    public TaskGroup getMainTaskContinuation() {
        final IpChange $ipChange = TripApplication.$ipChange;
        if ($ipChange instanceof IpChange) {
            return (TaskGroup)$ipChange.ipc$dispatch("getMainTaskContinuation.()Lcom/zenvelix/android/taskmanager/TaskGroup;", new Object[] { this });
        }
        return this.mainTaskContinuation;
    }
    
    @Override
    public void onCreate() {
        final IpChange $ipChange = TripApplication.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onCreate.()V", new Object[] { this });
            return;
        }
        super.onCreate();
        // Any Throwable from the branches below is logged and swallowed, so a failing step leaves
        // the rest of its branch undone but does not abort startup.
        try {
            this.processName = LauncherUtil.getProcessName(this);
            // An exact match with the package name marks the main process; TextUtils.equals gives
            // false for a null processName, so a null name falls through to the later checks,
            // which also tolerate null.
            if (TextUtils.equals((CharSequence)this.getPackageName(), (CharSequence)this.processName)) {
                this.mainProcessInit();
                return;
            }
            // Tested only after the exact match, so the main process is never taken for a channel
            // process; the returned task group is not kept.
            if (this.processName != null && this.processName.endsWith("channel")) {
                InitWorkManager.getInstance().getChannelTaskGroup();
                return;
            }
            // A name that passes none of the three tests gets no initialization beyond
            // super.onCreate().
            if (!TextUtils.isEmpty((CharSequence)this.processName) && this.processName.contains("wml")) {
                this.miniAppInitFlow();
                return;
            }
        }
        catch (Throwable t) {
            Log.w(TripApplication.TAG, t);
        }
    }
    
    /**
     * Posts a Runnable to a Handler on the main looper that calls
     * Utils.restoreDefaultUncaughtExceptionHandler once delayMillis has passed; nothing changes
     * before this method returns.
     */
    private void setDefaultUncaughtExceptionHandler(final long delayMillis) {
        final IpChange $ipChange = TripApplication.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setDefaultUncaughtExceptionHandler.(J)V", new Object[] { this, delayMillis });
        }
        else {
            new Handler(Looper.getMainLooper()).postDelayed((Runnable)new Runnable() {
                // The anonymous Runnable has its own $ipChange, so its run() can be forwarded
                // independently of the outer class.
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    final IpChange change = $ipChange;
                    if (change instanceof IpChange) {
                        change.ipc$dispatch("run.()V", new Object[] { this });
                    }
                    else {
                        Utils.restoreDefaultUncaughtExceptionHandler();
                    }
                }
            }, delayMillis);
        }
    }
    
    private void mainProcessInit() {
        final IpChange $ipChange = TripApplication.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("mainProcessInit.()V", new Object[] { this });
        }
        else {
            // Both lifecycle registrations happen before any init work, so the callbacks are in
            // place for activities created afterwards.
            ActivityLifecycleRegisterManager.ensureRegister(this);
            this.registerActivityLifecycleCallbacks(ActivityInstanceCallback.getInstance());
            // With 7000 ms, the restore runs on the main thread about seven seconds after
            // main-process init.
            this.setDefaultUncaughtExceptionHandler(7000L);
            // Monitoring, APM and UT work run synchronously here only when no privacy request is
            // needed; otherwise this method skips them.
            if (!InitRequestPrivacyApprovalWork.isNeedPrivacyRequest(StaticContext.application())) {
                new InitOnLineMonitorWork().execute(StaticContext.application());
                new InitAPMWork().execute(StaticContext.application());
                new InitUtWork().execute(StaticContext.application());
            }
            // Assigned last, after the synchronous work, and later returned by
            // getMainTaskContinuation.
            this.mainTaskContinuation = InitWorkManager.getInstance().getMainTaskGroup();
        }
    }
    
    private void miniAppInitFlow() {
        final IpChange $ipChange = TripApplication.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("miniAppInitFlow.()V", new Object[] { this });
        }
        else {
            // The result is discarded; the call matters only for what getInstance does when first
            // used, and it runs before the mini-app task group is fetched.
            TripUserTrack.getInstance();
            InitWorkManager.getInstance().getMiniAppTaskGroup();
        }
    }
    
    // Lets a hot patch call the superclass implementations by name hash.
    public static Object ipc$super(final TripApplication application, final String s, final Object... os) {
        try {
            // Dispatches on the hash code of the descriptor string; each case calls the matching
            // super$ helper, unpacking arguments from os.
            switch (s.hashCode()) {
                case 413640386:
                    application.super$onCreate();
                    break;
                case 514894248:
                    application.super$attachBaseContext((Context)os[0]);
                    break;
                // An unknown descriptor raises InstantReloadException naming the string, its hash
                // and this class.
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "com/taobao/trip/TripApplication"));
            }
            // Both supported targets are void, so null is returned.
            return null;
        }
        catch (Throwable t) {
            // rethrow$ throws t unchanged, checked exceptions included, and the throw keyword
            // tells the compiler this path ends.
            throw rethrow$(t);
        }
    }
    
    /**
     * The cast to T is erased at runtime, so any Throwable leaves this method unwrapped; the
     * RuntimeException return type exists only so callers can write throw and is never produced.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(final Throwable thrown) throws T {
        throw (T)thrown;
    }
    
    /**
     * Private bridges that let the static ipc$super call Application's versions, since super
     * cannot be used from a static context.
     */
    private void super$onCreate() {
        super.onCreate();
    }
    
    private void super$attachBaseContext(final Context context) {
        super.attachBaseContext(context);
    }
}
