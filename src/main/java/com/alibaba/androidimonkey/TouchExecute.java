/*
 * Runs an automated touch-testing loop. It tracks the activity lifecycle in an ActivityStack, asks
 * a server for the next batch of touch instructions, and hands each batch to a TouchManager to
 * perform. The lifecycle callbacks, registered through registerLifecycleCallbacks, record
 * navigation, and the first qualifying resume triggers requestInstructions. Each finished touch
 * queue calls requestInstructions again, so server requests and touch batches alternate. The touch
 * callback turns every recorded touch into a route type and error message, which
 * buildPageExecuteModel reads on the next request to report how the previous instruction went. The
 * one-time handshake in connectToServer sets allowIMonkey, and sendRequest refuses to request
 * instructions until it is set.
 */
package com.alibaba.androidimonkey;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.androidimonkey.callback.CrossActivityLifecycleCallbacks;
import com.alibaba.androidimonkey.callback.TouchCallback;
import com.alibaba.androidimonkey.datacollect.DataCollector;
import com.alibaba.androidimonkey.model.ActivityModel;
import com.alibaba.androidimonkey.model.OperateModel;
import com.alibaba.androidimonkey.model.PageExecuteModel;
import com.alibaba.androidimonkey.model.TouchModel;
import com.alibaba.androidimonkey.net.UTRestReq;
import com.alibaba.androidimonkey.utils.ActivityStack;
import com.alibaba.androidimonkey.utils.Base64;
import com.alibaba.androidimonkey.utils.ConfigUtil;
import com.alibaba.androidimonkey.utils.GZipUtils;
import com.alibaba.androidimonkey.utils.LogUtil;
import com.alibaba.androidimonkey.utils.MonkeyViewManager;
import com.alibaba.androidimonkey.utils.TaskExecutor;
import com.alibaba.androidimonkey.utils.Util;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.concurrent.ScheduledFuture;

public class TouchExecute {

    /**
     * When this holds a dispatcher, every method in this class, including those of the anonymous
     * callbacks, forwards its arguments to it and returns its result instead of running its own
     * body.
     */
    public static transient volatile IpChange $ipChange;

    private static TouchExecute instance;

    static {
        ReportUtil.a(-325951433);
        // Created eagerly in the static initializer, so getInstance needs no locking and the
        // constructor has already wired the touch callback before any caller sees the instance.
        instance = new TouchExecute();
    }

    /**
     * Set by the touch callback and by sendRequest failures; buildPageExecuteModel reports it once
     * as the previous instruction's error and then clears it.
     */
    private String lastErrorMessage;

    /**
     * Future of the pending instruction request; each requestInstructions call passes the previous
     * one to TaskExecutor.schedule and stores the new one.
     */
    private ScheduledFuture scheduledRequest;

    /**
     * Stays false until the first resumed activity gets past the skip and login checks; that first
     * resume starts the request loop.
     */
    private boolean pageReached = false;
    /**
     * Set only by a successful handshake in connectToServer and never reset in this class.
     */
    private boolean allowIMonkey = false;
    private int retryCount = 0;
    /**
     * Volatile because the lifecycle callbacks write it while the scheduled request task reads it,
     * possibly on another thread.
     */
    private volatile boolean inBackground = false;

    /**
     * Shared by the lifecycle callbacks, the touch callback and buildPageExecuteModel, so all of
     * them see the same page history.
     */
    private ActivityStack activityStack = new ActivityStack();

