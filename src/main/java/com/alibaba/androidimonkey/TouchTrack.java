/*
 * Records each tap and back press the user makes in each activity and uploads them, one page at a
 * time, as compressed page tracks. After start() registers the lifecycle callbacks, created
 * activities get a hooked window callback and are pushed onto activityStack. Resumed activities
 * register their decor view with MonkeyViewManager. Touch and key events passed to the two
 * dispatch methods go through eventHelper, whose listener records operations on activityStack. On
 * each pause, the paused activity's model is turned into a PageTrackModel and sent to the server
 * on a TaskExecutor thread.
 */
package com.alibaba.androidimonkey;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.alibaba.androidimonkey.callback.CrossActivityLifecycleCallbacks;
import com.alibaba.androidimonkey.callback.WindowCallbackHook;
import com.alibaba.androidimonkey.model.ActivityModel;
import com.alibaba.androidimonkey.model.OperateModel;
import com.alibaba.androidimonkey.model.PageTrackModel;
import com.alibaba.androidimonkey.net.UTRestReq;
import com.alibaba.androidimonkey.utils.ActivityStack;
import com.alibaba.androidimonkey.utils.Base64;
import com.alibaba.androidimonkey.utils.ConfigUtil;
import com.alibaba.androidimonkey.utils.DispatchEventHelper;
import com.alibaba.androidimonkey.utils.GZipUtils;
import com.alibaba.androidimonkey.utils.LogUtil;
import com.alibaba.androidimonkey.utils.MonkeyViewManager;
import com.alibaba.androidimonkey.utils.TaskExecutor;
import com.alibaba.androidimonkey.utils.Util;
import com.alibaba.androidimonkey.utils.ViewUtil;
import com.alibaba.androidimonkey.utils.WebViewTouchHelper;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TouchTrack {
    /**
     * When this is set, every method below passes its call to ipc$dispatch and returns that result
     * without running its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Created once in the static initializer, so getInstance never returns null unless the hook
     * supplies a value.
     */
    private static TouchTrack instance;

    /**
     * Shared by the lifecycle callbacks and the event listener: recorded operations go into the
     * models held here, and pause reads them back out for upload.
     */
    private ActivityStack activityStack = new ActivityStack();
    private DispatchEventHelper eventHelper = new DispatchEventHelper();

    /**
     * Set only inside the synchronized pause handler, so the home activity's extra push happens at
     * most once per process.
     */
    private boolean homeReported = false;

    /**
     * A zero-length array used only as the monitor for onActivityPaused.
     */
    private byte[] lock = new byte[0];

    private CrossActivityLifecycleCallbacks lifecycleCallbacks = new CrossActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Activity classes named in the "ski_activity" list are ignored by create, resume,
            // pause and destroy alike.
            if (activity != null &&
                    !ConfigUtil.getList("ski_activity").contains(activity.getClass().getName())) {
                LogUtil.debug("onActivityCreated:" + activity);
                hookWindowCallback(activity);
                activityStack.pushActivity(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            super.onActivityStarted(activity);
            LogUtil.debug("onActivityStarted:" + activity);

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity != null &&
                    !ConfigUtil.getList("ski_activity").contains(activity.getClass().getName())) {
                LogUtil.debug("onActivityResumed:" + activity);
                // Keeping the resumed decor view in MonkeyViewManager is what lets
                // dispatchMotionEvent find a root view to hit-test against.
                MonkeyViewManager.getInstance().pushActivityView(activity);
                activityStack.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity != null &&
                    !ConfigUtil.getList("ski_activity").contains(activity.getClass().getName())) {
                synchronized (lock) {
                    LogUtil.debug("onActivityPaused:" + activity);
                    // The decor view is removed before the upload so touches are no longer
                    // resolved against a page that is leaving.
                    MonkeyViewManager.getInstance().removeView(activity.getWindow().getDecorView());
                    // the home activity is pushed once on its first pause
                    if (ConfigUtil.getValue("home_activity").equals(activity.getClass().getName()) && !homeReported) {
                        homeReported = true;
                        // hookWindowCallback leaves an already-wrapped callback alone, so calling
                        // it here adds no second wrapper.
                        hookWindowCallback(activity);
                        activityStack.pushActivity(activity);
                    }
                    // The model is looked up and uploaded before the stack is told of the pause;
                    // if the lookup returns null, uploadActivity logs it and returns.
                    uploadActivity(activityStack.findActivityModel(activity));
                    activityStack.onActivityPaused(activity);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            super.onActivityStopped(activity);
            LogUtil.debug("onActivityStopped:" + activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity != null &&
                    !ConfigUtil.getList("ski_activity").contains(activity.getClass().getName())) {
                LogUtil.debug("onActivityDestroyed:" + activity);
                // Only the stack entry is dropped here; the decor view was already removed on
                // pause.
                activityStack.removeActivity(activity);
            }
        }

        @Override
        public void onAppForeground(Activity activity) {
            LogUtil.debug("onForeground:" + activity);
        }

        @Override
        public void onAppBackground(Activity activity) {
            LogUtil.debug("onBackground:" + activity);
        }
    };

    static {
        ReportUtil.a(-415718771);
        // Eager creation in the static block makes the instance exist before any thread calls
        // getInstance.
        instance = new TouchTrack();
    }

    public static TouchTrack getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (TouchTrack) ipChange.ipc$dispatch("a.()Lcom/alibaba/androidimonkey/TouchTrack;", new Object[0]);
        }
        return instance;
    }

    public void start() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        // Each call registers the callbacks again and replaces the listener, so start is meant to
        // run once.
        AndroidiMonkey.getInstance().getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        eventHelper.setOnEventListener(new DispatchEventHelper.OnEventListener() {
            @Override
            public void onClick(int x, int y, View rootView) {
                // For activities in "webview_list", the tap goes to WebViewTouchHelper, which may
                // report an element id later through onId; that id is stored as "html:" plus the
                // id.
                if (ConfigUtil.getList("webview_list").contains(activityStack.getTopActivityClassName())) {
                    WebViewTouchHelper
                            .getInstance()
                            .sendTouch(x, y, activityStack.getTopActivity().getActivity(), new WebViewTouchHelper.OnWebViewCallbackAdapter() {
                                @Override
                                public void onId(String id) {
                                    activityStack.addOperate(new OperateModel("html:" + id, "tap"));
                                }
                            });
                } else {
                    // For a native page, the operation targets the topmost child view under the
                    // root.
                    View touchView = ViewUtil.findTopChild(rootView);
                    activityStack.addOperate(new OperateModel("tap", touchView));
                }
            }

            @Override
            public void onKeyEvent(KeyEvent keyEvent) {
                // A back press replaces the last operation rather than adding a new one.
                activityStack.replaceOperate(new OperateModel("back", "back"));
            }
        });
    }

    public void uploadActivity(ActivityModel activityModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/alibaba/androidimonkey/model/ActivityModel;)V", new Object[]{this, activityModel});
            return;
        }
        if (activityModel == null) {
            LogUtil.log("activityModel can not be null");
            return;
        }
        // The conversion runs on the calling thread, which is inside the pause lock when called
        // from onActivityPaused; only the serialization and network work move to the background.
        final PageTrackModel pageTrackModel = activityModel.toPageTrackModel();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    printPageTrack(pageTrackModel);
                    // The payload pipeline is fastjson JSON, then bytes in the platform default
                    // charset, then gzip, then Base64, then a REST request stamped with the
                    // current time.
                    String deflateJson = com.alibaba.fastjson.JSONObject.toJSONString(pageTrackModel);
                    byte[] encodeBytes = GZipUtils.gzip(deflateJson.getBytes());
                    String encodeString = Base64.encode(encodeBytes);
                    com.alibaba.fastjson.JSONObject res = UTRestReq.requestJson(ConfigUtil.getServerUrl(), AndroidiMonkey.getInstance().getApplication(), System.currentTimeMillis(), "v1.0", 2, encodeString, null, null, null);
                    LogUtil.log("指令上传结果：" + res);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.log("上传指令失败", e);
                }
            }
        });
    }

    private void printPageTrack(PageTrackModel pageTrackModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/alibaba/androidimonkey/model/PageTrackModel;)V", new Object[]{this, pageTrackModel});
            return;
        }
        LogUtil.log(" \n\n开始上传指令：version=" + ConfigUtil.getAppVersion() + "，mapId=" + ConfigUtil.getValue("map_id") + "，url=" + ConfigUtil.getServerUrl());
        LogUtil.log("父页面（" + pageTrackModel.getParentPageLabel() + "）：" + pageTrackModel.getParentPage());
        // A page with no recorded operations still logs its parent and current page.
        if (!Util.isListEmpty(pageTrackModel.getOperates())) {
            for (OperateModel model : pageTrackModel.getOperates()) {
                LogUtil.log(">>>> " + model.getAction() + " >>>> 控件："
                        + "（" + (TextUtils.isEmpty(model.getLabel()) ? "无" : model.getLabel()) + "）"
                        + model.getTarget());
            }
        }
        LogUtil.log("当前页面：" + pageTrackModel.getCurrentPage());
        LogUtil.debug("上传的json：" + com.alibaba.fastjson.JSONObject.toJSONString(pageTrackModel));
    }

    private void hookWindowCallback(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/app/Activity;)V", new Object[]{this, activity});
            return;
        }
        try {

            if (activity.getWindow().getDecorView() != null) {
                Window.Callback callback = activity.getWindow().getCallback();

                // The check stops repeated calls from stacking wrappers. The existing callback is
                // passed in so WindowCallbackHook can keep delegating to it.
                if (!(callback instanceof WindowCallbackHook)) {
                    activity.getWindow().setCallback(new WindowCallbackHook(callback));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log("替换callback失败", e);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("a.(Landroid/view/KeyEvent;)Z", new Object[]{this, keyEvent});
        }
        // The boolean comes straight from eventHelper, which also fires the onKeyEvent listener
        // set in start.
        return eventHelper.onKeyEvent(keyEvent);
    }

    public boolean dispatchMotionEvent(MotionEvent ev) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("a.(Landroid/view/MotionEvent;)Z", new Object[]{this, ev});
        }
        // Touches are resolved against MonkeyViewManager's current root view, which the resume and
        // pause callbacks keep updated by pushing and removing decor views.
        return eventHelper.dispatchTouchEvent(MonkeyViewManager.getInstance().getRootView(), ev);
    }
}
