/*
 * Sets up process startup for the app. attachBaseContext records the static context, holds back
 * the listed content providers while privacy consent is still needed, and resolves the process
 * name. onCreate registers home and ignored pages, lifecycle callbacks and a page-dependency
 * reporter, then either starts a background privacy request in the main process or, when no
 * consent is needed, calls initLaunchTasks. initLaunchTasks picks task groups by process, sizes
 * parallelism from the CPU count, wires the launch callbacks and the tracker, and starts the
 * launch with a delay.
 */
package mivevan.android.launcher;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

import mivevan.android.context.GlobalStore;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.launcher.inittask.ChannelTaskGroup;
import mivevan.android.launcher.inittask.IdleTaskGroup;
import mivevan.android.launcher.inittask.MainBlockTaskGroup;
import mivevan.android.launcher.inittask.MainCoreTaskGroup;
import mivevan.android.launcher.inittask.PreRunTaskGroup;
import mivevan.android.launcher.inittask.task.InitLoggerEBK;
import mivevan.android.launcher.lifeRecycle.ActivityInstanceCallback;
import mivevan.android.launcher.privacy.InitRequestPrivacyApprovalWork;
import mivevan.android.launchman.LaunchmanApi;
import mivevan.android.launchman.LaunchmanImpl;
import mivevan.android.launchman.LaunchmanReporter;
import mivevan.android.launchman.inittask.TaskGroup;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.bridge.LaunchBringToFrontChecker;

/**
 * 企业版 Application
 */
public class EBKApplication extends Application {

    /**
     * Set in the constructor, so it refers to the application object from the moment the framework
     * builds it, before attachBaseContext.
     */
    public static EBKApplication instance;

    /**
     * Filled in attachBaseContext; initLaunchTasks and onCreate compare it with the package name
     * to tell the main process from the others.
     */
    private String processName;

    public EBKApplication() {
        instance = this;
    }