    /**
     * The create, resume, pause and destroy handlers ignore any activity whose class name is in
     * the "ski_activity" config list; start and stop only log.
     */
    private CrossActivityLifecycleCallbacks lifecycleCallbacks = new CrossActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("onActivityCreated.(Landroid/app/Activity;Landroid/os/Bundle;)V", new Object[]{this, activity, bundle});
                return;
            }
            if (activity != null &&
                    !ConfigUtil.getList("ski_activity").contains(activity.getClass().getName())) {
                // Pushed on create and removed in onActivityDestroyed, so the stack holds only
                // tracked activities that are still alive.
                activityStack.pushActivity(activity);
                LogUtil.debug("onActivityCreated:" + activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("onActivityResumed.(Landroid/app/Activity;)V", new Object[]{this, activity});
                return;
            }
            if (activity == null ||
                    ConfigUtil.getList("ski_activity").contains(activity.getClass().getName())) {
                return;
            }

            MonkeyViewManager.getInstance().pushActivityView(activity);
            // With auto-login on, a missing login listener counts as logged out, so this branch is
            // taken on every resume until a listener reports isLoggedIn.
            if (ConfigUtil.getBoolean("is_auto_login")) {
                if (AndroidiMonkey.getInstance().getLoginListener() == null
                        || !AndroidiMonkey.getInstance().getLoginListener().isLoggedIn()) {
                    if (ConfigUtil.getValue("login_activity").equals(activityStack.getTopActivityName())) {
                        if (AndroidiMonkey.getInstance().getLoginListener() != null) {
                            // Already on the login page: performLogin runs 2000 ms later on the
                            // handler with this resumed activity. With no listener, nothing
                            // happens here.
                            AndroidiMonkey.getInstance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    IpChange ipChange = $ipChange;
                                    if (ipChange instanceof IpChange) {
                                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                        return;
                                    }
                                    AndroidiMonkey.getInstance().getLoginListener().performLogin(activity);
                                }
                            }, 2000);
                        }
                    } else {
                        // On any other page, the configured login activity is launched after 500
                        // ms, and its resume then comes back through this method.
                        AndroidiMonkey.getInstance().launchActivityDelayed(ConfigUtil.getValue("login_activity"), 500);
                    }
                    // Returning skips page tracking and instruction requests for as long as the
                    // login branch is taken.
                    return;
                }
            }

            ActivityModel activityModel;
            if (!pageReached) {
                // The first tracked page starts the request loop. A forward model is set as the
                // paused activity so the stack records this resume as forward navigation.
                requestInstructions();
                activityStack.setPauseActivity(ActivityModel.createForwardModel());
                activityModel = activityStack.onActivityForward(activity);
            } else {
                activityModel = activityStack.onActivityResumed(activity);
                // On later resumes, the decor view is added to MonkeyViewManager 500 ms
                // afterwards, not at once.
                AndroidiMonkey.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("run.()V", new Object[]{this});
                            return;
                        }
                        MonkeyViewManager.getInstance().addView(activity.getWindow().getDecorView());
                    }
                }, 500);
            }

            // touchManager is declared after this field, but by the time any callback runs, the
            // constructor has finished and it is set.
            touchManager.onActivityResume();
            pageReached = true;

            LogUtil.info("到达页面：" + (activityModel == null ? activity.getClass().getName() : activityModel.getActivityName()) + "\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("onActivityStarted.(Landroid/app/Activity;)V", new Object[]{this, activity});
                return;
            }
            super.onActivityStarted(activity);
            LogUtil.debug("onActivityStarted:" + activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("onActivityStopped.(Landroid/app/Activity;)V", new Object[]{this, activity});
                return;
            }
            super.onActivityStopped(activity);
            LogUtil.debug("onActivityStopped:" + activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("onActivityPaused.(Landroid/app/Activity;)V", new Object[]{this, activity});
                return;
            }
            if (activity == null ||
                    ConfigUtil.getList("ski_activity").contains(activity.getClass().getName())) {
                return;
            }
            // The leaving page's decor view is registered and the view stack cleared before the
            // stack records the pause.
            MonkeyViewManager.getInstance().addView(activity.getWindow().getDecorView());
            MonkeyViewManager.getInstance().clearStack();
            ActivityModel activityModel = activityStack.onActivityPaused(activity);
            LogUtil.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n离开页面：" +
                    (activityModel == null ? activity.getClass().getName() : activityModel.getActivityName()));
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("onActivityDestroyed.(Landroid/app/Activity;)V", new Object[]{this, activity});
                return;
            }
            if (activity != null &&
                    !ConfigUtil.getList("ski_activity").contains(activity.getClass().getName())) {
                activityStack.removeActivity(activity);
                LogUtil.debug("onActivityDestroyed:" + activity);
            }
        }

        @Override
        public void onAppForeground(Activity activity) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("b.(Landroid/app/Activity;)V", new Object[]{this, activity});
                return;
            }
            LogUtil.debug("onForeground:" + activity);
            // Cleared here and set in onAppBackground; sendRequest checks it after each server
            // reply.
            inBackground = false;
        }

        @Override
        public void onAppBackground(Activity activity) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("a.(Landroid/app/Activity;)V", new Object[]{this, activity});
                return;
            }
            LogUtil.debug("onBackground:" + activity);
            inBackground = true;
        }
    };

    /**
     * Field initializers run in order before the constructor body, so touchManager exists when the
     * constructor calls setTouchCallback.
     */
    private TouchManager touchManager = new TouchManager();

    private TouchExecute() {
        touchManager.setTouchCallback(new TouchCallback() {
            @Override
            public void onTouchRecorded(TouchModel touchModel) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("b.(Lcom/alibaba/androidimonkey/model/TouchModel;)V", new Object[]{this, touchModel});
                    return;
                }
                // from is the previous page, current is the page now resumed, and target is where
                // the touch expected to land.
                String target = touchModel.getTargetPage();
                String from = activityStack.getLastActivityName();
                String current = activityStack.getResumeActivity().getActivityName();

                if (activityStack.getCurrentActivity() != null) {
                    activityStack.getCurrentActivity().setTouchModel(touchModel);
                }

                // Maps the touch type to a route: "back" gives backward, "operate" and "goto" give
                // forward, "reset" gives reset, and any other type leaves it empty.
                String routeType = "";

                if ("back".equals(touchModel.getType())) {
                    routeType = "backward";
                } else if ("operate".equals(touchModel.getType())
                        || "goto".equals(touchModel.getType())) {
                    routeType = "forward";
                } else if ("reset".equals(touchModel.getType())) {
                    routeType = "reset";
                }
                // Any missing page name overrides the route with "unknow-client". Example: "goto"
                // with from=A, target=B, current=A fails the target check with from equal to
                // current, giving "stay" and an error. With current=C instead, the error names C
                // but the route stays forward.
                if (TextUtils.isEmpty(target) || TextUtils.isEmpty(current) || TextUtils.isEmpty(from)) {
                    routeType = "unknow-client";
                    LogUtil.info("参数错误：" + from + "，" + target + "，" + current);
                    setLastErrorMessage("参数错误：" + from + "，" + target + "，" + current);
                } else {
                    if (!target.equals(current)) {
                        if (from.equals(current)) {
                            setLastErrorMessage("未跳转成功");
                            routeType = "stay";
                        } else {
                            setLastErrorMessage("current(" + current + ") is not target：" + target);
                        }
                    }
                }
                // buildPageExecuteModel sends this tag as the current page on the next request.
                activityStack.getResumeActivity().setTag(routeType);

                LogUtil.debug("from：" + from + "\ntarget：" + target + "\ncurrent：" + current + "\nrouteType：" + routeType);
                DataCollector.getInstance().recordTouch(touchModel);
            }

            @Override
            public void onTouchFinished() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a.()V", new Object[]{this});
                    return;
                }
                requestInstructions();
            }

            @Override
            public boolean consumeTouch(TouchModel touchModel) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return (Boolean) ipChange.ipc$dispatch("a.(Lcom/alibaba/androidimonkey/model/TouchModel;)Z", new Object[]{this, touchModel});
                }
                // The touch is bound to the top activity before the stack refreshes its current
                // entry.
                touchModel.setActivity(activityStack.getTopActivity().getActivity());
                activityStack.refreshCurrentActivity();
                if ("back".equals(touchModel.getType())) {
                    // Returns true only for a back touch while the top activity is the home
                    // activity; every other touch returns false.
                    if (activityStack.getTopActivity().isHomeActivity()) {
                        LogUtil.info("当前是Home页面，不能再回退了");
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public static TouchExecute getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (TouchExecute) ipChange.ipc$dispatch("a.()Lcom/alibaba/androidimonkey/TouchExecute;", new Object[0]);
        }
        return instance;
    }

    public void registerLifecycleCallbacks() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        AndroidiMonkey.getInstance().getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Synchronized so that the scheduledRequest read and replace happen as one step when the touch
     * callback, the retry path and sendRequest's exception path all call it. The delay comes from
     * "request_instructions_delays".
     */
    public synchronized void requestInstructions() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.()V", new Object[]{this});
            return;
        }
        LogUtil.debug("startRequestInstructions...");
        scheduledRequest = TaskExecutor.getInstance().schedule(scheduledRequest, new Runnable() {
            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                // connectToServer returns at once after a successful handshake, so only failed
                // handshakes are repeated on each run.
                connectToServer();
                if (!sendRequest(buildPageExecuteModel())) {
                    // retry until the configured limit is reached
                    if (retryCount < ConfigUtil.getIntOrDefault("retry_times", 100)) {
                        // With "retry_times" unset the limit is 100: a retry is scheduled while
                        // retryCount is 0 through 99, and the hundredth consecutive failure stops
                        // the loop.
                        requestInstructions();
                        retryCount++;
                        LogUtil.info("请求指令失败，重试次数：" +
                                retryCount +
                                "，上限：" + ConfigUtil.getIntOrDefault("retry_times", 100));
                    } else {
                        LogUtil.info("请求指令失败，重试次数已达上限：" + retryCount);
                    }
                } else {
                    // Any successful request resets the counter, so the limit applies only to
                    // consecutive failures.
                    retryCount = 0;
                }
            }
        }, ConfigUtil.getInt("request_instructions_delays"));
    }

    public void setLastErrorMessage(String lastErrorMessage) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, lastErrorMessage});
            return;
        }
        this.lastErrorMessage = lastErrorMessage;
    }

    /**
     * Parent page and operates come from the stack. fromPage is the resumed activity's name and
     * currentPage is its route tag from onTouchRecorded.
     */
    private PageExecuteModel buildPageExecuteModel() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (PageExecuteModel) ipChange.ipc$dispatch("e.()Lcom/alibaba/androidimonkey/model/PageExecuteModel;", new Object[]{this});
        }
        PageExecuteModel pageExecuteModel = new PageExecuteModel();
        pageExecuteModel.setMapId(ConfigUtil.getValue("map_id"));
        pageExecuteModel.setConfigId(ConfigUtil.getValue("config_id"));
        pageExecuteModel.setRunId(ConfigUtil.getValue("run_id"));
        pageExecuteModel.setParentPage(activityStack.getLastActivityName());
        pageExecuteModel.setOperates(activityStack.getCurrentOperates());
        pageExecuteModel.setFromPage(activityStack.getResumeActivity().getActivityName());
        pageExecuteModel.setCurrentPage(activityStack.getResumeActivity().getTag());
        pageExecuteModel.setError(lastErrorMessage);
        // success is true exactly when no error is pending, for example when lastErrorMessage is
        // null or "".
        pageExecuteModel.setSuccess(TextUtils.isEmpty(lastErrorMessage));

        if (!TextUtils.isEmpty(lastErrorMessage)) {
            LogUtil.info("上个指令失败：" + lastErrorMessage);
            // The error is cleared after being copied, so it is reported with one request only.
            lastErrorMessage = "";
        }
        return pageExecuteModel;
    }

    public boolean sendRequest(PageExecuteModel pageExecuteModel) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("a.(Lcom/alibaba/androidimonkey/model/PageExecuteModel;)Z", new Object[]{this, pageExecuteModel});
        }
        String pageExecuteStr = JSONObject.toJSONString(pageExecuteModel);

        LogUtil.debug("开始请求指令：" + pageExecuteStr);
        LogUtil.info(" \n\n开始请求指令(" + System.currentTimeMillis() + ")：version=" + ConfigUtil.getAppVersion() + "，runId=" + ConfigUtil.getValue("run_id") + "，configId="
                + ConfigUtil.getValue("config_id") + "，mapId=" + ConfigUtil.getValue("map_id") + "，url=" + ConfigUtil.getServerUrl());
        LogUtil.info("父页面：" + pageExecuteModel.getParentPage());

        // Logs every operate of the current page for tracing; it does not change the request.
        if (!Util.isListEmpty(pageExecuteModel.getOperates())) {
            for (OperateModel operateModel : pageExecuteModel.getOperates()) {
                LogUtil.info(">>>> " + operateModel.getAction() + " >>>> 控件：（"
                        + operateModel.getLabel() + "）" + operateModel.getTarget());
            }
        }

        LogUtil.info("当前页面（" + pageExecuteModel.getCurrentPage() + "）：" + pageExecuteModel.getFromPage());
        try {

            // Without a handshake the request is refused. The error message stays set, so the next
            // model reports it.
            if (!allowIMonkey) {
                setLastErrorMessage("monkey未启动：isAllowIMonkey=" + allowIMonkey);
                LogUtil.info("monkey未启动：isAllowIMonkey=" + allowIMonkey);
                return false;
            }
            // The JSON model is gzipped and Base64-encoded and sent as a type 1 request; the
            // handshake uses type 300.
            JSONObject order = UTRestReq.requestJson(
                    ConfigUtil.getServerUrl(),
                    AndroidiMonkey.getInstance().getApplication(),
                    System.currentTimeMillis(),
                    "v1.0",
                    1,
                    Base64.encode(GZipUtils.gzip(pageExecuteStr.getBytes())),
                    null, null, null);

            // If the app went to the background, the reply is dropped, the app is sent home, and
            // the failure is recorded for the next report.
            if (inBackground) {
                setLastErrorMessage("当前处于background状态");
                LogUtil.info("当前处于background状态");
                AndroidiMonkey.getInstance().goHome();
                return false;
            }

            MonkeyViewManager.getInstance().addView(activityStack.getCurrentView());

            // Starts performing the parsed touches; when the queue finishes, onTouchFinished calls
            // requestInstructions again.
            touchManager.startTouchQueue(TouchModel.parseTouchModels(order));
        } catch (Exception e) {
            LogUtil.info("请求指令异常", e);
            // An exception schedules a new request here and returns false, so the calling task's
            // retry path also runs.
            requestInstructions();
            return false;
        }

        return true;
    }

    private void connectToServer() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f.()V", new Object[]{this});
            return;
        }
        // Once a handshake has succeeded, every later call returns here without any network
        // request.
        if (allowIMonkey) {
            return;
        }
        String configId = ConfigUtil.getValue("config_id");
        String mapId = ConfigUtil.getValue("map_id");
        JSONObject order;
        long time = System.currentTimeMillis();
        LogUtil.info("开始与server建连：" + ConfigUtil.getServerUrl() + "，time=" + time + "，configId=" + configId + "，mapId=" + mapId + "，version=" + ConfigUtil.getAppVersion());
        order = UTRestReq.requestJson(
                ConfigUtil.getServerUrl(),
                AndroidiMonkey.getInstance().getApplication(),
                time,
                "v1.0",
                300,
                configId,
                mapId, null, null);

        // Any non-null reply counts as a successful handshake, whatever its content; a null reply
        // leaves allowIMonkey false, so the next run tries again.
        if (order != null) {
            allowIMonkey = true;
            LogUtil.info("建连成功!");
        } else {
            LogUtil.info("Emotion返回为空");
        }
    }

    /**
     * Exposes the same stack the callbacks update, so callers see live navigation state.
     */
    public ActivityStack getActivityStack() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ActivityStack) ipChange.ipc$dispatch("d.()Lcom/alibaba/androidimonkey/utils/ActivityStack;", new Object[]{this});
        }
        return activityStack;
    }
}