    /**
     * 初始化框架
     */
    final void initLaunchTasks(LaunchmanImpl launchman) {
        // 按进程指定各启动阶段的任务组
        TaskGroup coreTaskGroup = null, mainTaskGroup = null, idleTaskGroup = null, preTaskGroup = null;
        // The main process is the one whose name equals the package name; a process whose name
        // ends with "channel" gets only a core group, and any other process leaves all four groups
        // null.
        if (TextUtils.equals(getPackageName(), processName)) {
            // 主进程启动任务
            coreTaskGroup = new MainCoreTaskGroup();
            mainTaskGroup = new MainBlockTaskGroup();
            preTaskGroup = new PreRunTaskGroup();
            idleTaskGroup = new IdleTaskGroup();
        } else if (processName != null && processName.endsWith("channel")) {
            coreTaskGroup = new ChannelTaskGroup();
        }


        LaunchmanImpl.minIdleGapMs = 32;
        LaunchmanImpl.finishDelayMs = 2000;

        // 根据当前设备可用的CPU核心数计算最大任务数
        final int cpuCount = Runtime.getRuntime().availableProcessors();
        // Example: 8 cores give 8 + 4 = 12 parallel tasks and a launchCount of 8 / 4 + 1 = 3; a
        // single core gives 1 task and a launchCount of 1.
        final int maxTasks = cpuCount + cpuCount / 2;
        Log.e("LaunchInfo-base", String.format("核心数：%s, 最大任务数：%s", cpuCount, maxTasks));
        LaunchmanImpl.launchCount = cpuCount / 4 + 1;
        LaunchmanImpl.getInstance().setBroughtToFrontChecker(LaunchBringToFrontChecker.INSTANCE);
        // 初始化框架
        launchman.init(this);
        launchman.setParallelism(maxTasks);
        launchman.putValue("Key_IsLaunchH5", false);

        //添加页面依赖任务
        launchman.addPageDependencies("mivevan.android.unicorn"
                , "InitUnicornTask"
                , "InitUcCoreWork");
        launchman.addPageDependencies("mivevan.android.unicorn.windvane"
                , "InitUcCoreWork");
        launchman.addPageDependencies("com.taobao.trip.flutter"
                ,"InitEBKFlutterWork");

        // 添加各个阶段的任务组
        launchman.setBlockGroup(coreTaskGroup);
        launchman.setPreRunGroup(mainTaskGroup);
        launchman.setIdleGroup(preTaskGroup);
        launchman.setCoreGroup(idleTaskGroup);

        //添加一个打开用户页面的回调
        launchman.setOpenUserPageCallback(new LaunchmanApi.OpenUserPageCallback()  {
            @Override
            public void openUserPage(Activity homeActivity) {
                UniApi.getLogger().w("LaunchInfo-stage", ">>> openUserPage");
                // Outside debuggable builds the stage is written to the platform log as well as to
                // the framework logger.
                if (!Utils.isDebugable(StaticContext.getContext())) {
                    Log.w("LaunchInfo-stage", ">>> openUserPage");
                }
                LauncherUtil.loginThenStartHome(homeActivity);
                // Records in the global store that the user page has been opened, under the
                // hasOpenUserPage key.
                GlobalStore.getInstance().put("hasOpenUserPage", Boolean.TRUE);
                Log.w("LaunchInfo-stage", ">>> end openUserPage-2");
            }
        });
        //设置异常启动的回调
        launchman.setOnAbnormalStartListener(new LaunchmanApi.OnAbnormalStartListener() {
            @Override
            public boolean onAbnormalStart(Activity curActivity, Bundle savedInstanceState) {
                android.os.Process.myUid();
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // Returns true when the process list is null, when curActivity is null, or when
                // building or starting the intent throws; only a started relaunch returns false.
                if (activityManager.getRunningAppProcesses() != null) {
                    try {

                        if(curActivity != null){
                            Intent intent = curActivity.getPackageManager()
                                    .getLaunchIntentForPackage(curActivity.getPackageName());
                            //如果找不到启动 Intent，那么就跳转到启动页
                            if (intent == null) {
                                intent = new Intent(curActivity, LauncherActivity.class);
                            }
                            //清除目标 Activity 之上的页面
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // With CLEAR_TOP and SINGLE_TOP, an existing instance of the target
                            // activity in the task is reused and the pages above it are finished
                            // instead of a new one being stacked.
                            curActivity.startActivity(intent);
                            TLog.e("LaunchInfo-abnormal", "page:" + curActivity.getClass().getName());
                            //返回 false ,继续Activity 初始化流程
                            return false;
                        }
                    } catch (Throwable e) {
                        TLog.e("LaunchInfo-abnormal", e);
                        return true;
                    }
                } else{
                    return true;
                }
                return true;
            }
        });
        //设置启动完成的回调
        launchman.setOnLaunchDoneListener(new LaunchmanApi.OnLaunchDoneListener() {
            @Override
            public void onLaunchDone() {//启动完成回调
                UniApi.getLogger().w("LaunchInfo-stage", ">>> onLaunchDone");
                if (!Utils.isDebugable(StaticContext.getContext())) {
                    Log.w("LaunchInfo-stage", ">>> onLaunchDone");
                }
            }
        });

        // 设置启动任务的上报器
        launchman.setTracker(new LaunchTracker(this, processName));

        // 随机概率符合10/50000则打开埋点
        Random random = new Random();
        if (random.nextInt(50000) < 10) {
            // The tracker built above still sees this, because onReport and onFinish read the
            // static flag each time they run; nextInt(50000) yields 0 to 49999, so 10 of 50000
            // values pass, about 0.02% of launches.
            LaunchTracker.reportEnabled = true;
        }

        if (TextUtils.equals(getPackageName(), processName)) {
            // 初始化日志框架
            InitLoggerEBK.init(this);
            // Once the main-process branch is taken, isMainProcess picks the delay: 0 when it
            // agrees, otherwise LaunchmanImpl.taskTimeoutMs.
            if (mivevan.android.launchman.Utils.isMainProcess(this)) {
                launchman.initWithDelay(this, 0);
            } else {
                launchman.initWithDelay(this, LaunchmanImpl.taskTimeoutMs);
            }
        } else if (processName != null && processName.endsWith("channel")) {
            InitLoggerEBK.init(this);
            // Nothing in the channel process is set up unless StaticContext already holds an
            // application.
            if (StaticContext.getApplication() != null) {
                // A positive priority value means a lower scheduling priority than the default 0,
                // so this thread yields to more urgent work.
                android.os.Process.setThreadPriority(5);
                String suffix = processName;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        Log.d("EBKApplication", "setDataDirectorySuffix: " + suffix);
                        // From API 28, WebView does not allow processes to share one data
                        // directory, so this process gets its own, keyed by its name; the suffix
                        // must be set before WebView is used in this process.
                        WebView.setDataDirectorySuffix(suffix);
                        clearWebViewDataLock(suffix);
                    }
                } catch (Exception e) {
                    Log.e("setDataDirectorySuffix", e.getMessage(), e);
                }
                // channel进程超时时间动态算下
                LaunchmanImpl.taskTimeoutMs = Math.max(5000, (int) ((1F - cpuCount / 8F + 1F) * 5000F));
                // The timeout just computed. Example: 4 cores give (1 - 0.5 + 1) * 5000 = 7500 ms,
                // 8 cores give 5000 ms, and 16 cores give 0, so the floor of 5000 applies.
                if (mivevan.android.launchman.Utils.isMainProcess(this)) {
                    launchman.initWithDelay(this, 0);
                } else {
                    launchman.initWithDelay(this, LaunchmanImpl.taskTimeoutMs);
                }
            }
        }
    }


    /**
     * Looks at dataDir/app_webview_<suffix>/webview_data.lock: if tryLock gets the lock, it is
     * released at once and the file kept; if tryLock returns null because another process holds
     * it, the file is deleted and an empty one created; if opening or locking throws, the second
     * block deletes and recreates it; a missing file is left alone.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private void clearWebViewDataLock(String suffix) {
        String filePath = String.format("%s/app_webview_%s/webview_data.lock", getDataDir().getAbsolutePath(), suffix);
        File file = new File(filePath);
        boolean needDelete = false;
        if (file.exists()) {
            try (RandomAccessFile lockFile = new RandomAccessFile(file, "rw")) {
                // tryLock does not wait; it also throws when this process already holds an
                // overlapping lock on the file, which sends control to the catch below.
                FileLock fileLock = lockFile.getChannel().tryLock();
                if (fileLock != null) {
                    fileLock.close();
                } else {
                    // 锁被占用，删除后重新创建锁文件
                    if (file.delete()) {
                        try {
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                needDelete = true;
                e.printStackTrace();
            }
            // needDelete first marks a failed lock attempt, then records whether the delete
            // worked, and the file is only recreated when it did.
            if (needDelete) {
                // 加锁异常时，直接删除并重新创建锁文件
                needDelete = false;
                if (file.exists()) {
                    needDelete = file.delete();
                }
                if (needDelete) {
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Order matters: the static context is set before the privacy check uses it, and processName
     * is set last, before onCreate and initLaunchTasks read it.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.e("LaunchInfo-stage", "attachBaseContext");

        // 初始化静态ApplicationContext
        StaticContext.init(this);
        // The hook must run here, because the framework installs the bound providers after
        // attachBaseContext and before onCreate; in onCreate it would be too late to hold them
        // back.
        if (InitRequestPrivacyApprovalWork.needsPrivacyRequest(base)) {
            // 推迟安装 HMS 的 ContentProvider
            ContentProviderInstallHook.hookContentProviders();
        }

        processName = LauncherUtil.getProcessName(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e("LaunchInfo-stage", "EBKApplication onCreate: " + processName);
        // The launcher comes from the service locator and is cast to LaunchmanImpl, because
        // initLaunchTasks takes that concrete type.
        LaunchmanImpl launchman = (LaunchmanImpl) GetIt.getService(LaunchmanApi.class);
        launchman.init(this);
        // 添加正常启动首页面
        launchman.addHomePages(LauncherActivity.class.getName());
        // 添加忽略的页面
        launchman.addIgnoredPages("com.taobao.trip.push.third.AgooThirdPartyPushActivity",
                "mivevan.android.launcher.scheme.SchemeActivity",
                "mivevan.android.launcher.scheme.SchemeActivityV2");
        // 注册 Activity 生命周期回调
        registerActivityLifecycleCallbacks(ActivityInstanceCallback.getInstance());
        // Only CheckPageDep and CheckPageOvertime events with at least two arguments are handled;
        // args[0] must be a String and args[1] a String array, or the casts throw.
        LaunchmanReporter.getInstance().setReporter(new LaunchmanReporter.Reporter() {
            @Override
            public void report(String eventName, Object... args) {
                // 页面依赖检查的结果上报
                if ((TextUtils.equals(eventName, "CheckPageDep") || TextUtils.equals(eventName, "CheckPageOvertime")) && args != null && args.length > 1) {
                    Map eventProperties = new HashMap<>();
                    eventProperties.put("type", eventName);
                    eventProperties.put("pageClassName", (String) args[0]);
                    eventProperties.put("depsName", Arrays.toString((String[]) args[1]));
                    if (LaunchTracker.reportEnabled) {
                        //打上LaunchInfo-onEvent标签，把事件数据进行上报
                        UniApi.getUserTracker().trackCommitEvent("LaunchInfo-onEvent", null, eventProperties);
                    }
                }
            }
        });

        //如果是主进程，且需要请求隐私授权
        if (TextUtils.equals(getPackageName(), processName) && InitRequestPrivacyApprovalWork.needsPrivacyRequest(StaticContext.getApplication())) {
            // 启动一个线程，去请求隐私授权
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread; PrivacyEmpowerCallback receives this application
                    // and launchman.
                    InitRequestPrivacyApprovalWork privacyWork = new InitRequestPrivacyApprovalWork();
                    privacyWork.setListener(new PrivacyEmpowerCallback(EBKApplication.this, launchman));
                    privacyWork.requestPrivacy();
                }
            }).start();
        } else {
            // When consent is still needed in a process other than the main one, neither branch
            // runs, so no launch tasks start from here.
            if (!InitRequestPrivacyApprovalWork.needsPrivacyRequest(StaticContext.getApplication())) {
                // 不需要请求隐私授权时直接开启启动任务
                initLaunchTasks(launchman);
            }
        }

    }
}
